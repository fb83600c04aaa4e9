package com.quanelor.live.main.home;

import com.quanelor.live.chat.ViewTypeSource;
import com.quanelor.live.chat.IdHolder;
import com.quanelor.live.chat.LiveRoom;

/**
 * One home row holding one or two rooms. Right is null for the trailing row of an odd room count.
 * Its view type is always 1.
 */
public class LiveRowItem extends IdHolder implements ViewTypeSource {
    private LiveRoom left;
    private LiveRoom right;

    public LiveRowItem(int id, LiveRoom left, LiveRoom right) {
        super(id);
        this.left = left;
        this.right = right;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    public final LiveRoom getLeft() {
        return this.left;
    }

    public final LiveRoom getRight() {
        return this.right;
    }
}
