/*
 * Draws the subscription tab from the shared SubscribeManager into two layouts: followed rooms,
 * capped at four, and all recommended rooms, both laid out two cards per row by addRows. Whenever
 * the tab resumes visible or is unhidden, it calls SubscribeManager.subscribe with reloadCallback.
 * The result returns through SubscribeReloadCallback and SubscribeHandler, and a success calls
 * reload, which loads the store again and redraws. onCreate loads the store before onCreateView
 * runs showData, which reads it.
 */
package com.quanelor.live.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.LiveRoom;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.main.LiveItemView;
import com.quanelor.live.main.home.LiveRowItem;
import com.quanelor.live.subscribe.feed.SubscribeManager;

import java.util.List;

/**
 * Tab 1: the first rooms the user follows, with an entry to all of them, and the recommended
 * rooms. It reloads each time it is shown again.
 */
public class SubscribeFragment extends Fragment {
    /**
     * Followed rooms past this count are reached only through the "all" entry.
     */
    private static final int SHOWN_SUBSCRIBE_COUNT = 4;

    private SubscribeManager subscribeStore;
    private View subscribeTitleLayout;
    private LinearLayout subscribeListLayout;
    private LinearLayout recommendListLayout;
    Handler uiHandler = new SubscribeHandler(this);
    /**
     * Held here because LiveDataManager keeps callbacks only weakly.
     */
    private LiveDataManager.Callback reloadCallback = new SubscribeReloadCallback(this);

    public SubscribeFragment() {
        // Required empty public constructor
    }

    public static SubscribeFragment newInstance() {
        SubscribeFragment fragment = new SubscribeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds rows of two room cards for the first count rooms.
     */
    static void addRows(LinearLayout layout, List rooms, int count) {
        Context context = layout.getContext();
        int width = CommonUtils.getScreenSize(context).width;
        // The clamp keeps the loop inside the list when the cap is larger than the number of
        // rooms.
        count = Math.min(count, rooms.size());
        // Steps by two: rooms 0 and 1 make row 0, rooms 2 and 3 make row 1, and with five rooms
        // the last row holds room 4 with a null right card.
        for (int i = 0; i < count; i += 2) {
            LiveItemView row = new LiveItemView(context, width);
            LiveRoom right = i + 1 < count ? (LiveRoom) rooms.get(i + 1) : null;
            row.bind(new LiveRowItem(i / 2, (LiveRoom) rooms.get(i), right));
            layout.addView(row);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeStore = SubscribeManager.getInstance(getContext());
        subscribeStore.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        subscribeTitleLayout = view.findViewById(R.id.subscribe_title_layout);
        subscribeListLayout = (LinearLayout) view.findViewById(R.id.subscribe_list_layout);
        recommendListLayout = (LinearLayout) view.findViewById(R.id.subscribe_recommend_list_layout);
        view.findViewById(R.id.subscribe_all_text).setOnClickListener(new AllSubscribeClickListener());
        showData();
        return view;
    }

    final void showData() {
        List subscribeRooms = subscribeStore.getSubscribeRooms();
        // The title hides when nothing is followed, while the recommended section is still drawn.
        subscribeTitleLayout.setVisibility(subscribeRooms.isEmpty() ? View.GONE : View.VISIBLE);
        // Both layouts are cleared first because showData runs again on every reload and would
        // otherwise stack duplicate rows.
        subscribeListLayout.removeAllViews();
        addRows(subscribeListLayout, subscribeRooms, SHOWN_SUBSCRIBE_COUNT);
        recommendListLayout.removeAllViews();
        addRows(recommendListLayout, subscribeStore.getRecommendRooms(), subscribeStore.getRecommendRooms().size());
    }

    final void reload() {
        subscribeStore.load();
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while the tab is hidden, so the request is skipped then;
        // onHiddenChanged sends it once the tab is shown.
        if (!isHidden()) {
            SubscribeManager.subscribe(getContext(), reloadCallback);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SubscribeManager.subscribe(getContext(), reloadCallback);
        }
    }
}
