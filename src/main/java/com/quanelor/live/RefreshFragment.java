/*
 * Placeholder fragment with two states, both set through a RefreshFragmentHandler: message 0 shows
 * a looping loading animation, and message 1 shows a failed view with a retry button. showLoading
 * posts 0; setRetryCallback stores the callback and posts 1. A retry tap shows loading again and
 * calls the stored callback. The animation stops when the fragment is hidden or stopped.
 */
package com.quanelor.live;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RefreshFragment extends Fragment {

    /**
     * Set only by the loading state, so it stays null until message 0 has been handled once.
     */
    AnimationDrawable loadingAnimation;
    ImageView imageView;
    TextView titleView;
    TextView descriptionView;
    Button retryButton;
    /**
     * Held strongly: the callers hand in a new callback that nothing else keeps, and retry must
     * still reach it when the user taps, however long after.
     */
    RetryCallback callback;

    public static RefreshFragment newInstance() {
        RefreshFragment fragment = new RefreshFragment();
        // An empty arguments Bundle is attached, so getArguments returns a Bundle rather than
        // null.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Storing the callback also switches to the failed view, so callers use this only after a
     * failed load.
     */
    public void setRetryCallback(RetryCallback retryCallback) {
        callback = retryCallback;
        handler.sendEmptyMessage(1);
    }

    /**
     * The handler reads the view fields, so its messages must be handled after onCreateView has
     * set them.
     */
    private Handler handler = new RefreshFragmentHandler(this);

    public void showLoading() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refresh, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.refresh_image_view);
        titleView = (TextView) rootView.findViewById(R.id.refresh_title_tv);
        descriptionView = (TextView) rootView.findViewById(R.id.refresh_failed_des_tv);
        retryButton = (Button) rootView.findViewById(R.id.refresh_btn);
        // The retry button shows loading, then calls the stored callback if one is set.
        retryButton.setOnClickListener(new RetryClickListener(this));
        imageView.setImageResource(R.mipmap.loading_failed);
        // Starts in the loading state; the loading_failed image set above is replaced when message
        // 0 is handled.
        showLoading();
        return rootView;
    }

    public interface RetryCallback {
        void onRetry();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the animation, but showing again does not restart it; only another loading
        // message does that.
        if (hidden) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }
}
