/*
 * Copies a user id to the system clipboard when a view is clicked, then shows a short toast; both
 * the clipboard service and the toast use the owning header view's context.
 */
package com.quanelor.live.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopyIdClickListener implements View.OnClickListener {

    final MineHeaderView owner;
    final String copiedId;

    CopyIdClickListener(MineHeaderView owner, String copiedId) {
        this.owner = owner;
        this.copiedId = copiedId;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copiedId);
        Toast.makeText(owner.context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
