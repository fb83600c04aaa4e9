/*
 * Receives each boolean that BooleanNotifier dispatches, through its handler's onChanged call.
 */
package com.quanelor.live.mine.listener;

public abstract interface BooleanListener {
    public abstract void onChanged(boolean flag);
}
