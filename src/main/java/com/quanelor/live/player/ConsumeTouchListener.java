/*
 * Marks every touch on its view as handled by returning true, so the view's own touch handling
 * never runs.
 */
package com.quanelor.live.player;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final ChatGiftPanel owner;

    ConsumeTouchListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //just consume the touch event
        return true;
    }
}
