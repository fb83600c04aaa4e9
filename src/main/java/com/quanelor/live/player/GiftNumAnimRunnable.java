/*
 * Runs one tick of AnimGiftNumView's count-up. It reads and writes the view's fields directly,
 * then calls postInvalidate, so it can run off the UI thread.
 */
package com.quanelor.live.player;

class GiftNumAnimRunnable implements Runnable {
    final AnimGiftNumView numView;

    GiftNumAnimRunnable(AnimGiftNumView view) {
        this.numView = view;
    }

    @Override
    public void run() {
        if (numView.startTime == 0L) return;
        long now = System.currentTimeMillis();
        // Ticks that come less than 70 ms after the last accepted one change nothing.
        if (now - numView.startTime < 70L) return;
        numView.startTime = System.currentTimeMillis();
        // changed flips on each accepted tick, so currentNumber goes up only on every second tick.
        numView.changed = !numView.changed;
        if (numView.changed) {
            ++numView.currentNumber;
        }
        int number = numView.getCurrShowNumber();
        numView.splitDigits(number);
        if (numView.currentNumber > number || number == 1) {
            numView.changed = false;
        }
        numView.postInvalidate();
    }
}
