package com.quanelor.live.chat;

public interface CountSource
{
    /**
     * Returns the current count. No range is enforced here.
     */
    public abstract int getCount();
}
