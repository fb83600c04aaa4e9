/*
 * Receives each boolean FlagNotifier dispatches, called from FlagNotifierHandler.
 */
package com.quanelor.live.mine.listener;

public abstract interface FlagListener {
    public abstract void onFlag(boolean flag);
}
