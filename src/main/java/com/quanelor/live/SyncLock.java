/*
 * Provides one process-wide object for code to synchronize on.
 */
package com.quanelor.live;

public class SyncLock {
    public static final Object LOCK = new Object();
}
