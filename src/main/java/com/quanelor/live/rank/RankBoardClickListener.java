package com.quanelor.live.rank;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.rank.model.RankBoard;

/**
 * Opens the detail screen of one board, titled by the board's name.
 */
class RankBoardClickListener implements View.OnClickListener {
    final RankFragment fragment;
    final RankBoard board;

    RankBoardClickListener(RankFragment fragment, RankBoard board) {
        this.fragment = fragment;
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openRankDetail(fragment.getContext(), board.getName(), board.getType());
    }
}
