/*
 * Shows the gift star rankings: the activity supplies a refresh call and a data fragment to its
 * base class, and the fragment loads gift ranks into RankDataManager and lists them through
 * GiftStarAdapter. Each list row holds a two-page pager, one page filled from getTopShower1 and
 * getTopUser1 and one from the first three showers and users, and bind fills both pages from one
 * GiftRankInfo. The page a row shows is kept in that GiftRankInfo, written by the page listener
 * and restored by bind, so a recycled row shows each item's own page.
 */
package com.quanelor.live.rank;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.BaseFragmentActivity;
import com.quanelor.live.rank.model.GiftRankInfo;
import com.quanelor.live.rank.model.RankDataManager;

import java.util.ArrayList;
import java.util.List;

public class GiftStarDetailActivity extends BaseFragmentActivity {

    @Override
    protected boolean shouldShowRefresh(LiveDataManager.Callback callback) {
        // The boolean from refreshGiftStars is handed back to the base activity unchanged.
        return RankDataManager.refreshGiftStars(this, callback);
    }

    @Override
    protected Fragment createDataFragment() {
        return GiftStarFragment.newInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity-level session timing for MobclickAgent, paired with onResume; the fragment
        // reports its own page timing separately.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public static class GiftStarFragment extends Fragment {

        /**
         * Obtained in onCreate; GiftStarAdapter reads gift ranks from it, so it must be set before
         * the list asks for rows.
         */
        RankDataManager rankStore;
        private LayoutInflater inflater;
        /**
         * Built in the field initializer while rankStore is still null, which works because the
         * adapter reads rankStore only when the list asks for rows.
         */
        private BaseAdapter adapter = new GiftStarAdapter(this);

        public GiftStarFragment() {
            // Required empty public constructor
        }

        public static GiftStarFragment newInstance() {
            GiftStarFragment fragment = new GiftStarFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }


        /**
         * Position 0 gives rank_star_week_first, 1 gives rank_star_week_rank, and any other
         * position gives null.
         */
        private String getTitle(int item) {
            String result = null;
            switch (item) {
                case 0:
                    result = getString(R.string.rank_star_week_first);
                    break;
                case 1:
                    result = getString(R.string.rank_star_week_rank);
                default:
                    break;
            }

            return result;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            inflater = LayoutInflater.from(getContext());
            rankStore = RankDataManager.getInstance(getContext());
            // Requested here in onCreate, before onCreateView attaches the adapter to the list.
            rankStore.loadGiftRanks(getContext());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_gift_star_detail, container, false);
            ListView listView = (ListView) view.findViewById(R.id.gift_star_detail_listview);
            listView.setAdapter(adapter);
            return view;
        }


        @Override
        public void onPause() {
            super.onPause();
            // Page timing is reported under the name GiftStarDetailFragment, separate from the
            // activity's session calls.
            MobclickAgent.onPageEnd("GiftStarDetailFragment");
        }

        @Override
        public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("GiftStarDetailFragment");
        }


        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }


        /**
         * Holds one list row's views across both pager pages; each row view keeps one holder as
         * its tag, and the holder is rebound to different GiftRankInfo items as the row is
         * recycled.
         */
        class GiftStarViewHolder {
            /**
             * Each holder has its own listener, so page changes are written only into this
             * holder's currentData.
             */
            private ViewPager.OnPageChangeListener pageListener = new GiftStarPageListener(this);
            TabLayout tabLayout;
            ViewPager pager;
            /**
             * The item last passed to bind, where the page listener stores selections; it is null
             * until the first bind, and the listener skips writes then.
             */
            GiftRankInfo currentData;
            // 第一页布局
            ImageView gotActorIcon;
            TextView gotFirstName;
            TextView gotFirstCoin;
            ImageView sentActorIcon;
            TextView sentFirstName;
            TextView sentFirstCoin;
            // 第二页布局
            TextView rankGotFirstName;
            TextView rankGotFirstCoin;
            TextView rankGotSecondName;
            TextView rankGotSecondCoin;
            TextView rankGotThirdName;
            TextView rankGotThirdCoin;

            TextView rankSentFirstName;
            TextView rankSentFirstCoin;
            TextView rankSentSecondName;
            TextView rankSentSecondCoin;
            TextView rankSentThirdName;
            TextView rankSentThirdCoin;

            ImageView giftIcon;
            TextView giftName;


            private View createFirstView() {
                // Inflated with no parent because the pager adapter adds the page to the pager
                // itself in instantiateItem.
                View result = inflater.inflate(R.layout.gift_star_week_first, null, false);


                gotActorIcon = (ImageView) result.findViewById(R.id.gift_star_got_actor_riv);
                gotFirstName = (TextView) result.findViewById(R.id.gift_star_got_first_name_tv);
                gotFirstCoin = (TextView) result.findViewById(R.id.gift_star_got_first_coin_tv);
                sentActorIcon = (ImageView) result.findViewById(R.id.gift_star_sent_actor_riv);
                sentFirstName = (TextView) result.findViewById(R.id.gift_star_sent_first_name_tv);
                sentFirstCoin = (TextView) result.findViewById(R.id.gift_star_sent_first_coin_tv);

                return result;

            }

            private View createRankView() {
                View result = inflater.inflate(R.layout.gift_star_week_rank, null, false);


                rankGotFirstName = (TextView) result.findViewById(R.id.gift_star_rank_got_first_name_tv);
                rankGotFirstCoin = (TextView) result.findViewById(R.id.gift_star_rank_got_first_coin_tv);
                rankGotSecondName = (TextView) result.findViewById(R.id.gift_star_rank_got_second_name_tv);
                rankGotSecondCoin = (TextView) result.findViewById(R.id.gift_star_rank_got_second_coin_tv);
                rankGotThirdName = (TextView) result.findViewById(R.id.gift_star_rank_got_third_name_tv);
                rankGotThirdCoin = (TextView) result.findViewById(R.id.gift_star_rank_got_third_coin_tv);

                rankSentFirstName = (TextView) result.findViewById(R.id.gift_star_rank_sent_first_name_tv);
                rankSentFirstCoin = (TextView) result.findViewById(R.id.gift_star_rank_sent_first_coin_tv);
                rankSentSecondName = (TextView) result.findViewById(R.id.gift_star_rank_sent_second_name_tv);
                rankSentSecondCoin = (TextView) result.findViewById(R.id.gift_star_rank_sent_second_coin_tv);
                rankSentThirdName = (TextView) result.findViewById(R.id.gift_star_rank_sent_third_name_tv);
                rankSentThirdCoin = (TextView) result.findViewById(R.id.gift_star_rank_sent_third_coin_tv);

                return result;
            }


            /**
             * Builds the row and its two pages in a fixed order: index 0 of the views list is the
             * first-place page and index 1 the rank page, matching getTitle positions 0 and 1 and
             * the values getSelectedPage is expected to hold.
             */
            public View createItemView(ViewGroup parent) {
                View result = inflater.inflate(R.layout.gift_star_detail_item, parent, false);

                giftIcon = (ImageView) result.findViewById(R.id.gift_star_gift_icon_iv);

                giftName = (TextView) result.findViewById(R.id.gift_star_gift_name_tv);

                tabLayout = (TabLayout) result.findViewById(R.id.gift_star_tablayout);
                pager = (ViewPager) result.findViewById(R.id.gift_star_viewpager);

                // Attached before the adapter is set; selections made before bind sets currentData
                // are ignored by the listener.
                pager.addOnPageChangeListener(pageListener);
                View firstView = createFirstView();
                View rankView = createRankView();

                List<View> views = new ArrayList<>();
                views.add(firstView);
                views.add(rankView);
                GiftStarPagerAdapter adapter = new GiftStarPagerAdapter(views);
                pager.setAdapter(adapter);
                // setupWithViewPager rebuilds the tabs from the adapter's page titles and follows
                // page changes, and setTabsFromPagerAdapter fills them again from the same titles.
                tabLayout.setupWithViewPager(pager);
                tabLayout.setTabsFromPagerAdapter(adapter);


                return result;
            }

            public void bind(GiftRankInfo data) {
                // Set before setCurrentItem, so the page listener writes the selected page into this
                // item and not the previously bound one.
                currentData = data;

                // The selected page is expected to be 0 or 1.
                pager.setCurrentItem(data.getSelectedPage());
                // Puts the tab indicator on the same page with zero offset, and the final true
                // also updates which tab is marked selected.
                tabLayout.setScrollPosition(data.getSelectedPage(), 0, true);

                giftName.setText(data.getGiftName());
                data.getIcon().loadInto(getContext(), giftIcon);
                // The first page reads getTopShower1 and getTopUser1 without null checks, unlike
                // the rank page below, so both must be non-null for every item.
                GiftRankInfo.GiftSender tmp = data.getTopShower1();
                gotFirstName.setText(tmp.getNickName());
                gotFirstCoin.setText(Integer.toString(tmp.getGiftNum()));
                tmp.getIcon().loadInto(getContext(), gotActorIcon);


                tmp = data.getTopUser1();
                sentFirstName.setText(tmp.getNickName());
                sentFirstCoin.setText(Integer.toString(tmp.getGiftNum()));
                tmp.getIcon().loadInto(getContext(), sentActorIcon);


                GiftRankInfo.GiftSender gotFirst = data.getShower1();
                GiftRankInfo.GiftSender gotSecond = data.getShower2();
                GiftRankInfo.GiftSender gotThird = data.getShower3();

                GiftRankInfo.GiftSender sentFirst = data.getUser1();
                GiftRankInfo.GiftSender sentSecond = data.getUser2();
                GiftRankInfo.GiftSender sentThird = data.getUser3();

                // A missing shower or user leaves both its name and count empty, which also clears
                // text left over from the item this recycled row showed before.
                rankGotFirstName.setText(gotFirst != null ? gotFirst.getNickName() : "");
                rankGotFirstCoin.setText(gotFirst != null ? Integer.toString(gotFirst.getGiftNum()) : "");
                rankGotSecondName.setText(gotSecond != null ? gotSecond.getNickName() : "");
                rankGotSecondCoin.setText(gotSecond != null ? Integer.toString(gotSecond.getGiftNum()) : "");
                rankGotThirdName.setText(gotThird != null ? gotThird.getNickName() : "");
                rankGotThirdCoin.setText(gotThird != null ? Integer.toString(gotThird.getGiftNum()) : "");

                rankSentFirstName.setText(sentFirst != null ? sentFirst.getNickName() : "");
                rankSentFirstCoin.setText(sentFirst != null ? Integer.toString(sentFirst.getGiftNum()) : "");
                rankSentSecondName.setText(sentSecond != null ? sentSecond.getNickName() : "");
                rankSentSecondCoin.setText(sentSecond != null ? Integer.toString(sentSecond.getGiftNum()) : "");
                rankSentThirdName.setText(sentThird != null ? sentThird.getNickName() : "");
                rankSentThirdCoin.setText(sentThird != null ? Integer.toString(sentThird.getGiftNum()) : "");


            }

        }


        /**
         * Serves a fixed list of prebuilt page views: nothing is inflated here, a page view is
         * removed from the container when destroyed and added back when the pager needs it again.
         */
        class GiftStarPagerAdapter extends PagerAdapter {
            private List<View> views;


            public GiftStarPagerAdapter(List<View> views) {
                this.views = views;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTitle(position);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));

                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works because instantiateItem returns the page view itself as the key object.
                return view == object;
            }

        }


    }

}
