/*
 * Opens the logout confirmation dialog from the settings screen and wires its two buttons to
 * LogoutCancelListener and LogoutConfirmListener. Those listeners reach the fragment through this
 * listener's owner field.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanelor.live.R;

class LogoutClickListener implements View.OnClickListener {
    final SettingsFragment owner;

    LogoutClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(owner.getActivity()).create();
        // The dialog must be shown before its window content is replaced. AlertDialog installs its
        // own layout when it is first shown, which would overwrite an earlier setContentView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.setting_logout_dialog);
        TextView logout_text = (TextView) window.findViewById(R.id.logout_text);
        Button logout_cancal = (Button) window.findViewById(R.id.logout_cancal);
        Button logout_confirm = (Button) window.findViewById(R.id.logout_confirm);
        logout_text.setText(owner.getString(R.string.logout_text));
        // Both listeners receive this dialog so they can dismiss it.
        logout_cancal.setOnClickListener(new LogoutCancelListener(this, dialog));
        logout_confirm.setOnClickListener(new LogoutConfirmListener(this, dialog));
    }
}
