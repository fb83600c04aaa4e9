/*
 * Lays out one list row as two equal-width image cells, and binds a row item's left image and
 * optional right image to them.
 */
package com.quanelor.live.main;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.quanelor.live.common.ImageCell;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.main.home.LiveRowItem;

public class LiveItemView extends LinearLayout {
    private ImageCell leftCell,rightCell;
    public LiveItemView(Context context,int width) {
        super(context);
        setupCells(width);
    }

    private void setupCells(int width){
        int space = CommonUtils.dpToPx(getContext(), 10);
        int v = CommonUtils.dpToPx(getContext(),10);
        CommonUtils.ScreenSize screenSize = CommonUtils.getScreenSize(getContext());
        // Half of 10 dp above and below each row, so adjacent rows sit 10 dp apart.
        setPadding(0,v/2,0,v/2);
        this.setLayoutParams(new AbsListView.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        this.setOrientation(HORIZONTAL);
        leftCell = new ImageCell(getContext(),screenSize.width,screenSize.height, false);
        // The outer edges get 10 dp and the inner edges 5 dp each, so the gap between the two
        // images matches the outer margins.
        leftCell.setPadding(space,0,space / 2,0);
        rightCell = new ImageCell(getContext(),screenSize.width,screenSize.height, false);
        rightCell.setPadding(space / 2,0,space,0);
        // Zero width with weight 1 on both cells splits the row width evenly between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(leftCell, params);
        addView(rightCell, params);
    }

    public void bind(LiveRowItem item){
        leftCell.setImage(item.getLeft());
        if(item.getRight() != null){
            rightCell.setImage(item.getRight());
            rightCell.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the right cell's share of the width, so a lone left
            // image stays at half width. The hidden cell still holds its previous image.
            rightCell.setVisibility(INVISIBLE);
        }
    }
}
