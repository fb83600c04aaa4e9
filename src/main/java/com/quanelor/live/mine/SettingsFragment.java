/*
 * Settings screen with a message-notice switch, the about page, a version label, logout and app
 * updates. Each action is handled by a package-level listener that reaches back into this
 * fragment's package-private fields. The hosting activity must implement RefreshListener, which is
 * refreshed after logout. Update info is read in onCreate from LiveDataManager. Its status drives
 * the new-version badge, the check-update click and, after the storage permission request with
 * code 110, the choice between two update dialogs. Confirming either dialog leads to downloadApk,
 * whose ApkDownloadCallback installs the downloaded file or reports failure.
 */
package com.quanelor.live.mine;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.UpdateInfo;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.BooleanNotifier;
import com.quanelor.live.mine.listener.RefreshListener;

import java.io.File;

public class SettingsFragment extends Fragment {

    /**
     * Decides whether logout is shown, and LogoutConfirmListener uses it to log out.
     */
    LoginManager accountManager;

    /**
     * The attached activity, cast in onAttach. LogoutConfirmListener calls refresh on it.
     */
    RefreshListener hostCallback;

    /**
     * Supplies updateInfo and runs APK downloads.
     */
    private LiveDataManager updateService;

    private BooleanNotifier appStatus;

    private CheckBox msgNoticeCheckbox;
    private View aboutUsLayout;
    private Button logoutButton;
    private View checkUpdateLayout;
    private TextView versionText;
    /**
     * May be null, in which case the badge keeps its inflated state and the check-update click
     * does nothing. Status 0 gives the newest-version toast, 1 the force dialog and 2 the optional
     * dialog.
     */
    UpdateInfo updateInfo;
    private View newFlagView;

    /**
     * Set in onViewCreated. MsgNoticeCheckListener enables or disables push through it.
     */
    PushAgent pushAgent;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RefreshListener fails here with ClassCastException.
        this.hostCallback = (RefreshListener) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
        }
        accountManager = LoginManager.getInstance(getContext());
        this.updateService = LiveDataManager.getInstance(getActivity().getApplicationContext());
        // The reference is read once here and kept for the fragment's lifetime.
        this.updateInfo = this.updateService.getUpdateInfo();
        this.appStatus = BooleanNotifier.getInstance(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        msgNoticeCheckbox=(CheckBox)view.findViewById(R.id.setting_msg_notice_checkbox);
        aboutUsLayout=view.findViewById(R.id.setting_about_us_layout);
        checkUpdateLayout=view.findViewById(R.id.setting_checkupdata);
        this.versionText = (TextView) view.findViewById(R.id.version_text);
        newFlagView = view.findViewById(R.id.new_flag);
        logoutButton=(Button)view.findViewById(R.id.login_out_btn);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineActivity_SettingsFragment");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code passed in checkUpdate. Results for any other code are ignored.
        switch (requestCode) {
            case 110: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Once permission is granted, the flow goes on as in checkUpdate. A denial
                    // shows no dialog.
                    if(updateInfo.getStatus()==2){
                        showOptionalUpdateDialog(updateInfo.getTitle(), updateInfo.getContent(), updateInfo.getDownloadUrl(), updateInfo.getVersion());
                    }else if(updateInfo.getStatus()==1){
                        showForceUpdateDialog(updateInfo.getTitle(), updateInfo.getContent(), updateInfo.getDownloadUrl(), updateInfo.getVersion());
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineActivity_SettingsFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener fields are set when the fragment is constructed, so they exist by this
        // point.
        msgNoticeCheckbox.setOnCheckedChangeListener(msgSwitchListener);
        aboutUsLayout.setOnClickListener(aboutClickListener);
        logoutButton.setOnClickListener(logoutClickListener);
        checkUpdateLayout.setOnClickListener(checkUpdateListener);
        versionText.setText(String.format(getString(R.string.version),CommonUtils.getVersionName(getContext())));

        // Logout is hidden when the mine data is not enabled. INVISIBLE keeps the button's space
        // in the layout.
        if (!accountManager.getMineData().isEnabled()) {
            logoutButton.setVisibility(View.INVISIBLE);
    }
        if(updateInfo !=null) {
            int status = updateInfo.getStatus();
            // Statuses 1 and 2 show the new-version badge, and any other value hides it.
            if (status==2||status==1){
                newFlagView.setVisibility(View.VISIBLE);
            }else{
                newFlagView.setVisibility(View.GONE);
            }
        }

        //检查消息通知是否开启
        pushAgent=PushAgent.getInstance(getContext());
        // If this setChecked changes the box, it fires msgSwitchListener, which applies the same
        // state to PushAgent again.
        if(pushAgent.isEnabled()){
            msgNoticeCheckbox.setChecked(true);
        }else{
            msgNoticeCheckbox.setChecked(false);
        }
    }


    private CompoundButton.OnCheckedChangeListener msgSwitchListener = new MsgNoticeCheckListener(this);

    private View.OnClickListener aboutClickListener = new AboutClickListener(this);

    private View.OnClickListener logoutClickListener = new LogoutClickListener(this);

    /**
     * Shows a progress dialog that cannot be dismissed and downloads into the app's private files
     * folder; ApkDownloadCallback then installs or reports failure.
     */
    final void downloadApk(String downloadPath, String version) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes the dialog, so it stays up until code
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        File rootFile = getContext().getFilesDir();
        // getName() keeps only the last path segment. Version "2.1" gives VShowLive2.1.apk, and a
        // version containing "/" cannot move the file out of that folder.
        File outputFile = new File(rootFile, new File("VShowLive" + version + ".apk").getName());
        String outputPath = outputFile.getAbsolutePath();
        // The callback gets both the File, which it deletes on a signature mismatch, and its path,
        // which it reads for the archive's package info.
        this.updateService.downloadApk(downloadPath, version, outputPath, new ApkDownloadCallback(this, outputFile, progressDialog, outputPath));
    }

    /**
     * CheckUpdateListener calls this for a non-null status other than 0. Without storage
     * permission it requests it, and onRequestPermissionsResult continues the flow with the same
     * status checks.
     */
    final void checkUpdate() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        } else if (updateInfo.getStatus() == 2) {
            showOptionalUpdateDialog(updateInfo.getTitle(), updateInfo.getContent(), updateInfo.getDownloadUrl(), updateInfo.getVersion());
        } else if (updateInfo.getStatus() == 1) {
            showForceUpdateDialog(updateInfo.getTitle(), updateInfo.getContent(), updateInfo.getDownloadUrl(), updateInfo.getVersion());
        }
    }

    private void showForceUpdateDialog(String title, String content, String downloadPath, String version) {
        // Because the dialog cannot be cancelled, the user must either update or close the app.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.update_dialog);
        TextView titleText = (TextView) window.findViewById(R.id.title);
        TextView contentText = (TextView) window.findViewById(R.id.content_text);
        Button cancelBtn = (Button) window.findViewById(R.id.update_cancal);
        Button confirmBtn = (Button) window.findViewById(R.id.update_confirm);
        // The cancel button becomes "close app", and its click goes to CloseAppListener,
        // which sets VshowApp.needsRestart and starts VshowActivity.
        cancelBtn.setText(R.string.update_closeApp);
        titleText.setText(title);
        contentText.setText(content);
        cancelBtn.setOnClickListener(new CloseAppListener(this, dialog));
        confirmBtn.setOnClickListener(new UpdateConfirmListener(this, dialog, downloadPath, version));
    }

    /**
     * 显示可选更新对话框
     * @param titleStr
     * @param message
     * @param downloadPath
     * @param version
     */
    private void showOptionalUpdateDialog(String titleStr, String message, String downloadPath, String version){
        // Uses the same layout as the force dialog, adds a custom background and leaves the cancel
        // button text unchanged. Cancel here only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.update_dialog);
        window.setBackgroundDrawableResource(R.drawable.custom_dialog_bg);
        TextView title =(TextView)window.findViewById(R.id.title);
        TextView content =(TextView)window.findViewById(R.id.content_text);
        Button cancel =(Button)window.findViewById(R.id.update_cancal);
        Button commit =(Button)window.findViewById(R.id.update_confirm);
        title.setText(titleStr);
        content.setText(message);
        cancel.setOnClickListener(new OptionalUpdateCancelListener(this, dialog));
        commit.setOnClickListener(new OptionalUpdateConfirmListener(this, dialog, downloadPath, version));
    }

    /**
     * Created with the fragment, like the other listener fields, so onViewCreated can attach it.
     */
    private View.OnClickListener checkUpdateListener = new CheckUpdateListener(this);
}
