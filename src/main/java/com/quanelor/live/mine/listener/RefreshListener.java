/*
 * A one-method callback asking its implementer to refresh its content.
 */
package com.quanelor.live.mine.listener;

public abstract interface RefreshListener {
    public abstract void refresh();
}
