/*
 * Shows the ranking boards list: onCreate gets RankDataManager and loads all boards, and
 * onCreateView builds a ListView with a gift star header on top and RankAdapter supplying the
 * rows. A click on the header, or on its more layout, opens the gift star detail screen through
 * RankHeaderClickListener.
 */
package com.quanelor.live.rank;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.rank.model.RankDataManager;

public class RankFragment extends Fragment {

    RankDataManager rankStore;
    LayoutInflater inflater;
    String title;
    private View.OnClickListener headerClickListener = new RankHeaderClickListener(this);
    /**
     * Created at field initialization, before rankStore is set in onCreate; it is attached to the
     * list only in onCreateView.
     */
    private BaseAdapter adapter = new RankAdapter(this);
    private ListView listView;



    public RankFragment() {
        // Required empty public constructor
    }


    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }


        title = "";
        inflater = LayoutInflater.from(getContext());
        rankStore = RankDataManager.getInstance(getContext());
        rankStore.loadBoards(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_rank, container, false);
        listView = (ListView) root.findViewById(R.id.rank_fragment_list_view);
        // Inflated with no parent because addHeaderView makes the list its container.
        View header = inflater.inflate(R.layout.rank_gift_star_view, null, false);
        header.findViewById(R.id.rank_gift_star_more_layout).setOnClickListener(headerClickListener);
        header.setOnClickListener(headerClickListener);

        // A transparent selector hides the list's default pressed highlight on rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Added before setAdapter and marked selectable, so taps on the header register.
        listView.addHeaderView(header, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);

        return root;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RankFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RankFragment");

    }

}
