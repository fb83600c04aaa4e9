/*
 * Base screen with a back button and a title taken from the "titleName" extra, which shows either
 * a data fragment made by the subclass or a RefreshFragment in fragment_parent_layout. On each
 * resume, the subclass's shouldShowRefresh chooses which fragment to show and receives
 * resultCallback. When the result arrives, HandlerResultCallback posts it to uiHandler, and
 * FragmentSwitchHandler then shows the data fragment on success or makes this activity the
 * RefreshFragment's retry callback on failure. Both fragments are looked up by the tags
 * "dataFragmentTag" and "refreshFragmentTag", and currentFragment weakly points at the one shown
 * last.
 */
package com.quanelor.live.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.RefreshFragment;
import com.quanelor.live.chat.LiveDataManager;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity implements RefreshFragment.RetryCallback {

    protected LiveDataManager.Callback resultCallback = new HandlerResultCallback(this);
    Handler uiHandler = new FragmentSwitchHandler(this);
    FragmentManager fragmentManager;
    /**
     * Package-private so that FragmentSwitchHandler can read and replace it; the object it refers
     * to may be null.
     */
    WeakReference currentFragment;
    private ViewGroup backLayout;
    private TextView titleView;

    /**
     * Hides the fragment under the other tag, then shows the wanted one again if a fragment
     * already exists under its tag, or creates and adds one if not.
     */
    private void switchFragment(boolean needrefresh) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(needrefresh) {
            currentFragment = new WeakReference(fragmentManager.findFragmentByTag("dataFragmentTag"));
            if(currentFragment.get() != null) {
                fragmentTransaction.hide((Fragment) currentFragment.get());
            }
            currentFragment = new WeakReference(fragmentManager.findFragmentByTag("refreshFragmentTag"));
            if(currentFragment.get() == null) {
                currentFragment = new WeakReference<>(RefreshFragment.newInstance());
                fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) currentFragment.get(), "refreshFragmentTag");
            } else {
                fragmentTransaction.attach((Fragment) currentFragment.get());
                fragmentTransaction.show((Fragment) currentFragment.get());
            }
        } else {
            currentFragment = new WeakReference(fragmentManager.findFragmentByTag("refreshFragmentTag"));
            if(currentFragment.get() != null) {
                fragmentTransaction.hide((Fragment) currentFragment.get());
            }
            currentFragment = new WeakReference(fragmentManager.findFragmentByTag("dataFragmentTag"));
            if(currentFragment.get() == null) {
                currentFragment = new WeakReference(createDataFragment());
                fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment)currentFragment.get(), "dataFragmentTag");
            } else {
                fragmentTransaction.attach((Fragment) currentFragment.get());
                fragmentTransaction.show((Fragment) currentFragment.get());
            }
        }

        // Allowing state loss stops the commit from throwing when it runs after the activity state
        // was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onRetry() {
        // Asks the subclass again with the same callback; the return value is ignored, and
        // fragments switch only when the result reaches uiHandler.
        shouldShowRefresh(resultCallback);
    }

    /**
     * Returns true when the refresh fragment should be shown now; the callback it receives is how
     * a later result switches the fragments.
     */
    protected abstract boolean shouldShowRefresh(LiveDataManager.Callback callback);

    protected abstract Fragment createDataFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_title);
        // The layout must contain back_btn_layout, textView_tab_name and fragment_parent_layout,
        // because the views are looked up by these ids with no null check.
        fragmentManager = getSupportFragmentManager();
        backLayout = (ViewGroup)findViewById(R.id.back_btn_layout);
        titleView = (TextView)findViewById(R.id.textView_tab_name);
        backLayout.setOnClickListener(new BackClickListener(this));
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("titleName");
        titleView.setText(titleName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityLauncher.openBlank(this);
        switchFragment(shouldShowRefresh(resultCallback));
        super.onResume();
    }

}
