/*
 * Confirm button of the custom amount editor. A non-empty entry becomes the custom option's coin
 * count. Then the editor is cleared and unfocused, the keyboard is hidden and the overlay is made
 * invisible.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditConfirmListener implements View.OnClickListener {
    final RechargeFragment owner;

    EditConfirmListener(RechargeFragment rechargeFragment) {
        this.owner = rechargeFragment;
    }

    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(owner.amountEdit.getText().toString())){
            int amount = Integer.parseInt(owner.amountEdit.getText().toString());
            owner.customCoinOption.setCoins(amount);
            // The label reads selectedCoin, not the custom option. It shows the new amount only
            // when the custom tile is the one selected.
            owner.coinsText.setText(Integer.toString(owner.selectedCoin.coins * 100));
        }
        owner.amountEdit.setText("");
        owner.amountEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.amountEdit.getWindowToken(), 0);
        owner.editLayout.setVisibility(View.INVISIBLE);
    }
}
