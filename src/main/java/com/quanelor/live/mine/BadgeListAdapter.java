/*
 * Feeds BadgeFragment's infos list to a list view, one row per badge, and turns check box toggles
 * into badge status updates. getView reuses rows through a BadgeViewHolder kept in the view tag,
 * and bind fills in the icon, name, remark, an optional valid-date line and the check box.
 * BadgeCheckListener compares the new state with the badge's isInUse value and calls
 * owner.repository.updateBadgeStatus only when they differ, passing a BadgeCheckCallback. All
 * reads go through owner.infos, so each row shows whatever that list holds when it is bound.
 */
package com.quanelor.live.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelor.live.R;
import com.quanelor.live.chat.Badge;

class BadgeListAdapter extends BaseAdapter {
    final BadgeFragment owner;

    BadgeListAdapter(final BadgeFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // The row count follows owner.infos directly, with no copy kept in the adapter.
        return owner.infos.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in infos, not a particular badge.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BadgeViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater applies no parent layout params to the
            // row's root view.
            convertView = owner.inflater.inflate(R.layout.mine_badge_detail_item, null);
            viewHolder = new BadgeViewHolder();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was put in its tag when it was first
            // inflated.
            viewHolder = (BadgeViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }

    class BadgeViewHolder {
        ImageView badgeImage;
        TextView nameText;
        TextView descText;
        TextView availTimeText;
        CheckBox checkBox;

        private void bind(int position) {
            Badge badge = (Badge) getItem(position);
            badge.getIcon().loadInto(owner.getContext(), badgeImage);
            nameText.setText(badge.getName());
            descText.setText(badge.getRemark());
            // The valid-date line appears only when owner.isErrorResponse(badge) is true;
            // otherwise it is GONE and takes no space.
            if (owner.isErrorResponse(badge)) {
                // The mine_badge_valid_time string is used as a format pattern, with the badge's
                // valid date as its argument.
                availTimeText.setText(String.format(owner.getString(R.string.mine_badge_valid_time), badge.getValidDate()));
                availTimeText.setVisibility(View.VISIBLE);
            } else {
                availTimeText.setVisibility(View.GONE);
            }
            // The listener for this position is attached before setChecked, replacing the one a
            // recycled row carried. setChecked fires it only if the state changes, and because it
            // sets the same value isInUse returns, the guard in onCheckedChanged returns early and
            // no update is sent.
            checkBox.setOnCheckedChangeListener(new BadgeCheckListener(position));
            checkBox.setChecked(badge.isInUse());
            // INVISIBLE rather than GONE: when isSet is false the box keeps its space in the row
            // but is not drawn.
            checkBox.setVisibility(badge.isSet() ? View.VISIBLE : View.INVISIBLE);
        }

        private void findViews(View container) {
            badgeImage = (ImageView) container.findViewById(R.id.mine_badge_image_view);
            nameText = (TextView) container.findViewById(R.id.mine_badge_name_tv);
            descText = (TextView) container.findViewById(R.id.mine_badge_des_tv);
            availTimeText = (TextView) container.findViewById(R.id.mine_badge_avail_time_tv);
            checkBox = (CheckBox) container.findViewById(R.id.mine_badge_btn);
        }
    }

    class BadgeCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Index into owner.infos of the badge this listener belongs to; it is fixed at creation,
         * which is why bind makes a new listener each time.
         */
        private int position;

        BadgeCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // No update is sent when the new state matches the stored isInUse value, as happens
            // when bind calls setChecked. For example, with a badge in use and the box turned off,
            // false differs from true, so updateBadgeStatus(position, false, ...) runs.
            if (isChecked == ((Badge) owner.infos.get(position)).isInUse()) {
                return;
            }
            // The stored badge is not changed here; only the position and new state go to the
            // repository, along with a callback that holds this listener.
            owner.repository.updateBadgeStatus(position, isChecked, new BadgeCheckCallback(this));
        }
    }
}
