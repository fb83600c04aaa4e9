package com.quanelor.live.mine;

import com.quanelor.live.chat.LiveDataManager;

class IgnoreResultCallback implements LiveDataManager.Callback {

    final SysInfosAdapter.SysInfoViewHolder.CollapseClickListener parent;

    IgnoreResultCallback(SysInfosAdapter.SysInfoViewHolder.CollapseClickListener p) {
        this.parent = p;
    }

    @Override
    public void onResult(boolean success) {

    }
}
