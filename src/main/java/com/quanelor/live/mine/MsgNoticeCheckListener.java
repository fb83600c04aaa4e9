/*
 * Mirrors the message-notice checkbox onto SettingsFragment's PushAgent: push is enabled when the
 * box is checked and disabled when it is unchecked.
 */
package com.quanelor.live.mine;

import android.widget.CompoundButton;

class MsgNoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment owner;

    MsgNoticeCheckListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            owner.pushAgent.enable();
        }else{
            owner.pushAgent.disable();
        }
    }
}
