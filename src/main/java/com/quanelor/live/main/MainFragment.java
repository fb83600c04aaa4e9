/*
 * Inflates the home layout and starts or stops the list view's banner with the fragment's
 * lifecycle and visibility, so the banner runs only while the fragment is both resumed and shown.
 * onCreateView must run before these callbacks, because they all use the list view it finds.
 */
package com.quanelor.live.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanelor.live.R;

/**
 * Tab 0: the home list of banners and live rooms. The banner scrolls only while the tab is on
 * screen.
 */
public class MainFragment extends Fragment {
    private LiveListView listView;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        listView = (LiveListView) view.findViewById(R.id.main_live_list_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes while hidden, such as a tab not in front, keeps its banner
        // stopped until onHiddenChanged(false).
        if (!isHidden()) {
            listView.startBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stops on every pause, hidden or not, so only the next resume or show decides
        // whether it restarts.
        listView.stopBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing happen without pause or resume, so this is the only place that
        // handles a tab switch.
        if (hidden) {
            listView.stopBanner();
        } else {
            listView.startBanner();
        }
    }
}
