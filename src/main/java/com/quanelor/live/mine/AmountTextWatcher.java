/*
 * Watches RechargeFragment's custom amount field and caps typed values at the fragment's maxAmount
 * by rewriting the EditText. afterTextChanged strips leading zeros first. The limit checks run
 * only when minAmount and maxAmount both differ from -1.
 */
package com.quanelor.live.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
    final RechargeFragment owner;

    AmountTextWatcher(RechargeFragment rechargeFragment) {
        this.owner = rechargeFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start > 1 && owner.minAmount!=-1 && owner.maxAmount!=-1) {
            int input = Integer.parseInt(s.toString());
            if (input > owner.maxAmount) {
                s = String.valueOf(owner.maxAmount);
                owner.amountEdit.setText(s);
            } else if (input < owner.minAmount) {
                s = String.valueOf(owner.minAmount);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int input=0;
        if(!TextUtils.isEmpty(s)) {
            // Deleting from the Editable edits the field in place. Typing "007" leaves "7", and an
            // entry of only zeros ends up empty.
            while (s.length() > 0 && s.charAt(0) == '0') {
                s = s.delete(0, 1);
            }
            if (!TextUtils.isEmpty(s) && owner.minAmount != -1 && owner.maxAmount != -1) {
                try {
                    // If parsing fails, input stays 0.
                    input = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                }
                // With the fragment's limit of 999999, entering 1234567 resets the text to
                // "999999". That text passes through this watcher again unchanged.
                if (input > owner.maxAmount) {
                    owner.amountEdit.setText(String.valueOf(owner.maxAmount));
                }
            }
        }
    }
}
