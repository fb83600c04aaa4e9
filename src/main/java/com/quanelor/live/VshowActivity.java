/*
 * Hosts the app's four bottom tabs and its in-app update flow. A tab click or onResume runs
 * selectTab (highlight plus analytics event), then setTabTitle, then showTab. showTab asks the
 * tab's data manager whether to load, then in one transaction hides the other fragments and shows
 * either the shared refresh fragment or the tab's own fragment, remembering it in
 * currentFragmentRef. Update info fetched at start feeds checkForUpdate, which shows a forced or
 * optional dialog once storage permission is held. downloadUpdate saves the APK behind a progress
 * dialog, and a cancelled download, a too-small file or a cancelled install loops back into
 * checkForUpdate.
 */
package com.quanelor.live;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.UpdateInfo;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.main.MainFragment;
import com.quanelor.live.main.home.HomeDataManager;
import com.quanelor.live.mine.MineFragment;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.rank.RankFragment;
import com.quanelor.live.rank.model.RankDataManager;
import com.quanelor.live.subscribe.SubscribeFragment;
import com.quanelor.live.subscribe.feed.SubscribeManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VshowActivity extends AppCompatActivity {
    /**
     * These are the tab positions used by every switch in this class and by the click listeners.
     * Any other value matches no case.
     */
    private static final int BOTTOM_TAB_MAIN_INDEX = 0;
    private static final int BOTTOM_TAB_SUBSCRIBE_INDEX = 1;
    private static final int BOTTOM_TAB_RANK_INDEX = 2;
    private static final int BOTTOM_TAB_MINE_INDEX = 3;

    /**
     * One refresh fragment is shared by all four tabs while their data loads. The other tags let
     * each tab's own fragment be found and reused rather than added twice.
     */
    private static final String FRAGMENT_TAG_REFRESH = "refreshFragmentTag";
    private static final String FRAGMENT_TAG_MAIN = "mainFragmentTag";
    private static final String FRAGMENT_TAG_SUBSCRIBE = "subscribeFragmentTag";
    private static final String FRAGMENT_TAG_RANK = "rankFragmentTag";
    private static final String FRAGMENT_TAG_MINE = "mineFragmentTag";

    private TextView tabNameView;
    private boolean initialized = false;

    private TabHolder mainTab;
    private TabHolder subscribeTab;
    private TabHolder rankTab;
    private TabHolder mineTab;

    /**
     * This is the holder currently drawn as selected. It stays null until the first selectTab,
     * which is why selectTab checks it before unselecting.
     */
    private TabHolder currentTabHolder;

    private ImageView logoView;

    private Toast exitToast;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. A value of 0 means
     * there has been no such press yet.
     */
    private long lastBackPressTime;

    FragmentManager fragmentManager;
    /**
     * Weak reference to the fragment that showTab last made visible. hideOtherFragments uses it to
     * pick the one fragment that slides out.
     */
    WeakReference currentFragmentRef;
    /**
     * currentTab is set by showTab and replayed by onResume. lastSelectedTab is set by selectTab.
     */
    private int currentTab;
    int lastSelectedTab;

    /**
     * Gives update info through getUpdateInfo and runs APK downloads through downloadApk.
     */
    private LiveDataManager updateManager;

    /**
     * This callback serves the channel request in initUpdateManager. The four callbacks below are
     * handed to each tab's data manager by showTab.
     */
    LiveDataManager.Callback updateCallback = new UpdateInfoCallback(this);

    LiveDataManager.Callback mainCheckCallback = new MainTabDataCallback(this);

    LiveDataManager.Callback subscribeCheckCallback = new SubscribeTabDataCallback(this);

    LiveDataManager.Callback rankCheckCallback = new RankTabDataCallback(this);

    LiveDataManager.Callback mineCheckCallback = new MineTabDataCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vshow);

        // Update info is requested before the views are built. The first tab is not displayed
        // here, because initViews only sets currentTab and onResume does the display.
        initUpdateManager();

        initViews();



        // Only a fresh start shows the splash, not a screen recreated after rotation or restore.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, StartActivity.class));
        }
    }

    private void initUpdateManager() {
        updateManager = LiveDataManager.getInstance(this);
        // With no network nothing is requested here, so later update checks see only whatever
        // getUpdateInfo returns at that time.
        if (CommonUtils.isNetworkAvailable(this)) {
            updateManager.requestUmengChannel(updateCallback);
        }
    }


    /**
     * Records the tab, sends its analytics event, then moves the highlight from the old holder to
     * the new one. The index must be one of the four tab constants.
     */
    private void selectTab(int index) {
        lastSelectedTab = index;
        TabHolder selected = null;
        switch (index) {
            case BOTTOM_TAB_MAIN_INDEX:
                selected = mainTab;
                reportMainTabEvent();
                break;
            case BOTTOM_TAB_SUBSCRIBE_INDEX:
                selected = subscribeTab;
                reportSubscribeTabEvent();
                break;
            case BOTTOM_TAB_RANK_INDEX:
                selected = rankTab;
                reportRankTabEvent();
                break;
            case BOTTOM_TAB_MINE_INDEX:
                selected = mineTab;
                reportMineTabEvent();
                break;
        }

        // Reselecting the current tab still sends the event above but leaves the highlight as it
        // is.
        if (selected == currentTabHolder) return;

        // This is null on the very first call, when no tab is highlighted yet.
        if (currentTabHolder != null) {
            currentTabHolder.updateSelection(false);
        }

        currentTabHolder = selected;
        currentTabHolder.updateSelection(true);
    }

    // Hides every fragment that does not belong to the given tab; the current one slides out.
    private void hideOtherFragments(int index, FragmentTransaction tx) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // A null list is skipped, leaving the transaction without any hide operations.
        if (fragmentList != null) {
            switch (index) {
                case BOTTOM_TAB_MAIN_INDEX:
                    for (int i = 0; i < fragmentList.size(); i++) {
                        Fragment fragment = fragmentList.get(i);
                        // Fragments of the target tab's class are left alone. Because the else
                        // binds to the inner if, every other fragment is hidden, and only the
                        // current one gets the slide animation.
                        if (!(fragment instanceof MainFragment))
                            if (currentFragmentRef != null && currentFragmentRef.get() != null && currentFragmentRef.get() == fragment) {
                                // Custom animations apply to the operations queued after this call
                                // in the same transaction. The later hides here and the show in
                                // showTab therefore use them too.
                                tx.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                tx.hide((Fragment) currentFragmentRef.get());
                            } else {
                                tx.hide(fragment);
                            }
                    }
                    break;

                case BOTTOM_TAB_SUBSCRIBE_INDEX:
                    for (int i = 0; i < fragmentList.size(); i++) {
                        Fragment fragment = fragmentList.get(i);
                        if (!(fragment instanceof SubscribeFragment))
                            if (currentFragmentRef != null && currentFragmentRef.get() != null && currentFragmentRef.get() == fragment) {
                                tx.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                tx.hide((Fragment) currentFragmentRef.get());
                            } else {
                                tx.hide(fragment);
                            }
                    }
                    break;
                // For example, moving to Rank while MainFragment is current hides MainFragment
                // with the slide. It also hides every other non-Rank fragment, including the
                // refresh fragment, which showTab can show again in the same transaction.
                case BOTTOM_TAB_RANK_INDEX:
                    for (int i = 0; i < fragmentList.size(); i++) {
                        Fragment fragment = fragmentList.get(i);
                        if (!(fragment instanceof RankFragment))
                            if (currentFragmentRef != null && currentFragmentRef.get() != null && currentFragmentRef.get() == fragment) {
                                tx.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                tx.hide((Fragment) currentFragmentRef.get());
                            } else {
                                tx.hide(fragment);
                            }
                    }
                    break;
                case BOTTOM_TAB_MINE_INDEX:
                    for (int i = 0; i < fragmentList.size(); i++) {
                        Fragment fragment = fragmentList.get(i);
                        if (!(fragment instanceof MineFragment))
                            if (currentFragmentRef != null && currentFragmentRef.get() != null && currentFragmentRef.get() == fragment) {
                                tx.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                tx.hide((Fragment) currentFragmentRef.get());
                            } else {
                                tx.hide(fragment);
                            }
                    }
                    break;
            }
        }

    }


    /**
     * Shows a horizontal progress dialog and starts the APK download. DownloadCallback carries the
     * dialog, the file and the path so its posted tasks can update, install or retry.
     */
    void downloadUpdate(String apkUrl, String version) {
        final ProgressDialog progressDlg = new ProgressDialog(this);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // DownloadProgressTask sets progress and maximum in kilobytes, which matches this "kb"
        // label.
        progressDlg.setProgressNumberFormat("%1d kb/%2d kb");
        progressDlg.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot dismiss the dialog. Any cancel still reaches the
        // listener below, which calls checkForUpdate.
        progressDlg.setCancelable(false);
        progressDlg.setOnCancelListener(new UpdateCancelListener(this));
        progressDlg.show();
        // App-private storage, and getName() keeps a version holding "/" inside that folder.
        File apkFile = new File(getFilesDir(), new File("VShowLive" + version + ".apk").getName());
        // The same absolute path is the download target and, later, the file given to the install
        // intent.
        final String apkPath = apkFile.getAbsolutePath();

        updateManager.downloadApk(apkUrl, version, apkPath, new DownloadCallback(this, apkFile, progressDlg, apkPath));
    }

    /**
     * Builds the optional-update dialog from update_dialog. Its cancel button gets a dismiss
     * listener, and its confirm button gets a listener holding the APK URL and version.
     */
    private void showUpdateDialog(String title, String content, final String apkPayLoadUrl, final String version) {
        // The dialog is not cancellable, so only its two buttons close it.
        AlertDialog builder = new AlertDialog.Builder(VshowActivity.this).setCancelable(false).create();
        // show() runs before setContentView so that the custom layout replaces the content
        // AlertDialog installs when first shown. The findViewById calls below need that layout in
        // place.
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(R.layout.update_dialog);
        window.setBackgroundDrawableResource(R.drawable.custom_dialog_bg);
        TextView titleTextView = (TextView) window.findViewById(R.id.title);
        titleTextView.setText(title);
        TextView payLoadTextView = (TextView) window.findViewById(R.id.content_text);
        payLoadTextView.setText(content);
        Button cancal = (Button) window.findViewById(R.id.update_cancal);
        Button confirm = (Button) window.findViewById(R.id.update_confirm);
        cancal.setOnClickListener(new DialogDismissClickListener(this, builder));
        confirm.setOnClickListener(new DialogActionClickListener(this, builder, apkPayLoadUrl, version));
    }

    /**
     * This is re-entered from the progress dialog's cancel, from a too-small download and from a
     * cancelled install. Without write-storage permission it only asks for it, and
     * onRequestPermissionsResult makes the same dialog choice once permission is granted.
     */
    final void checkForUpdate() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 110 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        } else {
            UpdateInfo info = updateManager.getUpdateInfo();
            // If there is no stored info, or the type is neither 1 nor 2, no dialog is shown.
            if (info != null) {
                int type = info.getType();
                Log.d("update2", String.valueOf(info.getType()));
                // 1: forced update (cancel closes the app), 2: optional update
                if (type == 1) {
                    showForceUpdateDialog(info.getTitle(), info.getContent(), info.getUrl(), info.getVersion());

                } else if (type == 2) {
                    showUpdateDialog(info.getTitle(), info.getContent(), info.getUrl(), info.getVersion());

                }
            }
        }

    }

    /**
     * Sets the header label to the tab's name. An unknown index leaves the text unchanged.
     */
    private void setTabTitle(int index) {
        switch (index) {
            case BOTTOM_TAB_MAIN_INDEX:
                tabNameView.setText(R.string.title_tab_name_main);
                break;
            case BOTTOM_TAB_SUBSCRIBE_INDEX:
                tabNameView.setText(R.string.title_tab_name_subscribe);
                break;
            case BOTTOM_TAB_RANK_INDEX:
                tabNameView.setText(R.string.title_tab_name_rank);
                break;
            case BOTTOM_TAB_MINE_INDEX:
                tabNameView.setText(R.string.title_tab_name_mine);
                break;
        }
    }

    /**
     * Uses the same layout as the optional dialog but without the custom background. The cancel
     * button is relabelled and wired to DialogFinishClickListener instead of
     * DialogDismissClickListener.
     */
    private void showForceUpdateDialog(String title, String content, final String apkPayLoadUrl, final String version) {
        AlertDialog builder = new AlertDialog.Builder(VshowActivity.this).setCancelable(false).create();
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(R.layout.update_dialog);
        TextView titleTextView = (TextView) window.findViewById(R.id.title);
        titleTextView.setText(title);
        TextView payLoadTextView = (TextView) window.findViewById(R.id.content_text);
        payLoadTextView.setText(content);
        Button cancal = (Button) window.findViewById(R.id.update_cancal);
        cancal.setText(R.string.update_closeApp);
        Button confirm = (Button) window.findViewById(R.id.update_confirm);
        cancal.setOnClickListener(new DialogFinishClickListener(this, builder));
        confirm.setOnClickListener(new ForceUpdateConfirmClickListener(this, builder, apkPayLoadUrl, version));
    }

    /**
     * Replays the current tab on every resume, so its highlight, analytics event and data check
     * run again each time the activity returns.
     */
    @Override
    protected void onResume() {
        ActivityLauncher.openBlank(this);
        selectTab(currentTab);
        setTabTitle(currentTab);
        showTab(currentTab);
        super.onResume();
        isStoped = false;
        CommonUtils.log("VshowActivity", "onResume", "isStoped false");
        MobclickAgent.onResume(this);
        // The restart flag is consumed only once: it is cleared before finishing, so the next
        // instance does not finish as well.
        if (VshowApp.needsRestart) {
            VshowApp.needsRestart = false;
            this.finish();
        }

    }

    /**
     * Exiting needs two presses within 2000 ms. For example, a press at t=10000 shows the toast. A
     * press at 11500 (1500 ms later) finishes the activity, while one at 12500 (2500 ms later)
     * shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        if (lastBackPressTime == 0 || current - lastBackPressTime > 2000) {
            exitToast = Toast.makeText(this, R.string.back_press_toast_text, Toast.LENGTH_SHORT);
            exitToast.setGravity(Gravity.CENTER, 0, 0);
            exitToast.show();
            lastBackPressTime = current;
        } else {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isStoped = true;
        CommonUtils.log("VshowActivity", "onPause", "isStoped true");
        MobclickAgent.onPause(this);
    }

    /**
     * This flag is true from onPause until the next onResume; onStop does not touch it.
     */
    boolean isStoped = false;

    Handler handler = new MainActivityHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Cancels a pending exit toast so it does not stay on screen after the activity stops.
        if (exitToast != null) {
            exitToast.cancel();
        }
        super.onStop();
    }

    /**
     * Binds the header, the four clickable bottom layouts and their icon and label holders. It
     * only sets currentTab, leaving selection and fragment display to onResume.
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();

        logoView = (ImageView) findViewById(R.id.imageView_logo);
        tabNameView = (TextView) findViewById(R.id.textView_tab_name);
        View mainLayout = findViewById(R.id.bottom_main_layout);
        View subscribeLayout = findViewById(R.id.bottom_subscribe_layout);
        View rankLayout = findViewById(R.id.bottom_rank_layout);
        View mineLayout = findViewById(R.id.bottom_mine_layout);
        mainLayout.setOnClickListener(new TabClickListener(BOTTOM_TAB_MAIN_INDEX));
        subscribeLayout.setOnClickListener(new TabClickListener(BOTTOM_TAB_SUBSCRIBE_INDEX));
        rankLayout.setOnClickListener(new TabClickListener(BOTTOM_TAB_RANK_INDEX));
        mineLayout.setOnClickListener(new TabClickListener(BOTTOM_TAB_MINE_INDEX));

        // Each holder gets its normal and selected icon ids, and its views are assigned right
        // after. updateSelection needs both views set.
        mainTab = new TabHolder(R.mipmap.bottom_tab_main_nor, R.mipmap.bottom_tab_main_select);
        mainTab.iconView = (ImageView) findViewById(R.id.bottom_main_imageView);
        mainTab.labelView = (TextView) findViewById(R.id.bottom_main_text_view);

        subscribeTab = new TabHolder(R.mipmap.bottom_tab_subscribe_nor, R.mipmap.bottom_tab_subscribe_select);
        subscribeTab.iconView = (ImageView) findViewById(R.id.bottom_subscribe_imageView);
        subscribeTab.labelView = (TextView) findViewById(R.id.bottom_subscribe_text_view);

        rankTab = new TabHolder(R.mipmap.bottom_tab_rank_nor, R.mipmap.bottom_tab_rank_select);
        rankTab.iconView = (ImageView) findViewById(R.id.bottom_rank_imageView);
        rankTab.labelView = (TextView) findViewById(R.id.bottom_rank_text_view);

        mineTab = new TabHolder(R.mipmap.bottom_tab_mine_nor, R.mipmap.bottom_tab_mine_select);
        mineTab.iconView = (ImageView) findViewById(R.id.bottom_mine_imageView);
        mineTab.labelView = (TextView) findViewById(R.id.bottom_mine_text_view);

        currentTab = BOTTOM_TAB_MAIN_INDEX;
    }

    // Shows the tab's fragment, or the refresh fragment while that tab's data is still loading.
    private void showTab(int index) {
        // Tab switches stay off the back stack. The hides are queued first, so the show at the end
        // can bring back the refresh fragment.
        FragmentTransaction tx = fragmentManager.beginTransaction().disallowAddToBackStack();
        currentTab = index;
        hideOtherFragments(index, tx);
        switch (index) {
            case BOTTOM_TAB_MAIN_INDEX:
                // When the manager call returns true, the shared refresh fragment is shown: it is
                // added once under its tag, or switched back to its loading state. When the call
                // returns false, the tab's own fragment is reused or created. Each case below
                // follows this pattern with its own manager and callback.
                if (HomeDataManager.registerListener(this, mainCheckCallback)) {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_REFRESH));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(RefreshFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_REFRESH);
                    } else {
                        ((RefreshFragment) currentFragmentRef.get()).showLoading();
                    }
                } else {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_MAIN));
                    if (currentFragmentRef.get() == null) {
                        // A new fragment is added under its tag so that later calls find it with
                        // findFragmentByTag instead of adding a duplicate.
                        currentFragmentRef = new WeakReference(MainFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_MAIN);
                    }
                }
                break;
            case BOTTOM_TAB_SUBSCRIBE_INDEX:
                if (SubscribeManager.subscribe(this, subscribeCheckCallback)) {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_REFRESH));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(RefreshFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_REFRESH);
                    } else {
                        ((RefreshFragment) currentFragmentRef.get()).showLoading();
                    }
                } else {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_SUBSCRIBE));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(SubscribeFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_SUBSCRIBE);
                    }
                }
                break;

            case BOTTOM_TAB_RANK_INDEX:
                if (RankDataManager.refreshRankMenu(this, rankCheckCallback)) {

                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_REFRESH));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(RefreshFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_REFRESH);
                    } else {
                        ((RefreshFragment) currentFragmentRef.get()).showLoading();
                    }

                } else {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_RANK));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(RankFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_RANK);
                    }

                }
                break;
            case BOTTOM_TAB_MINE_INDEX:
                Log.d("datastr", "每次点击都要走一次访问网络获取用户信息 BOTTOM_TAB_MINE_INDEX");
                // Every visit to this tab calls LoginManager.initDataWithHttp again.
                if (LoginManager.initDataWithHttp(this, mineCheckCallback)) {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_REFRESH));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(RefreshFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_REFRESH);
                    } else {
                        ((RefreshFragment) currentFragmentRef.get()).showLoading();
                    }
                } else {
                    currentFragmentRef = new WeakReference(fragmentManager.findFragmentByTag(FRAGMENT_TAG_MINE));
                    if (currentFragmentRef.get() == null) {
                        currentFragmentRef = new WeakReference(MineFragment.newInstance());
                        tx.add(R.id.fragment_parent_layout, (Fragment) currentFragmentRef.get(), FRAGMENT_TAG_MINE);
                    }
                }
                break;
        }
        // The show comes after the hides so that a fragment hidden by hideOtherFragments, such as
        // the refresh fragment, becomes visible again in the same transaction.
        tx.show((Fragment) currentFragmentRef.get());
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost of
        // the change possibly being lost on restore. executePendingTransactions then applies it at
        // once, so the fragments are attached when showTab returns.
        tx.commitAllowingStateLoss();

        fragmentManager.executePendingTransactions();
    }

    /**
     * Sends a misc_tab analytics event with the logged-in user's vsId and the tab's displayed
     * name. The other three report methods differ only in that name.
     */
    private void reportMineTabEvent() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("uid", String.valueOf(LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        props.put("type", getString(R.string.title_tab_name_mine));
        MobclickAgent.onEvent(getApplicationContext(), "misc_tab", props);
    }

    private void reportRankTabEvent() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("uid", String.valueOf(LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        props.put("type", getString(R.string.title_tab_name_rank));
        MobclickAgent.onEvent(getApplicationContext(), "misc_tab", props);
    }

    private void reportSubscribeTabEvent() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("uid", String.valueOf(LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        props.put("type", getString(R.string.title_tab_name_subscribe));
        MobclickAgent.onEvent(getApplicationContext(), "misc_tab", props);
    }

    private void reportMainTabEvent() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("uid", String.valueOf(LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        props.put("type", getString(R.string.title_tab_name_main));
        MobclickAgent.onEvent(getApplicationContext(), "misc_tab", props);
    }

    /**
     * Runs the same three steps as onResume for a fixed tab index: highlight, then title, then
     * fragments.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex;

        TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            selectTab(tabIndex);
            setTabTitle(tabIndex);
            showTab(tabIndex);
        }
    }

    /**
     * Pairs a tab's icon and label views with its two icon resources.
     */
    private class TabHolder {
        private int normalIconRes;
        private int selectedIconRes;

        private ImageView iconView;
        private TextView labelView;

        TabHolder(int normalIconRes, int selectedIconRes) {
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
        }

        /**
         * Selected uses color_main and the selected icon. Unselected uses the normal black text
         * color and the normal icon.
         */
        public void updateSelection(boolean selected) {
            if (selected) {
                labelView.setTextColor(getResources().getColor(R.color.color_main));
                iconView.setImageResource(selectedIconRes);
            } else {
                labelView.setTextColor(getResources().getColor(R.color.text_color_normal_black));
                iconView.setImageResource(normalIconRes);
            }
        }
    }

    /**
     * Request code 9 comes from the install intent in DownloadCompleteTask. Only RESULT_CANCELED
     * gets a response: checkForUpdate runs again so the update prompt returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("download", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 9: {
                switch (resultCode) {
                    case RESULT_CANCELED:
                        checkForUpdate();
                        break;
                }
                break;
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                // For code 110, a granted first result repeats the dialog choice from
                // checkForUpdate. A denial or an empty result shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateInfo info = updateManager.getUpdateInfo();
                    if (info != null) {
                        int type = info.getType();
                        Log.d("update2", String.valueOf(info.getType()));
                        if (type == 1) {
                            showForceUpdateDialog(info.getTitle(), info.getContent(), info.getUrl(), info.getVersion());

                        } else if (type == 2) {
                            showUpdateDialog(info.getTitle(), info.getContent(), info.getUrl(), info.getVersion());

                        }
                    }
                }
            default:
                break;
        }
    }


}
