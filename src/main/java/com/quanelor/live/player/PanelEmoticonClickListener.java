/*
 * Edits the chat field from the emoticon panel. The delete key removes the character before the
 * caret, or a whole bracketed emoticon code, and any other key inserts its text at the caret.
 */
package com.quanelor.live.player;

import android.text.Editable;
import android.view.View;

import com.quanelor.live.common.emoticon.EmoticonData;

class PanelEmoticonClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    PanelEmoticonClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String key = ((EmoticonView) v).getEmoticonText();

        int index = owner.chatEditText.getSelectionStart();
        Editable input = owner.chatEditText.getEditableText();
        if (key.equals(EmoticonData.getDeleteText())) {
            if (index < 0 || index >= input.length())
                index = input.length();
            if (index == 0)
                return;

            int oldIndex = index - 1;
            char c = input.charAt(oldIndex);
            // a closing bracket ends an emoticon code, which is removed as a whole
            if (c == ']') {
                // Example: in hi[ab] with the caret at 6, the character before it is ], the last [
                // at or before index 5 is at 2, and 2 to 6 is deleted, leaving hi.
                int open = input.toString().lastIndexOf('[', oldIndex);
                if (open >= 0)
                    oldIndex = open;
            }

            input.delete(oldIndex, index);

        } else {
            // With no caret (index -1) or the caret at the end, the key is appended.
            if (index < 0 || index >= input.length())
                input.append(key);
            else {
                input.insert(index, key);
            }
        }
    }
}
