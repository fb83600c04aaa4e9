/*
 * Keeps one gift-count checkbox checked through the panel's selectedGiftNumBox; picking the
 * custom-count box switches to gift mode and focuses the edit field.
 */
package com.quanelor.live.player;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    CheckBoxClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedGiftNumBox != null && owner.selectedGiftNumBox != v) {
            owner.selectedGiftNumBox.setChecked(false);
        }

        owner.selectedGiftNumBox = (CheckBox) v;
        // A CheckBox toggles itself before onClick runs, so re-clicking the selected box would
        // uncheck it; this puts it back.
        owner.selectedGiftNumBox.setChecked(true);

        if (owner.selectedGiftNumBox == owner.giftNumOtherBox) {
            owner.giftMode = true;
            owner.updateEditMode();
            owner.chatEditLayout.setVisibility(View.VISIBLE);
            owner.chatEditText.requestFocus();
        }
    }
}
