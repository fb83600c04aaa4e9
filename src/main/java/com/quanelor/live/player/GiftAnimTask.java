/*
 * When run, hands the view to its own animFinishCallback to report that its animation has
 * finished.
 */
package com.quanelor.live.player;

class GiftAnimTask implements Runnable {

    final AnimGiftNumView view;

    GiftAnimTask(AnimGiftNumView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animFinishCallback.onFinish(view);
    }
}
