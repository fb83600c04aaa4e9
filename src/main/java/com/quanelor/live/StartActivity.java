package com.quanelor.live;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quanelor.live.common.CommonUtils;

/**
 * Splash shown over VshowActivity at start. It closes itself after a short delay, which uncovers
 * the main screen underneath; without network it waits on a retry button instead.
 */
public class StartActivity extends AppCompatActivity {

    private static final long SPLASH_DELAY = 2000;

    private Handler handler = new StartActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.start_layout).setOnClickListener(new EmptyClickListener(this));
        View retryButton = findViewById(R.id.start_retry_btn);
        retryButton.setOnClickListener(new StartRetryClickListener(this));
        if (CommonUtils.isNetworkAvailable(this)) {
            handler.sendEmptyMessageDelayed(0, SPLASH_DELAY);
        } else {
            findViewById(R.id.start_failed_text).setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the VshowActivity underneath; no second main screen is started.
     */
    final void goToMain() {
        handler.removeMessages(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }
}
