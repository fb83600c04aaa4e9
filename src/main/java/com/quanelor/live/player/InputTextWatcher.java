/*
 * Watches the panel's chat edit field, which is the custom gift-count input in gift mode and the
 * chat input otherwise. In gift mode it strips leading zeros, keeps the count within minGiftCount
 * and maxGiftCount, and copies a valid count onto the custom-count checkbox. In chat mode it cuts
 * text past the length allowed for powerType. It also swaps the send and gift buttons by whether
 * the field is empty.
 */
package com.quanelor.live.player;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {

    final ChatGiftPanel owner;

    InputTextWatcher(ChatGiftPanel owner) {
        this.owner = owner;
    }

    /**
     * The typed gift count. A count too large for an int is over any maximum; text that is not a
     * number counts as 0.
     */
    static int parseGiftCount(CharSequence s) {
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException ex) {
            return TextUtils.isDigitsOnly(s) ? Integer.MAX_VALUE : 0;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clamping here happens only for edits at the third character or later, so one- or
        // two-digit counts are left to afterTextChanged. Example: with max 999, typing 1234 gives
        // start 3 and 1234 > 999, so the text becomes 999.
        if (owner.giftMode && start > 1) {
            // A bound of -1 means it is not set, and then no clamping is done.
            if (owner.maxGiftCount!=-1&&owner.minGiftCount!=-1) {
                int iNum = parseGiftCount(s);
                if (iNum > owner.maxGiftCount) {
                    String str = String.valueOf(owner.maxGiftCount);
                    owner.chatEditText.setText(str);
                } else if (iNum < owner.minGiftCount) {
                    String str = String.valueOf(owner.minGiftCount);
                    owner.chatEditText.setText(str);
                }
            }
        } else if (!owner.giftMode) {
            ChatGiftPanel.TextWidthInfo chatContent;
            Editable input = owner.chatEditText.getText();
            chatContent = owner.measureTextWidth(input.toString());
            // powerType 3 allows 20 measured units and any other type 40; wide text is cut to half
            // as many characters. Example: powerType 3 and 25 narrow characters keep the first 20.
            if (owner.powerType==3) {
                if (chatContent.length > 20) {
                    int index = Selection.getSelectionEnd(input);
                    String curr = input.toString();
                    String last;
                    if (chatContent.isWide) {
                        last = curr.substring(0, 10);
                    } else {
                        last = curr.substring(0, 20);
                    }
                    owner.chatEditText.setText(last);
                    input = owner.chatEditText.getText();
                    // setText moves the caret, so the old end is put back, capped at the new
                    // length.
                    Selection.setSelection(input, index > input.length() ? input.length() : index);
                }
            } else {
                if (chatContent.length > 40) {
                    int index = Selection.getSelectionEnd(input);
                    String curr = input.toString();
                    String last;
                    if (chatContent.isWide) {
                        last = curr.substring(0, 20);
                    } else {
                        last = curr.substring(0, 40);
                    }
                    owner.chatEditText.setText(last);
                    input = owner.chatEditText.getText();
                    Selection.setSelection(input, index > input.length() ? input.length() : index);
                }
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            if (owner.giftMode) {
                // Leading zeros go first, so 007 becomes 7; each delete calls this watcher again.
                while (s.length() > 0 && s.charAt(0) == '0') {
                    s.delete(0, 1);
                }
                if (!TextUtils.isEmpty(s)) {
                    int limit = 0;
                    if (owner.maxGiftCount!=-1&&owner.minGiftCount!=-1) {
                        limit = parseGiftCount(s);
                        if (limit > owner.maxGiftCount) {
                            limit = owner.maxGiftCount;
                            owner.chatEditText.setText(String.valueOf(owner.maxGiftCount));
                        }
                    }

                    // limit stays 0 when either bound is unset, so the custom-count box then keeps
                    // its old text and tag; otherwise its tag holds the count as an Integer.
                    if (limit > 0) {
                        owner.giftNumOtherBox.setText(owner.chatEditText.getText());
                        owner.giftNumOtherBox.setTag(limit);
                    }
                }
            }
            owner.sendButton.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the gift button's space while send shows; GONE frees the send
            // button's space when the field is empty.
            owner.giftButton.setVisibility(View.INVISIBLE);
        } else {
            owner.sendButton.setVisibility(View.GONE);
            owner.giftButton.setVisibility(View.VISIBLE);
        }
    }
}
