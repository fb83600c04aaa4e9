/*
 * Puts the text of the tapped emoticon into the activity's chat field at the cursor position.
 */
package com.quanelor.live.player;

import android.text.Editable;
import android.view.View;

class EmoticonClickListener implements View.OnClickListener {
    final ChatEditTextActivity activity;

    EmoticonClickListener(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    @Override
    public void onClick(View view) {
        // Must be attached only to EmoticonView instances, because any other view fails this cast.
        EmoticonView emoticonView = (EmoticonView) view;
        String emoticonText = emoticonView.getEmoticonText();
        int index = activity.mChatEditText.getSelectionStart();
        Editable editable = activity.mChatEditText.getEditableText();
        // getSelectionStart gives -1 when there is no cursor; that case and a cursor at the end
        // append, others insert, so cursor 0 in "hi" puts the text before "h", and selected text
        // is kept, not replaced.
        if (index < 0 || index >= editable.length()) {
            editable.append(emoticonText);
        } else {
            editable.insert(index, emoticonText);
        }

    }

}
