package com.quanelor.live.chat;

public interface ViewTypeSource
{
    /**
     * Returns the list view type. No range is enforced here.
     */
    public abstract int getViewType();
}
