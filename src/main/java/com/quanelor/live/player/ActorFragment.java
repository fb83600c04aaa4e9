/*
 * Shows the performer panel for one room. The room id from the arguments is the key for looking up
 * RoomInfo in PlayerDataManager. refresh copies that room's ShowerInfo into a GiftInfo, and
 * updateViews uses it to fill two progress rows, the name, level icon, avatar and a four-column
 * badge grid. refresh is the only path that fills the panel: it runs once the view exists and
 * again through PlayerActivity.ActorCallback. Because of that it needs every view field bound in
 * onCreateView first. The inner BadgeAdapter shows the same badge list that RoomInfo returned.
 */
package com.quanelor.live.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.CircleImageView;
import com.quanelor.live.common.emoticon.BadgeMap;
import com.quanelor.live.chat.Badge;
import com.quanelor.live.chat.ImageSource;
import com.quanelor.live.player.model.GiftInfo;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RoomInfo;
import com.quanelor.live.player.model.ShowerInfo;

import java.util.ArrayList;
import java.util.List;

public class ActorFragment extends Fragment implements PlayerActivity.ActorCallback{
    /**
     * Room id read from the arguments; it is the key passed to getRoomInfo on every refresh.
     */
    private int actorId;

    private RecyclerView badgeList;
    private CircleImageView avatarView;
    private ImageView levelIcon;
    private TextView nameView;
    private ProgressBar hpBar;
    private ProgressBar mpBar;
    private TextView hpPercentView;
    private TextView mpPercentView;
    private TextView afficheDetailsView;
    private TextView afficheTitleView;
    private TextView hpView;
    private TextView mpView;
    private TextView hpExpTipsView;
    private TextView mpExpTipsView;

    private PlayerDataManager dataManager;
    /**
     * Badge list taken from RoomInfo on each refresh and handed to a new BadgeAdapter by
     * reference.
     */
    private ArrayList badges;
    /**
     * Snapshot built in refresh; updateViews reads every displayed value from it, so it must be
     * set before updateViews runs.
     */
    private GiftInfo actorInfo;
    private BadgeAdapter badgeAdapter;

    /**
     * The room id goes into the arguments bundle, so each instance keeps its own room, also when
     * it is restored.
     */
    public static ActorFragment newInstance(int roomId) {
        ActorFragment fragment = new ActorFragment();

        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    public ActorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments written by newInstance, and the key must match the one used there.
        actorId = getArguments().getInt("roomId");
        dataManager = PlayerDataManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_actor, container, false);
        // Views are looked up once here and kept in fields; refresh and updateViews use them, so
        // neither can run before this method has returned.
        badgeList = (RecyclerView) view.findViewById(R.id.actor_recycler_view);
        avatarView = (CircleImageView) view.findViewById(R.id.actor_cImage_view);
        levelIcon = (ImageView) view.findViewById(R.id.mine_user_level_iv);
        nameView = (TextView) view.findViewById(R.id.actor_name_text_view);
        hpBar = (ProgressBar) view.findViewById(R.id.actor_hp_pb);
        mpBar = (ProgressBar) view.findViewById(R.id.actor_mp_pb);
        hpPercentView = (TextView) view.findViewById(R.id.actor_hp_percent_tv);
        mpPercentView = (TextView) view.findViewById(R.id.actor_mp_percent_tv);
        afficheDetailsView = (TextView) view.findViewById(R.id.actor_affiche_title_details);
        afficheTitleView = (TextView) view.findViewById(R.id.actor_affiche_title_tv);
        hpView = (TextView) view.findViewById(R.id.actor_hp_tv);
        mpView = (TextView) view.findViewById(R.id.actor_mp_tv);
        hpExpTipsView = (TextView) view.findViewById(R.id.actor_hp_exp_tips);
        mpExpTipsView = (TextView) view.findViewById(R.id.actor_mp_exp_tips);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the time the
        // fragment is resumed; both must use the same page name.
        MobclickAgent.onPageEnd("PlayActivity_ActorFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayActivity_ActorFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the panel as soon as the views exist; if no room data is found, refresh returns
        // and the panel stays as the layout defines it until refresh runs again.
        refresh();
    }

    /**
     * The HP row and the MP row follow the same rule. When the target value is 0, or is not above
     * the current value, the tip shows the enoughexp string and the bar is full. Otherwise the tip
     * shows the gap to the target, and the bar shows how far the current value has moved from the
     * start toward the target.
     */
    private void updateViews() {
        hpPercentView.setText(String.valueOf(actorInfo.getPrice()-actorInfo.getCoins()));
        if(actorInfo.getPoints()==0) {
            hpExpTipsView.setText(getString(R.string.enoughexp));
            hpBar.setProgress(100);
        } else if (actorInfo.getPoints()>actorInfo.getPrice()) {
            hpExpTipsView.setText("距离下一级还差"+String.valueOf(actorInfo.getPoints()-actorInfo.getPrice()));
            // Example: coins 100, price 300, points 500 gives a gap of 200 and progress (300 -
            // 100) * 100 / (500 - 100) = 50. Multiplying by 100 before dividing keeps integer
            // division from rounding the fraction down to 0.
            hpBar.setProgress((int)((actorInfo.getPrice()-actorInfo.getCoins())*100/(actorInfo.getPoints()-actorInfo.getCoins())));
        } else {
            hpExpTipsView.setText(getString(R.string.enoughexp));
            hpBar.setProgress(100);
        }
        // Same scheme for the second row, with getBonus as start, getCount as current and getLevel
        // as target; bonus 0, count 30, level 120 gives a gap of 90 and progress 30 * 100 / 120 =
        // 25.
        mpPercentView.setText(String.valueOf(actorInfo.getCount()-actorInfo.getBonus()));
        if(actorInfo.getLevel()==0) {
            mpExpTipsView.setText(getString(R.string.enoughexp));
            mpBar.setProgress(100);
        } else if (actorInfo.getLevel()>actorInfo.getCount()) {
            mpExpTipsView.setText("距离下一级还差"+String.valueOf(actorInfo.getLevel()-actorInfo.getCount()));
            mpBar.setProgress((int)((actorInfo.getCount()-actorInfo.getBonus())*100/(actorInfo.getLevel()-actorInfo.getBonus())));
        } else {
            mpExpTipsView.setText(getString(R.string.enoughexp));
            mpBar.setProgress(100);
        }
        // The GiftInfo getters are used as they stand; which ShowerInfo value each returns is
        // fixed by the constructor argument order in refresh, so both places must change together.
        nameView.setText(actorInfo.getSubtitle());
        BadgeMap badgeMap = new BadgeMap(getContext());
        // The level icon is found by turning getId into a badge code and looking that code up in
        // BadgeMap.
        levelIcon.setImageResource(badgeMap.getResourceId(BadgeMap.toBadgeCode(actorInfo.getId())));
        afficheDetailsView.setText(actorInfo.getIconUrl());
        ImageSource avatar = new ImageSource(actorInfo.getTitle());
        avatar.loadInto(getContext(), avatarView);
        // A new layout manager and adapter are set on every call, so each refresh replaces the
        // grid rather than updating it in place.
        badgeList.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        badgeAdapter = new BadgeAdapter();
        badgeAdapter.setBadges(badges);
        badgeList.setAdapter(badgeAdapter);
        // badges must be non-null here, since both this log and getItemCount call size on it.
        Log.d("mActorBade", String.valueOf(badges.size()));
    }

    @Override
    public void refresh() {
        // With no RoomInfo for the id the method returns before touching any view or field, so
        // whatever was shown before stays.
        RoomInfo roomInfo = dataManager.getRoomInfo(actorId);
        if (roomInfo == null) {
            return;
        }
        // Views are made visible only after room data is found; levelIcon and the two tip views
        // keep their layout visibility.
        badgeList.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        mpBar.setVisibility(View.VISIBLE);
        hpBar.setVisibility(View.VISIBLE);
        hpPercentView.setVisibility(View.VISIBLE);
        mpPercentView.setVisibility(View.VISIBLE);
        afficheDetailsView.setVisibility(View.VISIBLE);
        afficheTitleView.setVisibility(View.VISIBLE);
        hpView.setVisibility(View.VISIBLE);
        mpView.setVisibility(View.VISIBLE);

        // Keeps the RoomInfo list itself, which the adapter built in updateViews then shares.
        badges = roomInfo.getBadges();
        ShowerInfo showerInfo = roomInfo.getShowerInfo();
        // Once RoomInfo exists, its ShowerInfo and that ShowerInfo's avatar must be non-null,
        // because both are dereferenced here.
        actorInfo = new GiftInfo(showerInfo.getAvatar().getUrl(), showerInfo.getNickName(), showerInfo.getNotes(), showerInfo.getHp(), showerInfo.getHpStart(),
                showerInfo.getHpEnd(), showerInfo.getMp(),showerInfo.getMpStart(),showerInfo.getMpEnd(),showerInfo.getShowerLevel(),showerInfo.getLevelCode());
        updateViews();
    }

    /**
     * Grid adapter over a raw badge list; setBadges must be called before the adapter is attached,
     * because getItemCount reads the list size.
     */
    class BadgeAdapter extends RecyclerView.Adapter {
        private List badges;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every cell uses the same layout.
            return createBadgeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // All holders come from createBadgeHolder, so this cast holds for every position.
            bindBadge((BadgeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return badges.size();
        }

        public BadgeViewHolder createBadgeHolder(ViewGroup parent, int viewTye) {
            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext().getApplicationContext());
            View view = inflater.inflate(R.layout.actor_badge, parent, false);
            return new BadgeViewHolder(view);
        }

        public void bindBadge(BadgeViewHolder holder, int position) {
            ImageView imageView = holder.badgeIcon;
            // The list is raw, so this cast is the only check that items are Badge objects.
            Badge badge = (Badge) badges.get(position);
            ImageSource badgeIcon = badge.getIcon();
            badgeIcon.setPlaceholderRes(0);
            // The application context outlives the fragment, so a load still running after the
            // view is gone does not hold the fragment's context.
            badgeIcon.loadInto(getContext().getApplicationContext(), imageView);
        }

        public void setBadges(List badges) {
            this.badges = badges;
        }
    }

    /**
     * Inner holder that finds the badge image once per cell, so each bind only sets the image.
     */
    class BadgeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView badgeIcon;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            badgeIcon = (ImageView) itemView.findViewById(R.id.actor_badge_iv);
        }
    }

}
