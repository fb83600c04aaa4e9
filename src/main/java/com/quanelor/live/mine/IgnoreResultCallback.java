/*
 * Discards the result of a system-message delete request, so success and failure leave the UI
 * exactly as the delete listener left it.
 */
package com.quanelor.live.mine;

import com.quanelor.live.chat.LiveDataManager;

class IgnoreResultCallback implements LiveDataManager.Callback {

    final SysInfosAdapter.SysInfoViewHolder.DeleteClickListener parent;

    IgnoreResultCallback(SysInfosAdapter.SysInfoViewHolder.DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean success) {

    }
}
