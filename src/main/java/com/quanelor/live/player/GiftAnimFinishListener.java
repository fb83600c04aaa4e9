/*
 * Passes the end of a banner's number animation back to its container: onFinish hands the owning
 * GiftAnimItem to onItemFinished and ignores the child view argument.
 */
package com.quanelor.live.player;

import android.view.View;

class GiftAnimFinishListener implements AnimGiftNumView.AnimFinishCallback {
    final GiftAnimContainer.GiftAnimItem item;

    GiftAnimFinishListener(GiftAnimContainer.GiftAnimItem item) {
        this.item = item;
    }

    @Override
    public void onFinish(View child) {
        item.container.onItemFinished(this.item);
    }
}
