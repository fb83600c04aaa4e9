/*
 * Shows a ranked viewer list with two tabs, hot and normal, filled from a ViewerListProvider held
 * through a weak reference. The two buttons work as a toggle: the disabled button marks the
 * selected tab. Clicking the other button swaps their enabled state and text colors and then calls
 * refresh, which reloads the adapter from the provider. PlayerActivity can also call refresh
 * through ViewerCallback. Views are looked up in onCreateView and the adapter is built in
 * onViewCreated, so refresh works only once the view exists. Page start and end are reported to
 * the analytics agent on resume and pause.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RankItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ViewerFragment extends Fragment implements View.OnClickListener, PlayerActivity.ViewerCallback {
    protected TextView titleView;
    protected Button leftButton;
    protected Button rightButton;
    protected RecyclerView listView;

    /**
     * Binds the header, the two buttons and the list. Both buttons share this fragment's onClick,
     * which tells them apart by id.
     */
    private void initViews(View viewer) {
        titleView = (TextView) viewer.findViewById(R.id.viewer_group_title_hot_count);
        leftButton = (Button) viewer.findViewById(R.id.btn_left);
        rightButton = (Button) viewer.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        listView = (RecyclerView) viewer.findViewById(R.id.viewer_list_rc);
    }

    private LayoutInflater inflater;

    /**
     * The arguments bundle is empty; the list source is attached afterwards with setProvider,
     * chained on the returned fragment.
     */
    public static ViewerFragment newInstance() {
        ViewerFragment f = new ViewerFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * A disabled left button means the hot tab is selected; any other state loads the normal list.
     * For example, after a click on btn_left the left button is disabled, so the hot list is
     * loaded.
     */
    private void loadCurrentList() {
        if (!leftButton.isEnabled()) {
            loadHotList();
        } else {
            loadNormalList();
        }
    }

    /**
     * Does nothing until the adapter exists and the provider is still reachable. The provider's
     * list is copied into the adapter, not shared with it.
     */
    private void loadHotList() {
        if (adapter != null && providerRef != null && providerRef.get() != null) {
            adapter.setItems(providerRef.get().getHotList());
        }
    }

    private void loadNormalList() {
        if (adapter != null && providerRef != null && providerRef.get() != null) {
            adapter.setItems(providerRef.get().getNormalList());
        }
    }

    /**
     * Weak, so the fragment does not keep the provider alive. Once the provider is collected, both
     * loaders skip quietly and the adapter keeps its last items.
     */
    private WeakReference<ViewerListProvider> providerRef;

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ViewerFragment setProvider(ViewerListProvider provider) {
        providerRef = new WeakReference<>(provider);
        return this;
    }

    /**
     * Reloads the selected tab, then redraws the whole list. It needs the adapter created in
     * onViewCreated.
     */
    @Override
    public void refresh() {
        loadCurrentList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View source) {
        // A click on the tab that is already selected (its button disabled) does nothing. The
        // newly selected button gets the light text color and the other button the dark one.
        if (source.getId() == R.id.btn_left) {
            if (leftButton.isEnabled()) {
                leftButton.setEnabled(false);
                rightButton.setEnabled(true);
                rightButton.setTextColor(getResources().getColor(R.color.text_color_normal_black));
                leftButton.setTextColor(getResources().getColor(R.color.background_light_white));
                refresh();
            }
        } else if (source.getId() == R.id.btn_right) {
            if (rightButton.isEnabled()) {
                leftButton.setEnabled(true);
                rightButton.setEnabled(false);
                leftButton.setTextColor(getResources().getColor(R.color.text_color_normal_black));
                rightButton.setTextColor(getResources().getColor(R.color.background_light_white));
                refresh();
            }
        }
    }

    private PlayerDataManager dataManager;

    private ViewerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(getContext());
        // The listener is registered on the shared data manager in onCreate, before any view
        // exists.
        dataManager = PlayerDataManager.getInstance(getContext());
        dataManager.setSecondaryMessageListener(new ViewerMessageListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewer = inflater.inflate(R.layout.fragment_viewer_list, container, false);
        initViews(viewer);
        return viewer;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayActivity_ViewerFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayActivity_ViewerFragment");
    }

    @Override
    public void onViewCreated(View viewer, Bundle savedInstanceState) {
        super.onViewCreated(viewer, savedInstanceState);
        // The adapter starts empty and is filled only when refresh runs.
        adapter = new ViewerAdapter();
        // Spacing 1 adds one pixel per item to the measured height, matching the one-pixel
        // dividers set below.
        listView.setLayoutManager(new ViewerLayoutManager(getContext(), 1));
        DividerItemDecoration decor = new DividerItemDecoration(LinearLayoutManager.VERTICAL);
        decor.setDividerHeight(1);
        decor.setColor(getResources().getColor(R.color.Grey_400));
        listView.addItemDecoration(decor);
        listView.setAdapter(adapter);
    }

    /**
     * Linear layout manager that works out its own height from its items.
     */
    class ViewerLayoutManager extends LinearLayoutManager {
        public ViewerLayoutManager(Context context, int spacing) {
            super(context);
            this.spacing = spacing;
        }

        /**
         * Extra height added after each item in vertical orientation; the constructor replaces
         * this default.
         */
        int spacing = 1;

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }


        //RecyclerView填充内容的时候需要知道里面childView的size，做法就是重写onMeasure函数
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            // Adds up item sizes along the orientation and takes the cross size from the first
            // item. Example: a vertical list of three items 40 px tall with spacing 1 gives 3 ×
            // (40 + 1) = 123 px, and an EXACTLY height spec replaces that sum with the spec's
            // size.
            int width = 0, height = 0;
            int measureModel = View.MeasureSpec.getMode(widthSpec);
            int heightModel = View.MeasureSpec.getMode(heightSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            // childSize is reused for every item, so each pass reads what measureItem just wrote.
            // If measureItem throws, the previous item's values are added again.
            int[] measuredDimension = childSize;
            for (int i = 0; i < getItemCount(); i++) {
                try {
                    measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimension);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (getOrientation() == HORIZONTAL) {
                    width = width + measuredDimension[0];
                    if (i == 0) {
                        height = measuredDimension[1];
                    }
                } else {
                    height = height + measuredDimension[1] + spacing;
                    if (i == 0) {
                        width = measuredDimension[0];
                    }
                }
            }
            switch (heightModel) {

                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
            }
            setMeasuredDimension(widthSpec, height);
        }

        /**
         * Gets a view for the position from the recycler and measures it with the parent's width
         * spec and a height spec derived from its own layout height. It stores the size plus
         * margins in measuredDimension, then returns the view to the recycler. Example: a 40 px
         * tall item with 2 px top and bottom margins stores 44.
         */
        private void measureItem(RecyclerView.Recycler recycler, int position, int parentWidthMeasureSpec, int parentHeightMeasureSpec, int[] measuredDimension) {

            View itemView = recycler.getViewForPosition(position);
            if (null != itemView) {

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                final int childHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                itemView.measure(parentWidthMeasureSpec, childHeightSpec);

                measuredDimension[0] = itemView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                measuredDimension[1] = itemView.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

                // Returning the view lets the same view serve the real layout pass.
                recycler.recycleView(itemView);
            }
        }

        private int[] childSize = new int[2];
    }

    /**
     * Keeps its own copy of the rank rows in an untyped list; each element is cast to RankItem
     * when it is bound.
     */
    class ViewerAdapter extends RecyclerView.Adapter {
        public ViewerViewHolder createItemView(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_viewer_rc_item, viewGroup, false);
            return new ViewerViewHolder(view);
        }


        public void bindItemView(ViewerViewHolder itemView, int position) {
            TextView coins = itemView.coinsView;
            TextView number = itemView.numberView;
            TextView nickname = itemView.nicknameView;
            // Every element must be a RankItem, or this cast throws.
            RankItem rankItem = (RankItem) items.get(position);

            //前三名颜色处理
            switch (position){
                case 0:
                    number.setTextColor(getResources().getColor(R.color.viewer_item_first));
                    break;
                case 1:
                    number.setTextColor(getResources().getColor(R.color.viewer_item_second));
                    break;
                case 2:
                    number.setTextColor(getResources().getColor(R.color.viewer_item_third));
                    break;
                // Every row below the top three gets the gray color explicitly, which also resets
                // a recycled holder that last showed a top-three row.
                default:
                    number.setTextColor(getResources().getColor(R.color.text_color_normal_gray));
                    break;
            }

            // The amount the user paid fills the coin format string.
            coins.setText(String.format(getResources().getString(R.string.viewer_ranking_coin), rankItem.getUserPay()));
            nickname.setText(rankItem.getName());
            // The int addition runs before the string concatenation, so position 2 shows "3"
            // followed by two spaces; ranks are one-based.
            number.setText(position + 1 + "  ");

        }

        private ArrayList items = new ArrayList();

        /**
         * Clears the list and then copies the new items, so later changes to the provider's list
         * appear only at the next setItems. The caller must notify the adapter itself.
         */
        public void setItems(ArrayList newItems) {
            items.clear();
            items.addAll(newItems);
        }

        @Override
        public int getItemCount() {
            Log.d("fragment1itemCount", String.valueOf(items.size()));
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItemView((ViewerViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }
    }

    class ViewerViewHolder extends RecyclerView.ViewHolder {
        protected TextView numberView;
        protected TextView nicknameView;
        protected TextView coinsView;

        public ViewerViewHolder(View viewer) {
            super(viewer);
            numberView = (TextView) viewer.findViewById(R.id.viewer_rc_item_number);
            nicknameView = (TextView) viewer.findViewById(R.id.viewer_rc_item_nickname);
            coinsView = (TextView) viewer.findViewById(R.id.viewer_rc_item_coins);
        }
    }

    /**
     * Draws flat divider bars over the items in onDrawOver without adding item offsets, so each
     * bar is painted just past a child's margin edge.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private int orientation;
        private Paint paint;
        private int dividerHeight;
        private int color;

        public DividerItemDecoration(int orientation) {
            this.orientation = orientation;
            this.paint = new Paint();
        }

        /**
         * 分割线颜色
         */
        public void setColor(int color) {
            this.color = color;
            this.paint.setColor(color);
        }

        /**
         * Used for horizontal lists: draws a bar dividerHeight wide to the right of each child,
         * spanning the padded height.
         */
        protected void drawVerticalDividers(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            int left, right;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                left = child.getRight() + params.rightMargin;
                right = left + dividerHeight;
                c.drawRect(left, top, right, bottom,
                        paint);
            }
        }

        /**
         * 分割线高度
         */
        public void setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        /**
         * Used for vertical lists: draws a bar dividerHeight tall under each child, across the
         * padded width. Example: a child bottom of 120 with no margin and height 1 fills the strip
         * from 120 to 121.
         */
        protected void drawHorizontalDividers(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            int top, bottom;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom,
                        paint);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // In a VERTICAL list items stack, so the dividers are horizontal lines; any other
            // orientation draws vertical ones.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawHorizontalDividers(c, parent);
            } else {
                drawVerticalDividers(c, parent);
            }
        }
    }

    /**
     * Supplies the lists for both tabs, which the fragment copies into its adapter on each
     * refresh. A null list would make addAll throw.
     */
    public interface ViewerListProvider {
        ArrayList getHotList();

        ArrayList getNormalList();
    }
}
