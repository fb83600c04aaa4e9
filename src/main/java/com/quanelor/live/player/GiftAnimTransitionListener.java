/*
 * Hooks into GiftAnimContainer's layout transition so a banner's number animation starts only
 * after its slide-in has finished. Only the end of an APPEARING transition is acted on;
 * disappearing children and transition starts are ignored.
 */
package com.quanelor.live.player;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import com.quanelor.live.R;

class GiftAnimTransitionListener implements LayoutTransition.TransitionListener {
    final GiftAnimContainer container;

    GiftAnimTransitionListener(GiftAnimContainer container) {
        this.container = container;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup parent, View child, int type) {
        switch (type) {
            case LayoutTransition.APPEARING: {
                AnimGiftNumView numView = (AnimGiftNumView) child.findViewById(R.id.gift_anim_num_view);
                // Children without a number view, such as the spacer or the subtitles view, return
                // null here and are skipped.
                if (null != numView) {
                    numView.start();
                }
                break;
            }
        }
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup parent, View child, int type) {
    }
}
