/*
 * On click, puts a fixed account string on the clipboard and confirms with a centered custom
 * toast.
 */
package com.quanelor.live.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelor.live.R;

class FeedbackCopyListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackCopyListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and replaces whatever primary clip was there before.
        ClipData textCd = ClipData.newPlainText(null, "example_account");
        clipboardManager.setPrimaryClip(textCd);

        // Inflated without a parent, so any layout_* attributes on the root of white_toast_layout
        // are not applied.
        View toastView = activity.getLayoutInflater().inflate(R.layout.white_toast_layout, null);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(toastView);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_text_view);
        textView.setText(R.string.copy_success_toast);
        // Zero offsets put the toast exactly at the screen center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
