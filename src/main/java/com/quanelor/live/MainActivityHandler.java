/*
 * Handler for VshowActivity that reacts to data-load results for the four tabs and to an update
 * notice. Messages 0 to 3 carry a Boolean in obj and belong to the main, subscribe, rank and mine
 * tabs. Each one acts only when its tab is the last selected one and the current fragment is a
 * RefreshFragment placeholder. On success the placeholder is hidden and the real tab fragment is
 * found by tag or created, then shown at once. On failure the placeholder gets a retry callback
 * that reloads that tab's data. Message 4 runs the update check. This class reads and changes the
 * activity's currentFragmentRef, lastSelectedTab, isStoped and fragmentManager.
 */
package com.quanelor.live;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.main.MainFragment;
import com.quanelor.live.mine.MineFragment;
import com.quanelor.live.rank.RankFragment;
import com.quanelor.live.subscribe.SubscribeFragment;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
    final VshowActivity activity;
    MainActivityHandler(VshowActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        CommonUtils.log("VshowActivity", "handleMessage", "receive msg:" + msg.what + ", isStoped " + Boolean.toString(activity.isStoped));
        // While the activity is stopped, codes 0 to 3 are dropped and only 4 and higher pass. For
        // example, what=2 with isStoped true falls to the else branch and only logs.
        if (!this.activity.isStoped || msg.what >= 4) {
            // obj is unboxed before the switch. So every message that passes the check, codes 4
            // and above included, must carry a Boolean: a null throws NullPointerException, and
            // any other type throws ClassCastException.
            boolean isSuccess = (Boolean) msg.obj;
            Fragment fragment;
            switch (msg.what) {
                case 0:
                    // A result for the main tab (index 0) counts only while that tab is selected.
                    // If the user has moved to another tab, the result is dropped at the break
                    // below.
                    if (this.activity.lastSelectedTab == 0) {
                        // currentFragmentRef is a WeakReference, so get() may return null, and
                        // null fails the instanceof test and returns.
                        fragment = (Fragment) this.activity.currentFragmentRef.get();
                        if (fragment instanceof RefreshFragment) {
                            // true swaps the real main fragment in. false keeps the placeholder
                            // and gives it a MainFragmentRetryCallback; setRetryCallback also
                            // switches the placeholder to its failed view.
                            if (isSuccess) {
                                // The swap goes ahead only while the placeholder is still the
                                // current fragment; otherwise the method returns with nothing
                                // changed.
                                if (activity.currentFragmentRef != null && activity.currentFragmentRef.get() != null && activity.currentFragmentRef.get() instanceof RefreshFragment) {
                                    // disallowAddToBackStack keeps the swap out of the back stack,
                                    // so Back cannot bring the placeholder back.
                                    FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction().disallowAddToBackStack();
                                    // The placeholder is hidden, not removed, so it stays in the
                                    // fragment manager.
                                    fragmentTransaction.hide((Fragment) activity.currentFragmentRef.get());
                                    // The lookup by tag reuses a main fragment that was added
                                    // earlier, so a second copy is not added.
                                    activity.currentFragmentRef = new WeakReference<>(activity.fragmentManager.findFragmentByTag("mainFragmentTag"));
                                    if (activity.currentFragmentRef.get() == null) {
                                        // None exists yet: a new MainFragment goes into
                                        // fragment_parent_layout under the tag mainFragmentTag, so
                                        // the next lookup finds it.
                                        activity.currentFragmentRef = new WeakReference<>(MainFragment.newInstance());
                                        fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) activity.currentFragmentRef.get(), "mainFragmentTag");
                                    } else {
                                        // An existing fragment is attached, which rebuilds its
                                        // view if it had been detached.
                                        fragmentTransaction.attach((Fragment) activity.currentFragmentRef.get());
                                    }
                                    fragmentTransaction.show((Fragment) activity.currentFragmentRef.get());
                                    // commitAllowingStateLoss does not throw after the activity
                                    // state has been saved, where commit would; the change may
                                    // then be lost when the state is restored.
                                    fragmentTransaction.commitAllowingStateLoss();
                                    // Runs the transaction now, so the new fragment is in place
                                    // before handleMessage returns.
                                    activity.fragmentManager.executePendingTransactions();
                                    break;
                                } else {
                                    return;
                                }
                            } else {
                                ((RefreshFragment)fragment).setRetryCallback(new MainFragmentRetryCallback(this));
                            }
                            break;
                        } else {
                            return;
                        }
                    }
                    // Reached when another tab is selected; the main-tab result is dropped.
                    break;
                // Subscribe tab (index 1): the same steps as case 0, with the tag
                // subscribeFragmentTag.
                case 1:
                    if (activity.lastSelectedTab == 1) {
                        fragment = (Fragment) activity.currentFragmentRef.get();
                        if (fragment instanceof RefreshFragment) {
                            // Example: what=1, obj=false, lastSelectedTab=1 and a placeholder as
                            // the current fragment. The placeholder then gets a
                            // SubscribeFragmentRetryCallback and shows its failed view.
                            if (isSuccess) {
                                // This is case 0's check written the other way round: it returns
                                // unless the placeholder is still current.
                                if (activity.currentFragmentRef == null || activity.currentFragmentRef.get() == null || !(activity.currentFragmentRef.get() instanceof RefreshFragment)) {
                                    return;
                                } else {
                                    FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction().disallowAddToBackStack();
                                    fragmentTransaction.hide((Fragment) activity.currentFragmentRef.get());
                                    // Lookup by tag, so an existing subscribe fragment is reused
                                    // instead of a new one being added.
                                    activity.currentFragmentRef = new WeakReference<>(activity.fragmentManager.findFragmentByTag("subscribeFragmentTag"));
                                    if (activity.currentFragmentRef.get() == null) {
                                        activity.currentFragmentRef = new WeakReference<>(SubscribeFragment.newInstance());
                                        fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) activity.currentFragmentRef.get(), "subscribeFragmentTag");
                                    } else {
                                        fragmentTransaction.attach((Fragment) activity.currentFragmentRef.get());
                                    }
                                    fragmentTransaction.show((Fragment) activity.currentFragmentRef.get());
                                    fragmentTransaction.commitAllowingStateLoss();
                                    activity.fragmentManager.executePendingTransactions();
                                    break;
                                }
                            } else {
                                ((RefreshFragment) fragment).setRetryCallback(new SubscribeFragmentRetryCallback(this));
                            }
                            break;
                        } else {
                            return;
                        }
                    }
                    break;
                // Rank tab (index 2): the same steps as case 0, with the tag rankFragmentTag.
                case 2:
                    if (activity.lastSelectedTab == 2) {
                        fragment = (Fragment) activity.currentFragmentRef.get();
                        if (fragment instanceof RefreshFragment) {
                            // On false, the retry callback put on the placeholder calls
                            // RankDataManager.refreshRankMenu.
                            if (isSuccess) {
                                if (activity.currentFragmentRef == null || activity.currentFragmentRef.get() == null || !(activity.currentFragmentRef.get() instanceof RefreshFragment)) {
                                    return;
                                } else {
                                    FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction().disallowAddToBackStack();
                                    fragmentTransaction.hide((Fragment) activity.currentFragmentRef.get());
                                    // Reuses a rank fragment already added under this tag;
                                    // otherwise the branch below creates one.
                                    activity.currentFragmentRef = new WeakReference<>(activity.fragmentManager.findFragmentByTag("rankFragmentTag"));
                                    if (activity.currentFragmentRef.get() == null) {
                                        activity.currentFragmentRef = new WeakReference<>(RankFragment.newInstance());
                                        fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) activity.currentFragmentRef.get(), "rankFragmentTag");
                                    } else {
                                        fragmentTransaction.attach((Fragment) activity.currentFragmentRef.get());
                                    }
                                    fragmentTransaction.show((Fragment) activity.currentFragmentRef.get());
                                    fragmentTransaction.commitAllowingStateLoss();
                                    activity.fragmentManager.executePendingTransactions();
                                    break;
                                }
                            } else {
                                ((RefreshFragment) fragment).setRetryCallback(new RankFragmentRetryCallback(this));
                            }
                            break;
                        } else return;
                    }
                    break;
                // Mine tab (index 3): the same steps as case 0, with the tag mineFragmentTag.
                case 3:
                    if (activity.lastSelectedTab == 3) {
                        fragment = (Fragment) activity.currentFragmentRef.get();
                        if (fragment instanceof RefreshFragment) {
                            // On false, the retry callback put on the placeholder calls
                            // LoginManager.initDataWithHttp.
                            if (isSuccess) {
                                if (activity.currentFragmentRef == null || activity.currentFragmentRef.get() == null || !(activity.currentFragmentRef.get() instanceof RefreshFragment)) {
                                    return;
                                } else {
                                    FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction().disallowAddToBackStack();
                                    fragmentTransaction.hide((Fragment) activity.currentFragmentRef.get());
                                    // Reuses a mine fragment already added under this tag;
                                    // otherwise the branch below creates one.
                                    activity.currentFragmentRef = new WeakReference<>(activity.fragmentManager.findFragmentByTag("mineFragmentTag"));
                                    if (activity.currentFragmentRef.get() == null) {
                                        activity.currentFragmentRef = new WeakReference<>(MineFragment.newInstance());
                                        fragmentTransaction.add(R.id.fragment_parent_layout, (Fragment) activity.currentFragmentRef.get(), "mineFragmentTag");
                                    } else {
                                        fragmentTransaction.attach((Fragment) activity.currentFragmentRef.get());
                                    }
                                    fragmentTransaction.show((Fragment) activity.currentFragmentRef.get());
                                    fragmentTransaction.commitAllowingStateLoss();
                                    activity.fragmentManager.executePendingTransactions();
                                    break;
                                }
                            } else {
                                ((RefreshFragment) fragment).setRetryCallback(new MineFragmentRetryCallback(this));
                            }
                            break;
                        } else return;
                    }
                    break;
                // The update notice; code 4 passes the stop check, so it is handled even while the
                // activity is stopped.
                case 4:
                    this.activity.checkForUpdate();
                    break;
                // Codes above 4 pass the stop check and the Boolean cast, but do nothing here.
                default:
                    return;
            }
        } else {
            // Reached only for codes 0 to 3 while the activity is stopped; the result is logged
            // and dropped.
            CommonUtils.log("VshowActivity", "handleMessage", "activity has stoped, don't refresh fragment");
        }
    }
}
