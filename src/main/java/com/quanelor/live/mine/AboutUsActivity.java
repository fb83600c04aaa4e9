/*
 * Shows the about page with its title and the app's version name, and closes when the back area is
 * clicked. It reports page start and end, plus resume and pause, to the analytics agent.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;

public class AboutUsActivity extends AppCompatActivity {
    private ViewGroup backLayout;
    private TextView titleText;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        this.backLayout = (ViewGroup) findViewById(R.id.back_btn_layout);
        this.titleText = (TextView) findViewById(R.id.textView_tab_name);
        this.titleText.setText(R.string.setting_about_us);
        // The back area only finishes this activity.
        this.backLayout.setOnClickListener(new AboutUsBackListener(this));
        this.versionText = (TextView) findViewById(R.id.about_us_version_name);
        this.versionText.setText(CommonUtils.getVersionName(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, the reverse of onResume's order of page
        // start then session resume.
        MobclickAgent.onPageEnd("AboutUsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutUsActivity");
        MobclickAgent.onResume(this);
        // ActivityLauncher.openBlank runs on every resume, not only after creation.
        ActivityLauncher.openBlank(this);
    }
}
