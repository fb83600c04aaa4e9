/*
 * Builds a vertical stack of gift banners over the player. A spacer whose height is topPadding and
 * a rolling subtitles view always take the first two child slots. Each addGiftAnim call builds a
 * GiftAnimItem and either attaches its banner at once or queues it when the stack is full. The
 * LayoutTransition slides banners in and out, and its listener starts a banner's count-up only
 * after the slide-in ends. When that count-up finishes, GiftAnimFinishListener calls
 * onItemFinished, which removes the banner and promotes one queued item.
 */
package com.quanelor.live.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

import java.util.LinkedList;

public class GiftAnimContainer extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Items waiting for room, oldest first: addGiftAnim appends to the end and onItemFinished
     * takes from index 0.
     */
    private LinkedList pendingItems;
    /**
     * Empty view kept at child index 0 that pushes the banners down by topPadding; setTopPadding
     * resizes it in place.
     */
    private View spacer;
    private int topPadding;

    public GiftAnimContainer(Context context, int topPadding) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        setOrientation(LinearLayout.VERTICAL);
        this.pendingItems = new LinkedList<>();
        // Both animators are loaded before the transition is built, because the transition assigns
        // one to appearing children and the other to disappearing ones.
        Animator slideIn = AnimatorInflater.loadAnimator(this.context, R.animator.gift_anim_slide_in);
        Animator slideOut = AnimatorInflater.loadAnimator(this.context, R.animator.gift_anim_slide_out);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(750L);
        // Banners slide in when added and slide out when removed, each over 750 ms.
        transition.setAnimator(LayoutTransition.APPEARING, slideIn);
        transition.setAnimator(LayoutTransition.DISAPPEARING, slideOut);
        setLayoutTransition(transition);
        // Starting the number view from the transition's end means counting does not begin while
        // the banner is still sliding in.
        transition.addTransitionListener(new GiftAnimTransitionListener(this));
        this.topPadding = topPadding;
        // Must come after topPadding is stored, because the spacer takes its height from that
        // field.
        addSpacer();
    }

    /**
     * Removing the banner runs the slide-out transition. The child count includes the spacer and
     * subtitles view, so with maxVisibleItems 4 the check below allows at most three banners; at
     * most one pending item is promoted for each banner that finishes.
     */
    final void onItemFinished(GiftAnimItem item) {
        removeView(item.itemView);
        if (pendingItems.size() > 0 && getChildCount() < maxVisibleItems + 1) {
            GiftAnimItem nextItem = (GiftAnimItem) pendingItems.remove(0);
            addView(nextItem.itemView);
            nextItem.show();
        }
    }

    /**
     * Inflates the subtitles layout without attaching it, then inserts it at index slotSecond so
     * it sits directly below the spacer.
     */
    private void addRollingSubtitles() {
        View rollingSubtitles = inflater.inflate(R.layout.rolling_subtitles, this, false);
        LinearLayout danmuLayout = (LinearLayout) rollingSubtitles.findViewById(R.id.ll_danmu);
        TextView rollingSubtitles1 = (TextView) rollingSubtitles.findViewById(R.id.rolling_sub_tv1);
        LinearLayout danmuLayout1 = (LinearLayout) rollingSubtitles.findViewById(R.id.ll_danmu1);
        TextView rollingSubtitles2 = (TextView) rollingSubtitles.findViewById(R.id.rolling_sub_tv2);

        addView(rollingSubtitles, slotSecond);
    }

    /**
     * Asks every number view from index slotSecond onward to start if it is idle; children that
     * have no number view are skipped by the null check. The loop runs only when there is at least
     * one child past slotSecond, i.e. at least one banner.
     */
    public void startNumberAnims() {
        if (getChildCount() > slotSecond + 1) {
            for (int i = slotSecond; i < getChildCount(); i++) {
                View child = getChildAt(i);
                AnimGiftNumView numView = (AnimGiftNumView) child.findViewById(R.id.gift_anim_num_view);
                if (numView != null) {
                    numView.startIfIdle();
                }
            }
        }
    }

    /**
     * Example: spacer, subtitles and two banners make 4 children, and 4 < 5, so a new banner is
     * attached and shown. With three banners there are 5 children, so the item waits in
     * pendingItems. show() fills in text and icons; the count itself starts when the slide-in
     * ends.
     */
    public void addGiftAnim(int count, String giftIconUrl, String senderIconUrl, String senderName) {
        GiftAnimItem item = new GiftAnimItem(count, giftIconUrl, senderIconUrl, senderName);
        if (getChildCount() < maxVisibleItems + 1) {
            addView(item.itemView);
            item.show();
        } else {
            pendingItems.add(item);
        }
    }

    /**
     * Adds the spacer first so it takes index 0; addRollingSubtitles then inserts its view at
     * index 1.
     */
    public void addSpacer() {
        spacer = new View(context);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, topPadding);
        spacer.setLayoutParams(layout);
        addView(spacer);
        addRollingSubtitles();
    }

    /**
     * Changes the height on the existing spacer's layout params and requests a new layout instead
     * of replacing the view, so the child indices stay the same.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        spacer.getLayoutParams().height = topPadding;
        spacer.requestLayout();
    }

    /**
     * Child indices of the spacer and the subtitles view; banners follow after them.
     */
    private final int slotFirst = 0;
    private final int slotSecond = 1;
    /**
     * Compared as maxVisibleItems + 1 against the whole child count, which leaves room for three
     * banners beside the two fixed children.
     */
    private final int maxVisibleItems = 4;

    /**
     * One gift banner: inflated once in the constructor, filled in by show(), and handed back to
     * its container by the finish callback when the number animation ends.
     */
    class GiftAnimItem {
        final GiftAnimContainer container;
        private AnimGiftNumView numView;
        private TextView senderNameView;
        private ImageView giftIconView;
        private ImageView senderIconView;
        private int giftCount;
        private View itemView;
        private ImageSource giftIcon;
        private ImageSource senderIcon;
        private String userName;
        /**
         * One callback per item, so the container learns exactly which banner to remove.
         */
        private AnimGiftNumView.AnimFinishCallback finishCallback = new GiftAnimFinishListener(this);

        GiftAnimItem(int giftCount, String giftIconUrl, String senderIconUrl, String senderName) {
            this.container = GiftAnimContainer.this;
            this.giftCount = giftCount;
            this.userName = senderName;
            this.giftIcon = new ImageSource(giftIconUrl);
            this.senderIcon = new ImageSource(senderIconUrl);
            this.giftIcon.setPlaceholderRes(R.mipmap.gift_icon_default);
            this.senderIcon.setPlaceholderRes(R.mipmap.player_actor_logo_default);

            // The container is passed for layout params but the view is not attached; addGiftAnim
            // or onItemFinished attaches it later.
            itemView = inflater.inflate(R.layout.gift_num_anim_layout, GiftAnimContainer.this, false);
            senderIconView = (ImageView) itemView.findViewById(R.id.gift_anim_sender_icon_iv);
            senderNameView = (TextView) itemView.findViewById(R.id.gift_anim_sender_name_tv);
            giftIconView = (ImageView) itemView.findViewById(R.id.gift_anim_gift_icon_iv);
            numView = (AnimGiftNumView) itemView.findViewById(R.id.gift_anim_num_view);

            // The number view calls this when its animation ends, which leads to onItemFinished.
            numView.setAnimFinishCallback(finishCallback);
        }

        public void show() {
            numView.setGiftNumber(giftCount);
            senderNameView.setText(userName);

            giftIcon.loadInto(context, giftIconView);
            senderIcon.loadInto(context, senderIconView);
        }
    }
}
