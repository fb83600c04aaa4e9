/*
 * Builds the account page: a MineHeaderView placed at the top of the scroll layout shows login
 * state, experience, balance, logo, nickname, id and a level badge, and the rows below open
 * sub-pages through click listener objects held in fields. onCreate gets the LoginManager and
 * registers listeners on BooleanNotifier, MineNotifier and FlagNotifier; each one posts to
 * handler, and MineHandler then calls refreshUserInfo. refreshUserInfo stores userInfo, which the
 * click listeners read to choose between opening a page and asking for login. It needs onCreate to
 * have set mineDataManager and onCreateView to have built headerView.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.emoticon.BadgeMap;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.MineItem;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.mine.listener.BooleanListener;
import com.quanelor.live.mine.listener.CountListener;
import com.quanelor.live.mine.listener.FlagListener;
import com.quanelor.live.mine.listener.BooleanNotifier;
import com.quanelor.live.mine.listener.FlagNotifier;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.prefs.SysInfoPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment {

    private ViewGroup infosLayout;
    private ViewGroup rechargeLayout;
    private ViewGroup badgeLayout;
    private ViewGroup sysInfoLayout;
    private ViewGroup callFeedbackLayout;
    private ViewGroup helpCenterLayout;
    private ViewGroup settingLayout;
    MineHeaderView headerView;
    private ImageView sysInfoImage;

    private LayoutInflater layoutInflater;
    private LoginManager mineDataManager;
    RoomUser userInfo;

    /**
     * The listener fields are created with the fragment and given this, so they already exist when
     * onCreate registers them.
     */
    FlagListener refreshListener = new MineRefreshListener(this);

    BooleanListener loginStatusListener = new LoginStatusListener(this);

    private CountListener balanceListener = new MineBalanceListener(this);

    public MineFragment() {
    }

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * MineHandler uses the no-argument Handler constructor, which binds to the Looper of the
     * thread that builds the fragment, so posted refreshes run on that thread.
     */
    Handler handler = new MineHandler(this);


    /**
     * Copies the latest account data into userInfo and the header. When the user is not enabled
     * only the login status is changed, and the other header fields keep their earlier values.
     * Needs an attached context, because it calls getContext().getApplicationContext().
     */
    final void refreshUserInfo() {
        userInfo = mineDataManager.getMineData();
        boolean isLogin = userInfo.isEnabled();
        Log.d("MineFragmet", "执行setUserINfos");
        if (!isLogin) {
            headerView.setLoginStatus(false);
            Log.d("datastr", "登录失败，mMineData.isLogin=fasle");
            return;
        }
        headerView.setLoginStatus(true);
        headerView.updateExp(userInfo.getExp(),userInfo.getExpNew());
        Log.d("MineFragmet", "isLogin");
        headerView.setUserBalanceCoin(userInfo.getBalance());
        headerView.loadLogo(userInfo.getUserInfo());
        headerView.setUserName(userInfo.getNickName());
        headerView.setUserId(Integer.toString(userInfo.getVsId()));
        // The level image is set only when the stored code is non-zero and BadgeMap has a resource
        // for it: code 0 skips the lookup, and a code with no mapping leaves the previous image in
        // place.
        BadgeMap badgeMap = new BadgeMap(getContext());
        int code = UserInfoPrefs.getCode(getContext().getApplicationContext());
        if (code != 0) {
            if (badgeMap.getResourceId(BadgeMap.toBadgeCode(String.valueOf(code))) != null) {
                headerView.setUserLevelImage(badgeMap.getResourceId(BadgeMap.toBadgeCode(String.valueOf(code))));
            }
        }

        // Loads the stored system-info string for this user's id and has the LoginManager parse it
        // into a list.
        String sysinfo = SysInfoPrefs.getSysInfo(getContext(), String.valueOf(
                userInfo.getVsId() ));
        ArrayList data = mineDataManager.parseSysMsgs(sysinfo);
        if (data.size() != 0 && data != null) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i) != null) {
                }
            }
        }
    }

    /**
     * Called by the click listeners when userInfo reports a logged-out user.
     */
    final void goLogin() {
        ActivityLauncher.requireLogin(getContext());
    }

    /**
     * Sends the Umeng usr_func event with uid and type, where type is the badge row's label. The
     * uid comes from the LoginManager singleton, not from userInfo. BadgeClickListener calls this
     * only after its login check.
     */
    final void trackBadgeClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_badge_btn));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the recharge label; RechargeClickListener calls it after opening the
     * recharge screen.
     */
    final void trackRechargeClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_recharge_btn));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the system-info label, sent from SysInfoClickListener for a logged-in user.
     */
    final void trackSysInfoClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_system_info_btn));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the call-center-and-feedback label; CallFeedbackClickListener sends it
     * without a login check, so uid is whatever getMineData holds at that moment.
     */
    final void trackCallFeedbackClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_call_center_and_feedback));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the help-center label, also sent without a login check.
     */
    final void trackHelpCenterClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_help_center));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the info label, sent by InfoClickListener only for a logged-in user.
     */
    final void trackInfoClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_info_btn));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    /**
     * Same event with the settings label, sent by SettingsClickListener without a login check.
     */
    final void trackSettingsClick() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", String.valueOf(LoginManager.getInstance(getActivity().getApplicationContext()).getMineData().getVsId()));
        data.put("type", getString(R.string.mine_settings));
        MobclickAgent.onEvent(
                getActivity().getApplicationContext(), "usr_func", data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // mineDataManager must be set here, because refreshUserInfo, first called from
        // onViewCreated, reads it.
        layoutInflater = LayoutInflater.from(getContext());
        mineDataManager = LoginManager.getInstance(getActivity().getApplicationContext());
        // Each notifier delivers to a listener that posts to handler, so all three update paths
        // end in refreshUserInfo.
        BooleanNotifier.getInstance(getContext()).addListener(loginStatusListener);
        MineNotifier.getInstance(getContext()).addListener(balanceListener);
        FlagNotifier.getInstance(getContext()).addListener(refreshListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.mine_scroll_layout);
        headerView = new MineHeaderView(getContext());
        // Index 0 places the header above the rows already in mine_scroll_layout.
        layout.addView(headerView, 0);
        infosLayout = (ViewGroup) view.findViewById(R.id.mine_infos_layout);
        badgeLayout = (ViewGroup) view.findViewById(R.id.mine_badge_layout);
        rechargeLayout = (ViewGroup) view.findViewById(R.id.mine_recharge_layout);
        sysInfoLayout = (ViewGroup) view.findViewById(R.id.mine_sys_info_layout);
        sysInfoImage = (ImageView) view.findViewById(R.id.sysinfo_im);
        callFeedbackLayout = (ViewGroup) view.findViewById(R.id.mine_call_feedback_layout);
        helpCenterLayout = (ViewGroup) view.findViewById(R.id.mine_help_center_layout);
        settingLayout = (ViewGroup) view.findViewById(R.id.mine_setting_layout);

        // One holder serves three rows: each findViews call points it at a new layout, so every
        // setIconAndName must follow its own findViews.
        SettingItemHolder holder = new SettingItemHolder();
        holder.findViews(callFeedbackLayout);
        holder.setIconAndName(R.mipmap.mine_call_feedback, R.string.mine_call_center_and_feedback);
        holder.findViews(helpCenterLayout);
        holder.setIconAndName(R.mipmap.mine_help_center, R.string.mine_help_center);
        holder.findViews(settingLayout);
        holder.setIconAndName(R.mipmap.mine_settings, R.string.mine_settings);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so Umeng can pair the two calls.
        MobclickAgent.onPageEnd("MineFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");
        // A mark of 1 shows sys_info_im and 0 shows mine_system_info. Any other value leaves the
        // icon unchanged. SysInfoClickListener resets the mark to 0.
        if (LoginManager.newSysMsgMark == 1) {
            sysInfoImage.setImageResource(R.mipmap.sys_info_im);
        } else if (LoginManager.newSysMsgMark == 0) {
            sysInfoImage.setImageResource(R.mipmap.mine_system_info);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MineFragmet", "onViewCreated");
        // Listeners are attached here, after onCreateView has looked up every layout they go on.
        infosLayout.setOnClickListener(infoClickListener);
        badgeLayout.setOnClickListener(badgeClickListener);
        rechargeLayout.setOnClickListener(rechargeClickListener);
        sysInfoLayout.setOnClickListener(sysInfoClickListener);
        callFeedbackLayout.setOnClickListener(callFeedbackClickListener);
        helpCenterLayout.setOnClickListener(helpCenterClickListener);
        settingLayout.setOnClickListener(settingClickListener);
        headerView.getLogoImageView().setOnClickListener(new LogoClickListener(this));
        // Runs after the listeners are set. Clicks are handled on the main thread only after this
        // method returns, so userInfo has been assigned by the time any click listener reads it.
        refreshUserInfo();
    }

    /**
     * Looks up the icon and name views by fixed ids inside one setting row; setIconAndName affects
     * only the layout passed to the most recent findViews.
     */
    private class SettingItemHolder {
        private ImageView icon;
        private TextView nameText;

        public void setIconAndName(int imageId, int nameResId) {
            icon.setImageResource(imageId);
            nameText.setText(nameResId);
        }

        public void findViews(ViewGroup layout) {
            icon = (ImageView) layout.findViewById(R.id.mine_setting_image);
            nameText = (TextView) layout.findViewById(R.id.mine_setting_name);
        }
    }

    /**
     * Each is created with the fragment and attached to its row in onViewCreated. The page numbers
     * these listeners pass to ActivityLauncher.openMine run from 0 for info to 4 for settings.
     */
    private View.OnClickListener infoClickListener = new InfoClickListener(this);
    private View.OnClickListener badgeClickListener = new BadgeClickListener(this);
    private View.OnClickListener rechargeClickListener = new RechargeClickListener(this);
    private View.OnClickListener sysInfoClickListener = new SysInfoClickListener(this);
    private View.OnClickListener callFeedbackClickListener = new CallFeedbackClickListener(this);
    private View.OnClickListener helpCenterClickListener = new HelpCenterClickListener(this);
    private View.OnClickListener settingClickListener = new SettingsClickListener(this);
}
