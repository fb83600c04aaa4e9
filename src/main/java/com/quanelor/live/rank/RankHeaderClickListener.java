/*
 * Opens the gift star detail screen from the ranking list header, using the fragment's context at
 * click time.
 */
package com.quanelor.live.rank;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;

class RankHeaderClickListener implements View.OnClickListener {
    final RankFragment fragment;

    RankHeaderClickListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openGiftStarDetail(fragment.getContext());
    }
}
