/*
 * Builds a room card entirely in code. A FrameLayout stacks the cover with two labels over it,
 * followed by a title line and a row holding the actor's name and level. The constructor fixes the
 * cover height from the screen width. setImage then fills every view from a LiveRoom and lets the
 * room attach the card's click. The views are created only in the constructor, and setImage writes
 * into them.
 */
package com.quanelor.live.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.chat.LiveRoom;

/**
 * One room card: the cover with the live state and the viewer count on it, the title, and the
 * actor's name and level. A tap opens the room.
 */
public class ImageCell extends LinearLayout {
    /**
     * The constructor sets these view references once; setImage only changes their content.
     */
    private ImageView coverView;
    private TextView liveStateView;
    private TextView viewerCountView;
    private TextView titleView;
    private TextView actorNameView;
    private TextView actorLevelView;

    /**
     * fullWidth tells whether the card spans the screen width or half of it; the cover keeps a
     * 16:9 shape of that width.
     */
    public ImageCell(Context context, int screenWidth, int screenHeight, boolean fullWidth) {
        super(context);
        setOrientation(VERTICAL);
        // The multiplication runs before the division, in int math. A half-width card on a 1080 px
        // screen gives 540 * 9 / 16 = 303; dividing first would give 297.
        int coverHeight = (fullWidth ? screenWidth : screenWidth / 2) * 9 / 16;
        // 4 dp of horizontal padding, used only by the two labels on the cover.
        int padding = CommonUtils.dpToPx(context, 4);

        FrameLayout coverLayout = new FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover gets a fixed height and the parent's width, and CENTER_CROP fills that box by
        // cropping the image.
        coverLayout.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, coverHeight));
        liveStateView = new TextView(context);
        liveStateView.setTextColor(ContextCompat.getColor(context, R.color.white));
        liveStateView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_main));
        liveStateView.setPadding(padding, 0, padding, 0);
        // FrameLayout draws children in the order they are added, so this label lies over the
        // cover at its top-left corner.
        coverLayout.addView(liveStateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        viewerCountView = new TextView(context);
        viewerCountView.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewerCountView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_translate_transparent));
        viewerCountView.setPadding(padding, 0, padding, 0);
        // The viewer count sits over the cover at its bottom-right corner.
        coverLayout.addView(viewerCountView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // The wrap-content height of the frame follows the fixed cover height.
        addView(coverLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        // A long title is kept to one line and cut with an ellipsis at the end.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_normal_black));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout actorLayout = new LinearLayout(context);
        actorLayout.setOrientation(HORIZONTAL);
        actorNameView = new TextView(context);
        actorNameView.setSingleLine(true);
        actorNameView.setEllipsize(TextUtils.TruncateAt.END);
        actorNameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_normal_gray));
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // A width of 0 with weight 1 gives the name all the space the level label leaves free. A
        // long name is therefore ellipsized, while the level stays whole.
        nameParams.weight = 1;
        actorLayout.addView(actorNameView, nameParams);
        actorLevelView = new TextView(context);
        actorLevelView.setTextColor(ContextCompat.getColor(context, R.color.color_main));
        actorLayout.addView(actorLevelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(LiveRoom room) {
        // The room's cover image object does the image loading into coverView.
        room.getCoverImage().loadInto(getContext(), coverView);
        liveStateView.setText(room.isLive() ? R.string.live_cell_living : R.string.live_cell_not_living);
        // The format string takes the room's viewer count as its argument; the level label below
        // uses the same pattern.
        viewerCountView.setText(getContext().getString(R.string.live_cell_viewer_count, room.getViewerCount()));
        titleView.setText(room.getTitle());
        actorNameView.setText(room.getActorName());
        actorLevelView.setText(getContext().getString(R.string.live_cell_actor_level, room.getActorLevel()));
        // The room sets the click handling on the whole card.
        room.bindClick(this);
    }
}
