/*
 * Shows the feedback and support page with its title, wiring a close listener to the back area and
 * a copy listener to the copy button. It reports page and session events to the analytics agent on
 * resume and pause.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

public class FeedbackActivity extends AppCompatActivity {
    private ImageView weixinQrView;
    private Button copyWeixinButton;
    private ViewGroup backLayout;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        this.backLayout = (ViewGroup) findViewById(R.id.back_btn_layout);
        this.titleText = (TextView) findViewById(R.id.textView_tab_name);
        this.titleText.setText(R.string.mine_call_center_and_feedback);
        this.backLayout.setOnClickListener(new FeedbackCloseListener(this));

        this.weixinQrView = (ImageView) findViewById(R.id.about_us_weixin_qr_iv);
        this.copyWeixinButton = (Button) findViewById(R.id.about_us_weixin_copy_btn);

        // The copy button gets its own listener holding this activity; it is the only control
        // besides the back area that is given a handler.
        this.copyWeixinButton.setOnClickListener(new FeedbackCopyListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, the reverse of onResume's order.
        MobclickAgent.onPageEnd("FeedbackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedbackActivity");
        MobclickAgent.onResume(this);
        // ActivityLauncher.openBlank runs on every resume.
        ActivityLauncher.openBlank(this);
    }
}
