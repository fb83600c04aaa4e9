/*
 * Hosts one of five profile pages, chosen by the showFragmentIndex extra. For the badge page alone
 * it takes over the refresh by loading badges through the login manager. A refresh request simply
 * closes the activity.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.BaseFragmentActivity;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.RefreshListener;

public class MineActivity extends BaseFragmentActivity implements RefreshListener {
    private int fragmentIndex;

    @Override
    protected boolean shouldShowRefresh(LiveDataManager.Callback callback) {
        boolean isHandle = false;
        switch (this.fragmentIndex) {
            case 1:
                LoginManager.getInstance(this).loadBadges(callback);
                isHandle = true;
                break;
        }
        return isHandle;
    }

    @Override
    protected Fragment createDataFragment() {
        // Indexes 0 to 4 map to the five pages; any other value yields null.
        Fragment fragment = null;
        switch (this.fragmentIndex) {
            case 0:
                fragment = MineInfosFragment.newInstance();
                break;
            case 1:
                fragment = BadgeFragment.newInstance();
                break;
            case 2:
                fragment = SysInfosFragment.newInstance();
                break;
            case 3:
                fragment = HelpCenterFragment.newInstance();
                break;
            case 4:
                fragment = SettingsFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the index is already set if the base class asks for the
        // fragment or the refresh handling while creating. A missing extra means page 0.
        this.fragmentIndex = getIntent().getIntExtra("showFragmentIndex", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
