/*
 * Fixed-size square cell for one emoticon: a 32dp icon is centered with an 8dp margin on each
 * side, giving 48dp. setViewData loads the icon and stores the text that EmoticonClickListener
 * inserts. A cell can therefore be filled with any emoticon and filled again with another.
 * computeViewSize gives the same size without building a view.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.common.emoticon.EmoticonData;

public class EmoticonView extends RelativeLayout {
    private int emoticonId;
    private String emoticonText;
    private ImageView iconView;
    private int width;
    private int height;
    private int iconWidth;
    private int iconHeight;

    public EmoticonView(Context context) {
        super(context);
        int margin = CommonUtils.dpToPx(context, 8.0F);
        iconWidth = CommonUtils.dpToPx(context, 32.0F);
        iconHeight = iconWidth;
        width = margin * 2 + iconWidth;
        height = width;

        // AbsListView.LayoutParams sizes the cell for a list or grid parent such as GridView.
        setLayoutParams(new AbsListView.LayoutParams(width, height));
        initIcon(context);
    }

    /**
     * Same 8dp * 2 + 32dp formula as the constructor, without creating a view; the two must change
     * together.
     */
    public static int computeViewSize(Context context) {
        return CommonUtils.dpToPx(context, 8.0F) * 2
            + CommonUtils.dpToPx(context, 32.0F);
    }

    private void initIcon(Context context) {
        iconView = new ImageView(context);
        // CENTER_INSIDE scales the drawable down to fit the 32dp box but never scales it up.
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(iconView, layoutParams);
    }

    public int getEmoticonId() {
        return emoticonId;
    }

    public String getEmoticonText() {
        // Null until setViewData has run.
        return emoticonText;
    }

    public int getViewHeight() {
        return height;
    }

    public int getViewWidth() {
        return width;
    }

    /**
     * The resource id is set on the ImageView directly, so it must name a drawable.
     */
    public void setViewData(EmoticonData.Emoticon emoticon) {
        emoticonText = emoticon.text;
        emoticonId = emoticon.resourceId;
        iconView.setImageResource(emoticonId);
    }
}
