/*
 * Static helpers that open the app's screens by building an explicit Intent, adding the extras
 * each target reads and starting it from the given Context. BaseFragmentActivity shows the
 * "titleName" extra as its title, so several helpers fill that extra from an argument or a string
 * resource. requireLogin is the only path with state: it either opens the login screen directly or
 * first shows a progress dialog and waits for ChatManager to load, and it keeps that ChatManager
 * in a static field.
 */
package com.quanelor.live.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.mine.AboutUsActivity;
import com.quanelor.live.mine.FeedbackActivity;
import com.quanelor.live.mine.MineActivity;
import com.quanelor.live.mine.RechargeActivity;
import com.quanelor.live.player.PlayerActivity;
import com.quanelor.live.player.ShareActivity;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.rank.GiftStarDetailActivity;
import com.quanelor.live.rank.RankDetailActivity;
import com.quanelor.live.subscribe.AllSubscribeActivity;

public class ActivityLauncher {

    /**
     * Holds the last ChatManager that requireLogin obtained; it is written there and read nowhere
     * else in this class.
     */
    private static ChatManager imClient;

    /**
     * Only records in ConfigPrefs that home was pressed; no activity is started.
     */
    public static void openMain(Context context){
        ConfigPrefs.saveHomePressed(context, true);
    }

    public static void openAllSubscribe(Context context, String tabName) {
        Intent allSubscibeIntent = new Intent(context, AllSubscribeActivity.class);
        allSubscibeIntent.putExtra("titleName", tabName);
        context.startActivity(allSubscibeIntent);
    }

    public static void openRankDetail(Context context, String tabName, int rankDataType) {
        Intent rankDetailIntent = new Intent(context, RankDetailActivity.class);
        rankDetailIntent.putExtra("titleName", tabName);
        rankDetailIntent.putExtra("rankDataType", rankDataType);
        context.startActivity(rankDetailIntent);
    }

    /**
     * roomId and actorLevel are stored as int extras, so PlayerActivity must read them with
     * getIntExtra under these same keys.
     */
    public static void openPlayer(Context context, String actorName, int actorLevel, String roomTitle, String coverImage, int roomId){
        Intent playIntent = new Intent(context, PlayerActivity.class);
        playIntent.putExtra("coverImagePath", coverImage);
        playIntent.putExtra("playRoomTitle", roomTitle);
        playIntent.putExtra("playActorName", actorName);
        playIntent.putExtra("playActorLevel", actorLevel);
        playIntent.putExtra("playRoomId", roomId);
        context.startActivity(playIntent);
    }

    public static void openBlank(Context context){
    }

    /**
     * Nothing opens when showFragmentIndex is 5 or more, so 5 is ignored with no error while 0 to
     * 4 reach MineActivity; negative values are not rejected here.
     */
    public static void openMine(Context context, String tabName, int showFragmentIndex) {
        if(showFragmentIndex < 5) {
            Intent mineIntent = new Intent(context, MineActivity.class);
            mineIntent.putExtra("titleName", tabName);
            mineIntent.putExtra("showFragmentIndex", showFragmentIndex);
            context.startActivity(mineIntent);
        }
    }

    public static void openGiftStarDetail(Context context) {
        Intent giftStarIntent = new Intent(context, GiftStarDetailActivity.class);
        String titleName = context.getString(R.string.rank_gift_star_week);
        giftStarIntent.putExtra("titleName", titleName);
        context.startActivity(giftStarIntent);
    }

    public static void openRecharge(Context context) {
        Intent rechargeIntent = new Intent(context, RechargeActivity.class);
        String titleName = context.getString(R.string.mine_recharge_btn);
        rechargeIntent.putExtra("titleName", titleName);
        context.startActivity(rechargeIntent);
    }

    public static void openAboutUs(Context context) {
        Intent aboutUsIntent = new Intent(context, AboutUsActivity.class);
        context.startActivity(aboutUsIntent);
    }

    public static void openFeedback(Context context) {
        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
        context.startActivity(feedbackIntent);
    }

    /**
     * The context must be an Activity, because both paths end in startActivityForResult with
     * request code 0 on a cast to Activity. With no stored IM token, a spinner dialog is shown and
     * ChatManager loads first, and LoginWaitCallback opens LoginActivity only if that load
     * succeeds. With a token present, LoginActivity opens at once.
     */
    public static void requireLogin(Context context) {
        if (TextUtils.isEmpty(ConfigPrefs.getImSession(context).getToken())) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            // Back and the Cancel button can close the dialog, but a touch outside it cannot.
            // Cancelling only hides the dialog, because the cancel listener does nothing and
            // nothing here stops the chat load.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.notify_title);
            dialog.setOnKeyListener(new BackKeyIgnoreListener());
            dialog.setOnCancelListener(new NoOpCancelListener());
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getResources().getString(R.string.cancel_btn),
                    new CancelDialogClickListener());
            dialog.setMessage(context.getResources().getString(R.string.im_id_getting_dialog_content));
            dialog.show();

            Boolean retry = false;
            do {
                imClient = ChatManager.getInstance(context);
                // The callback is given the dialog so that it can dismiss it on success.
                imClient.addCallbackAndLoad(new LoginWaitCallback(dialog, context));
            } while (retry);
        }
        else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            ((Activity)context).startActivityForResult(loginIntent, 0);
        }
    }

    public static void openShare(Context context) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        context.startActivity(shareIntent);
    }
}
