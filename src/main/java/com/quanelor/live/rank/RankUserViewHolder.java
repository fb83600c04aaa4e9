package com.quanelor.live.rank;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.rank.model.RankBoard;

/**
 * Views of one rank_data_item row: position, avatar, nickname and score. The title is put after
 * the score.
 */
class RankUserViewHolder {
    private String title;
    private TextView numberText;
    private ImageView iconView;
    private TextView nameText;
    private TextView scoreText;

    RankUserViewHolder(String title) {
        this.title = title;
    }

    void findViews(ViewGroup root) {
        numberText = (TextView) root.findViewById(R.id.rank_data_item_number_tv);
        iconView = (ImageView) root.findViewById(R.id.rank_data_item_icon_iv);
        nameText = (TextView) root.findViewById(R.id.rank_data_item_name_tv);
        scoreText = (TextView) root.findViewById(R.id.rank_data_item_score_tv);
    }

    /**
     * rank is 0-based; the row shows it 1-based.
     */
    void bind(Context context, int rank, RankBoard.RankUser user) {
        numberText.setText(Integer.toString(rank + 1));
        nameText.setText(user.getNickName());
        scoreText.setText(user.getScore() + title);
        user.getIcon().loadInto(context, iconView);
    }
}
