/*
 * Receives the balance MineNotifier sends, after MineNotifierHandler has stored it.
 */
package com.quanelor.live.mine.listener;

public abstract interface CountListener {
    public abstract void onCount(int count);
}
