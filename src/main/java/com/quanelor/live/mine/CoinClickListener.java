/*
 * Click handler bound to one CoinOption tile. It keeps RechargeFragment's single selected option
 * and its label in step.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CoinClickListener implements View.OnClickListener {
    final RechargeFragment.CoinOption coinOption;

    final RechargeFragment owner;

    CoinClickListener(RechargeFragment.CoinOption coinOption, RechargeFragment rechargeFragment) {
        this.coinOption = coinOption;
        this.owner = rechargeFragment;
    }

    @Override
    public void onClick(View v) {
        // Tapping the custom tile also opens the amount editor and raises the soft keyboard on the
        // amount field.
        if (coinOption == owner.customCoinOption) {
            owner.editLayout.setVisibility(View.VISIBLE);
            owner.amountEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(owner.amountEdit, 0);
        }
        // Clicking the tile that is already selected changes nothing. Otherwise the old tile is
        // unchecked first, so only one tile shows as checked.
        if (coinOption != owner.selectedCoin) {
            if (owner.selectedCoin != null) {
                owner.selectedCoin.setChecked(false);
            }
            owner.selectedCoin = coinOption;
            owner.selectedCoin.setChecked(true);

            // The label shows coins times 100, so the 50 tile displays 5000.
            owner.coinsText.setText(Integer.toString(owner.selectedCoin.coins * 100));
        }
    }
}
