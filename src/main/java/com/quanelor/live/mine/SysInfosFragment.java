/*
 * Shows system messages. onCreate loads stored messages into LoginManager, and each resume asks it
 * to refresh. SysInfosCallback then posts message 0 so SysInfosHandler installs the repository's
 * list and redraws. Pause empties the shown list, so every return to the page starts empty until
 * the refresh result arrives.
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
import com.quanelor.live.mine.data.LoginManager;

import java.util.LinkedList;

public class SysInfosFragment extends Fragment {

    private ListView listView;

    Handler handler = new SysInfosHandler(this);

    LoginManager repository;
    /**
     * Starts as an empty LinkedList in onCreateView; SysInfosAdapter reads it and removes entries
     * from it by position on delete.
     */
    LinkedList infos;

    BaseAdapter adapter = new SysInfosAdapter(this);
    LayoutInflater inflater;

    public SysInfosFragment() {
    }

    public static SysInfosFragment newInstance() {
        SysInfosFragment fragment = new SysInfosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        inflater = LayoutInflater.from(getContext());
        repository = LoginManager.getInstance(getContext());
        // Runs before any view exists, so stored messages are in the repository before the first
        // refresh.
        repository.loadStoredSysMsgs(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys_infos, container, false);
        listView = (ListView)view.findViewById(R.id.mine_sys_infos_list_view);
        infos = new LinkedList();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the singleton again on each start; onResume depends on this field being set.
        repository = LoginManager.getInstance(getContext());
        Log.d("sysinfofragment", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        repository.refreshSysMsgs(getContext(), new SysInfosCallback(this));
        MobclickAgent.onPageStart("MineActivity_SysInfosFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears whichever list infos points to at this moment, which after a refresh is the one
        // getSysMsgList returned.
        infos.clear();
        adapter.notifyDataSetChanged();
        MobclickAgent.onPageEnd("MineActivity_SysInfosFragment");
    }
}
