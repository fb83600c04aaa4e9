/*
 * Lists the boards held in the fragment's rankStore, one row each. getCount and getItem read the
 * store's list on every call, so the adapter shows whichever list the store holds at that moment.
 * Each row shows the board name, then one sub-row per week-period user rebuilt on every bind, and
 * tapping the row opens that board's detail.
 */
package com.quanelor.live.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.rank.model.RankBoard;

import java.util.ArrayList;

/**
 * One row per board of the rank overview: the board name and its week's leaders. Tapping a row
 * opens that board's detail.
 */
class RankAdapter extends BaseAdapter {
    final RankFragment fragment;

    RankAdapter(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.rankStore.getBoards().size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.rankStore.getBoards().get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot, not the board, when the board
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.rank_board_item, parent, false);
        }
        RankBoard board = (RankBoard) getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.rank_board_name_tv);
        LinearLayout usersLayout = (LinearLayout) convertView.findViewById(R.id.rank_board_users_layout);
        nameView.setText(board.getName());
        // A recycled row still holds the previous board's user rows, and clearing it first keeps
        // them from piling up.
        usersLayout.removeAllViews();
        // Period 1 is the week.
        ArrayList<RankBoard.RankUser> members = board.getPeriodList(1);
        for (int j = 0; j < members.size(); ++j) {
            View inflated = fragment.inflater.inflate(R.layout.rank_data_item, usersLayout, false);
            // A new holder is made per user row, and it appends fragment.title after each score.
            RankUserViewHolder holder = new RankUserViewHolder(fragment.title);
            holder.findViews((ViewGroup) inflated);
            holder.bind(fragment.getContext(), j, members.get(j));
            usersLayout.addView(inflated);
        }
        // The listener is set again on each bind so that a recycled row opens the board it now
        // shows.
        convertView.setOnClickListener(new RankBoardClickListener(fragment, board));
        return convertView;
    }
}
