/*
 * Renders system messages from the fragment's infos list, each row either collapsed or expanded. A
 * collapsed row shows a title colored by its read flag, a note and a delete button; an expanded
 * row shows title, note and a collapse button. Tapping a row toggles MineItem's expanded flag and
 * marks it read when opening, and the buttons collapse the item or delete it both locally and on
 * the server. Every change mutates the item or list and then calls notifyDataSetChanged, and
 * getView rebinds from that state.
 */
package com.quanelor.live.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.mine.data.MineItem;

class SysInfosAdapter extends BaseAdapter {

    final SysInfosFragment fragment;

    SysInfosAdapter(SysInfosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Reads fragment.infos at call time, so the fragment may replace the list and the next
        // notify picks it up.
        return fragment.infos.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an earlier entry is deleted.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        SysInfoViewHolder sysHolder;
        // A recycled row already carries its holder in the tag set below, so view lookups happen
        // once per row view.
        if(convertView != null){
            sysHolder = (SysInfoViewHolder) convertView.getTag();
        } else {
            sysHolder = new SysInfoViewHolder();
            convertView =  fragment.inflater.inflate(R.layout.mine_sys_info_item, parent, false);
            sysHolder.bindViews(convertView);
            convertView.setTag(sysHolder);
        }
        // Rebinding always runs, because a recycled row may have shown a different item or state.
        sysHolder.bindItem(i);
        // A new listener per bind captures the current position and replaces the old one.
        convertView.setOnClickListener(new SysInfoToggleListener(i));
        return convertView;
    }

    class SysInfoViewHolder {

        private ViewGroup collapseLayout;
        private ImageView collapseIcon;
        private TextView collapseTitle;
        private TextView collapseDes;
        private TextView collapseDelButton;

        private ViewGroup expandLayout;
        private ImageView expandIcon;
        private TextView expandTitle;
        private TextView expandDes;
        private TextView expandCollapseButton;

        private void bindViews(View v) {
            collapseLayout = (ViewGroup) v.findViewById(R.id.sys_info_collapse_layout);
            collapseIcon = (ImageView) v.findViewById(R.id.sys_info_collapse_iv);
            collapseTitle = (TextView) v.findViewById(R.id.sys_info_collapse_title_tv);
            collapseDes = (TextView) v.findViewById(R.id.sys_info_collapse_des_tv);
            collapseDelButton = (TextView) v.findViewById(R.id.sys_info_collapse_del_btn);

            expandLayout = (ViewGroup) v.findViewById(R.id.sys_info_expand_layout);
            expandIcon = (ImageView) v.findViewById(R.id.sys_info_expand_iv);
            expandTitle = (TextView) v.findViewById(R.id.sys_info_expand_title_tv);
            expandDes = (TextView) v.findViewById(R.id.sys_info_expand_des_tv);
            expandCollapseButton = (TextView) v.findViewById(R.id.sys_info_expand_collapse_btn);
        }

        /**
         * Exactly one of the two layouts is made visible, chosen by item.isExpanded(), and only
         * that layout's button gets a fresh listener.
         */
        private void bindItem(int i) {
            MineItem item = (MineItem) getItem(i);
            if (item.isExpanded()) {
                collapseLayout.setVisibility(View.GONE);
                expandLayout.setVisibility(View.VISIBLE);
                expandTitle.setText(item.getTitle());
                expandDes.setText(item.getNotes());
                expandCollapseButton.setOnClickListener(new CollapseClickListener(i));
            } else {
                collapseLayout.setVisibility(View.VISIBLE);
                expandLayout.setVisibility(View.GONE);
                // A misRead of 1 gives the gray title; any other value, such as 0, gives the main
                // color.
                if (item.getMisRead() == 1) {
                    collapseTitle.setTextColor(fragment.getResources().getColor(R.color.text_color_normal_gray));
                } else {
                    collapseTitle.setTextColor(fragment.getResources().getColor(R.color.color_main));
                }
                collapseTitle.setText(item.getTitle());
                collapseDes.setText(item.getNotes());
                collapseDelButton.setOnClickListener(new DeleteClickListener(i));
            }
        }

        class CollapseClickListener implements View.OnClickListener {

            private int position;

            CollapseClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                MineItem item = (MineItem) fragment.infos.get(position);
                item.setExpanded(false);
                fragment.adapter.notifyDataSetChanged();
            }
        }

        class DeleteClickListener implements View.OnClickListener {

            private int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                ((MineItem)fragment.infos.get(position)).setIsDelete(1);
                // The id is read from infos before the removal below; after remove(position) the
                // same index would name the next message.
                fragment.repository.requestDeleteSysMsg(fragment.repository.getMineData().getVsId(), String.valueOf(((MineItem)fragment.infos.get(position)).getId()), new IgnoreResultCallback(this));
                fragment.repository.deleteSysMsg(position);
                // Removing shifts later rows up by one; the notify that follows rebuilds their
                // listeners with the new positions.
                fragment.infos.remove(position);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    class SysInfoToggleListener implements View.OnClickListener {

        private int position;

        SysInfoToggleListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MineItem item = (MineItem) fragment.infos.get(position);
            if (item.isExpanded()) {
                item.setExpanded(false);
            } else {
                item.setExpanded(true);
                // Marking read happens only when opening; collapsing leaves the read state as it
                // is.
                fragment.repository.markRead(position);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
