/*
 * Shows the user's badges in a list. onCreateView sets an empty list and the adapter, then asks
 * LoginManager to load badges. On success BadgeCallback posts message 0 to BadgeHandler, which
 * swaps in the repository's badge list and refreshes the adapter. Resume and pause report page
 * start and end to the analytics agent.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.chat.Badge;
import com.quanelor.live.mine.data.LoginManager;

import java.util.ArrayList;

public class BadgeFragment extends Fragment {

    private ListView listView;

    /**
     * Built with the fragment, so it delivers to the looper of the thread that constructed it;
     * callbacks route list updates through it.
     */
    Handler handler = new BadgeHandler(this);

    LoginManager repository;
    /**
     * Raw list read by the adapter; it is replaced wholesale by BadgeHandler and never edited in
     * place here.
     */
    ArrayList infos;

    BaseAdapter adapter = new BadgeListAdapter(this);
    LayoutInflater inflater;

    public BadgeFragment() {
    }

    public static BadgeFragment newInstance() {
        BadgeFragment fragment = new BadgeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the numeric code lies outside 200 to 499, e.g. "500" or "101"; codes 200 to 499,
     * such as "404", give false, as do unparseable or null codes.
     */
    final boolean isErrorResponse(Badge badge) {
        String code = badge.getCode();
        try {
            int intCode = Integer.parseInt(code);
            return !(intCode >= 200 && intCode < 500);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        inflater = LayoutInflater.from(getContext());
        // The singleton is given the application context rather than the activity.
        repository = LoginManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_badge, container, false);
        listView = (ListView) view.findViewById(R.id.mine_badge_detail_list_view);
        infos = new ArrayList();
        listView.setAdapter(adapter);
        repository.loadBadges(getContext(), new BadgeCallback(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("listview", "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("listview", "onResume");
        MobclickAgent.onPageStart("MineActivity_MineBadgeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("listview", "onPause");
        MobclickAgent.onPageEnd("MineActivity_MineBadgeFragment");
    }
}
