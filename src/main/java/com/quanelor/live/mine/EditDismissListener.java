/*
 * Closes RechargeFragment's custom amount editor when the area around it is tapped. The typed text
 * and the custom coin count are left as they were.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditDismissListener implements View.OnClickListener {
    final RechargeFragment owner;

    EditDismissListener(RechargeFragment rechargeFragment) {
        this.owner = rechargeFragment;
    }

    @Override
    public void onClick(View v) {
        owner.amountEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.amountEdit.getWindowToken(), 0);
        // INVISIBLE, unlike GONE, keeps the space the overlay takes in the layout.
        owner.editLayout.setVisibility(View.INVISIBLE);
    }
}
