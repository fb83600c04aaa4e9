/*
 * Runs on uiHandler and turns a data-load result into a fragment switch for BaseFragmentActivity.
 * On success the RefreshFragment is replaced by the data fragment; on failure the RefreshFragment
 * is given the activity as its retry callback.
 */
package com.quanelor.live.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quanelor.live.R;
import com.quanelor.live.RefreshFragment;

import java.lang.ref.WeakReference;

class FragmentSwitchHandler extends Handler {
    final BaseFragmentActivity activity;

    FragmentSwitchHandler(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a Boolean, as HandlerResultCallback sends it; what 0 is the only code
        // handled.
        boolean success = (boolean)msg.obj;
        switch (msg.what) {
            case 0:
                // A result that arrives while the data fragment is already current is dropped, so
                // a late success cannot switch a second time.
                if (activity.currentFragment.get() instanceof RefreshFragment){
                    if (success) {

                        if(activity.currentFragment == null || activity.currentFragment.get() == null
                                || !(activity.currentFragment.get() instanceof RefreshFragment)){
                            break;
                        }
                        FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction();

                        fragmentTransaction.hide((Fragment)activity.currentFragment.get());

                        // Uses the data fragment already under its tag if there is one, or asks
                        // the activity to create one, following the same steps as the activity's
                        // switchFragment.
                        activity.currentFragment = new WeakReference(activity.fragmentManager.findFragmentByTag("dataFragmentTag"));
                        if(activity.currentFragment.get() == null) {
                            activity.currentFragment = new WeakReference(activity.createDataFragment());
                            fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) activity.currentFragment.get(), "dataFragmentTag");
                        } else {
                            fragmentTransaction.attach((Fragment) activity.currentFragment.get());
                            fragmentTransaction.show((Fragment) activity.currentFragment.get());
                        }

                        // State loss is allowed because the message can arrive after the activity
                        // has saved its state.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                    else {
                        ((RefreshFragment)activity.currentFragment.get()).setRetryCallback(activity);
                    }
                }
                break;
        }
    }

}
