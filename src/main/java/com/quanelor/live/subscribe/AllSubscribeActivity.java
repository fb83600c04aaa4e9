/*
 * Shows every followed room as rows of two room cards. Two overrides hook it into
 * BaseFragmentActivity: shouldShowRefresh returns the result of SubscribeManager.subscribe for the
 * given callback, and createDataFragment supplies the fragment that draws the list.
 */
package com.quanelor.live.subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.BaseFragmentActivity;
import com.quanelor.live.subscribe.feed.SubscribeManager;

/**
 * All rooms the user follows, under a back/title bar; the refresh screen shows while loading.
 */
public class AllSubscribeActivity extends BaseFragmentActivity {

    @Override
    protected boolean shouldShowRefresh(LiveDataManager.Callback callback) {
        return SubscribeManager.subscribe(this, callback);
    }

    @Override
    protected Fragment createDataFragment() {
        return AllSubscribeFragment.newInstance();
    }

    public static class AllSubscribeFragment extends Fragment {

        public AllSubscribeFragment() {
            // Required empty public constructor
        }

        public static AllSubscribeFragment newInstance() {
            AllSubscribeFragment fragment = new AllSubscribeFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_all_subscribe, container, false);
            LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.all_subscribe_list_layout);
            // The fragment loads the store itself before drawing, so it shows whatever
            // subscription data the store holds when its view is created.
            SubscribeManager subscribeStore = SubscribeManager.getInstance(getContext());
            subscribeStore.load();
            // Passing the full size as the count draws every followed room, whereas the
            // subscription tab caps it at four.
            SubscribeFragment.addRows(listLayout, subscribeStore.getSubscribeRooms(), subscribeStore.getSubscribeRooms().size());
            return view;
        }
    }
}
