/*
 * Applies RefreshFragment's two view states. what=1 stops any running animation and shows the
 * failed image, title, description and retry button. what=0 starts the looping loading animation
 * and hides the title, description and button. Other codes are ignored.
 */
package com.quanelor.live;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class RefreshFragmentHandler extends Handler {
    final RefreshFragment fragment;

    RefreshFragmentHandler(RefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // loadingAnimation is null until the loading state has run once, so the stop is
                // guarded.
                if (this.fragment.loadingAnimation != null) {
                    this.fragment.loadingAnimation.stop();
                }
                this.fragment.imageView.setImageResource(R.mipmap.loading_failed);
                this.fragment.titleView.setVisibility(View.VISIBLE);
                this.fragment.titleView.setText(R.string.refresh_data_got_failed_title);
                this.fragment.descriptionView.setVisibility(View.VISIBLE);
                this.fragment.retryButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                this.fragment.imageView.setImageResource(R.drawable.refresh_loading);
                // The cast needs refresh_loading to be an AnimationDrawable. The fragment keeps it
                // so that hiding, stopping or the failed state can stop it.
                this.fragment.loadingAnimation = ((AnimationDrawable) this.fragment.imageView.getDrawable());
                // setOneShot(false) makes the animation loop until something calls stop.
                this.fragment.loadingAnimation.setOneShot(false);
                this.fragment.loadingAnimation.start();
                this.fragment.titleView.setVisibility(View.GONE);
                this.fragment.descriptionView.setVisibility(View.GONE);
                this.fragment.retryButton.setVisibility(View.GONE);
                break;
        }
    }
}
