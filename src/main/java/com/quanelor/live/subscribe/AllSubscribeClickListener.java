package com.quanelor.live.subscribe;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

/**
 * The "all" entry of the subscription tab: opens the list of all followed rooms.
 */
class AllSubscribeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ActivityLauncher.openAllSubscribe(v.getContext(), v.getContext().getString(R.string.subscribe_my_follow));
    }
}
