/*
 * Shows one ranking board in detail, chosen by the integer extra rankDataType: 0 for the rich
 * board, 1 for the shower board and 2 for the rose board. The activity reads that type before its
 * base onCreate runs and passes it both to the matching RankDataManager refresh call and, as a
 * fragment argument, to RankDetailFragment. The fragment loads the same board and builds four tab
 * pages, one per period list, each a scrolling column of ranked users.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.BaseFragmentActivity;
import com.quanelor.live.rank.model.RankBoard;
import com.quanelor.live.rank.model.RankDataManager;

import java.util.ArrayList;
import java.util.List;

// 排行榜详情
public class RankDetailActivity extends BaseFragmentActivity {

    /**
     * Defaults to 0 when the intent has no extra; other values outside 0 to 2 make
     * shouldShowRefresh return false and leave the fragment's rankData null, so only 0, 1 and 2
     * are valid.
     */
    private int rankDataType;

    @Override
    protected boolean shouldShowRefresh(LiveDataManager.Callback callback) {
        boolean result = false;
        switch (rankDataType) {
            case 0:
                result = RankDataManager.refreshRichBoard(this, callback);
                break;
            case 1:
                result = RankDataManager.refreshShowerBoard(this, callback);
                break;
            case 2:
                result = RankDataManager.refreshRoseBoard(this, callback);
            default:
                break;

        }
        return result;
    }

    @Override
    protected Fragment createDataFragment() {
        return RankDetailFragment.newInstance(rankDataType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the value is already set if the base onCreate calls
        // createDataFragment or shouldShowRefresh.
        rankDataType = getIntent().getIntExtra("rankDataType", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public static class RankDetailFragment extends Fragment {
        /**
         * Set to the empty string in onCreate and passed to every RankUserViewHolder.
         */
        private String title;
        private RankDataManager rankStore;

        private LayoutInflater inflater;
        private int rankDataType;
        private TabLayout tabLayout;
        private ViewPager viewPager;
        /**
         * The board picked by rankDataType in onCreate; it stays null for any other type.
         */
        private RankBoard rankData;

        public RankDetailFragment() {
            // Required empty public constructor
        }

        public static RankDetailFragment newInstance(int rankDataType) {
            RankDetailFragment fragment = new RankDetailFragment();
            Bundle args = new Bundle();
            args.putInt("rankDataType", rankDataType);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds four tab pages, one for each index 0 to 3 of getPeriodList, titled by
         * getTabTitle. Each page is a ScrollView around a vertical LinearLayout holding one
         * inflated rank_data_item row per ranked user, bound with its index j so the first user
         * gets 0. Every row is built up front, before the fragment's view is returned.
         */
        private void setupTabs() {

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            List<View> views = new ArrayList<>();
            // Tabs added here are replaced when setupWithViewPager and setTabsFromPagerAdapter
            // rebuild them from the adapter's page titles, which come from the same getTabTitle.
            for (int i = 0; i < 4; ++i) {
                tabLayout.addTab(tabLayout.newTab().setText(getTabTitle(i)));
                ScrollView scrollView = new ScrollView(getContext());
                scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ArrayList<RankBoard.RankUser> members = rankData.getPeriodList(i);

                for (int j = 0; j < members.size(); ++j) {
                    // Inflated against layout for its layout params but not attached, since
                    // addView below attaches it after binding.
                    View inflated = inflater.inflate(R.layout.rank_data_item, layout, false);
                    RankUserViewHolder holder = new RankUserViewHolder(title);
                    holder.findViews((ViewGroup) inflated);
                    holder.bind(getContext(), j, members.get(j));
                    layout.addView(inflated);

                }
                views.add(scrollView);
            }

            RankDetailPagerAdapter adapter = new RankDetailPagerAdapter(views);
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabsFromPagerAdapter(adapter);
        }

        /**
         * Position 0 maps to rank_list_group_date, 1 to rank_list_group_weak, 2 to
         * rank_list_group_month and 3 to rank_list_group_all; other positions give null.
         */
        private String getTabTitle(int i) {
            String result = null;

            switch (i) {
                case 0:
                    result = getString(R.string.rank_list_group_date);
                    break;
                case 1:
                    result = getString(R.string.rank_list_group_weak);
                    break;
                case 2:
                    result = getString(R.string.rank_list_group_month);
                    break;
                case 3:
                    result = getString(R.string.rank_list_group_all);
                    break;

                default:
                    break;
            }

            return result;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments != null) {
                rankDataType = arguments.getInt("rankDataType");
            }
            inflater = LayoutInflater.from(getContext());
            title = "";
            rankStore = RankDataManager.getInstance(getContext());
            // Each case loads its board before reading it, so rankData refers to the board as it
            // is after loading.
            switch (rankDataType) {
                case 0:
                    rankStore.loadRichBoard(getContext());
                    rankData = rankStore.getRichBoard();
                    break;
                case 1:
                    rankStore.loadShowerBoard(getContext());
                    rankData = rankStore.getShowerBoard();
                    break;
                case 2:
                    rankStore.loadRoseBoard(getContext());
                    rankData = rankStore.getRoseBoard();
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_rank_detail, container, false);
            tabLayout = (TabLayout) view.findViewById(R.id.rank_detail_tablayout);
            viewPager = (ViewPager) view.findViewById(R.id.rank_detail_viewpager);
            // Runs before onCreateView returns, so rankData must already be set by onCreate.
            setupTabs();
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd("RankDetailFragment");
        }

        @Override
        public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("RankDetailFragment");
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Opens on page 1, the second tab, rather than the first; setupTabs has already set
            // the adapter, so the pager has its four pages here.
            viewPager.setCurrentItem(1);
        }


        /**
         * Serves the four prebuilt period pages as they are, adding and removing the same views,
         * with titles from getTabTitle.
         */
        class RankDetailPagerAdapter extends PagerAdapter {

            private List<View> views;

            public RankDetailPagerAdapter(List<View> views) {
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
                return getTabTitle(position);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));

                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        }

    }
}
