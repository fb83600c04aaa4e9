/*
 * Full-screen chat input screen. It opens with the text and mode from its intent and offers a
 * paged emoticon grid. In gift mode it turns the field into a number entry with a give-gift send
 * button. The click, focus, page and text listeners are separate objects built with a reference to
 * this activity. onResume shows or hides the keyboard, and onPause closes the screen.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.common.emoticon.EmoticonData;
import com.quanelor.live.common.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

public class ChatEditTextActivity extends AppCompatActivity {
    /**
     * Listener objects like this one are built at construction, before onCreate has found any
     * view.
     */
    private View.OnClickListener editTextClickListener = new EditTextClickListener(this);

    EditText mChatEditText;
    Intent mResultIntent;

    private Button mSendBtn;
    private Button mEmoticonBtn;
    private Button mGiftBtn;

    private View.OnClickListener sendClickListener = new SendClickListener(this);

    private InputMethodManager imm;
    private EmoticonManager mEmoticonManager;

    /**
     * These are set from showType in onCreate: 1 sets hideKeyboard, 2 sets giftMode, and any other
     * value leaves both false.
     */
    boolean hideKeyboard;
    boolean giftMode;

    private ViewGroup emoticonLayout;
    private ViewPager emoticonViewPager;
    private LinearLayout emoticonPointGroup;
    private ImageView selectedPoint;
    private ArrayList<GridView> emoticonGridViews;
    private EmoticonPagerAdapter emoticonPagerAdapter;
    private int pageCount;
    private int columns;
    private int columnWidth;
    private int itemsPerPage;
    private View.OnClickListener emoticonClickListener = new EmoticonClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * With hideKeyboard set, the field loses focus and the soft keyboard is hidden. Otherwise the
     * emoticon panel is collapsed and the keyboard is requested for the field.
     */
    void toggleKeyboard() {
        if (hideKeyboard) {
            mChatEditText.clearFocus();
            imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            emoticonLayout.setVisibility(View.GONE);
            imm.showSoftInput(mChatEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Resets the previous point to the plain image and checks the one at position. A position with
     * no point, as when there are no pages, leaves nothing checked.
     */
    void selectPoint(int position) {
        if (selectedPoint != null) {
            selectedPoint.setImageResource(R.drawable.emoticon_point_nor);
        }

        selectedPoint = ((ImageView) emoticonPointGroup.getChildAt(position));
        if (selectedPoint != null)
            selectedPoint.setImageResource(R.drawable.emoticon_point_checked);
    }

    private void addPointViews(int totalCount, int pointMargin) {
        emoticonPointGroup.removeAllViewsInLayout();
        for (int i = 0; i < totalCount; i++) {
            ImageView pointView = new ImageView(this);
            pointView.setScaleType(ImageView.ScaleType.CENTER);
            pointView.setImageResource(R.drawable.emoticon_point_nor);
            // Example: a point size of 8 px gives padding of 4 px left and right and 12 px top and
            // bottom, inside a row 32 px tall.
            pointView.setPadding(pointMargin / 2, (int) (pointMargin * 1.5), pointMargin / 2, (int) (pointMargin * 1.5));
            emoticonPointGroup.addView(pointView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void buildEmoticonPages(int gridViewWidth, int gridViewHeight, int gridViewPadding) {
        ArrayList emoticonList = EmoticonData.getEmoticonList();

        emoticonGridViews = new ArrayList();

        // Relies on pageCount and itemsPerPage having been set earlier in initEmoticonPanel.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            int fromIndex = pageIndex * itemsPerPage;
            int toIndex = (pageIndex + 1) * itemsPerPage;
            // The last page may be short: with 50 emoticons and 24 per page, the third page runs
            // from 48 to 50 and holds 2.
            if (toIndex > emoticonList.size()) {
                toIndex = emoticonList.size();
            }

            List pageData = emoticonList.subList(fromIndex, toIndex);

            GridView gridView = new GridView(this);
            gridView.setPadding(gridViewPadding, 0, gridViewPadding, 0);
            gridView.setNumColumns(columns);
            gridView.setColumnWidth(columnWidth);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setLayoutParams(new AbsListView.LayoutParams(gridViewWidth, gridViewHeight));

            EmoticonGridAdapter adapter = new EmoticonGridAdapter(pageData);

            gridView.setAdapter(adapter);

            emoticonGridViews.add(gridView);
        }
    }

    private void initEmoticonPanel() {
        int screenWidth = CommonUtils.getScreenWidth(this);

        emoticonLayout = ((ViewGroup) findViewById(R.id.activity_chat_emoticon_layout));
        emoticonViewPager = ((ViewPager) findViewById(R.id.activity_chat_emoticon_viewpager));
        emoticonPointGroup = ((LinearLayout) findViewById(R.id.activity_chat_emoticon_point_group));
        int pointSize = (int) getResources().getDimension(R.dimen.view_pager_point_size);
        emoticonPointGroup.getLayoutParams().height = (pointSize * 4);

        columnWidth = EmoticonView.computeViewSize(this);
        // columnWidth must be positive and no wider than the screen. Otherwise columns is 0,
        // itemsPerPage is 0, and the modulo below throws ArithmeticException.
        columns = (screenWidth / columnWidth);
        // Leftover width is split evenly as side padding: a 1080 px screen with 130 px columns
        // gives 8 columns, 40 px left over and 20 px per side.
        int residue = screenWidth % columnWidth;
        int gridViewPadding = residue / 2;

        // Loading must run before getEmoticonList is read, both here and in buildEmoticonPages.
        EmoticonData.loadEmoticons(this);

        ArrayList emoticonList = EmoticonData.getEmoticonList();

        // Three rows of emoticons per page
        itemsPerPage = (columns * 3);

        int dataSize = emoticonList.size();

        // Pages round up: 50 emoticons at 24 per page give 2 full pages plus a remainder of 2, so
        // pageCount is 3.
        int retain = dataSize % itemsPerPage;

        pageCount = (dataSize / itemsPerPage);

        if (retain != 0) {
            pageCount += 1;
        }

        addPointViews(pageCount, pointSize);

        selectPoint(0);

        // Cells are square, so three rows take three column widths. The panel is set to that
        // height plus the point row.
        int gridViewHeight = 3 * columnWidth;
        int gridViewWidth = columnWidth * columns;

        int emoticonLayoutHeight = gridViewHeight + emoticonPointGroup.getLayoutParams().height;
        emoticonLayout.getLayoutParams().height = emoticonLayoutHeight;

        buildEmoticonPages(gridViewWidth, gridViewHeight, gridViewPadding);

        emoticonPagerAdapter = new EmoticonPagerAdapter();
        emoticonViewPager.setAdapter(emoticonPagerAdapter);
        // Page changes go to pageChangeListener; the first point was already checked by
        // selectPoint(0).
        emoticonViewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_chat_edit_text);

        Intent input = getIntent();
        String text = input.getStringExtra("chatEditText");
        // showType defaults to 0, which shows the keyboard and keeps chat mode.
        int mode = input.getIntExtra("showType", 0);
        hideKeyboard = false;
        giftMode = false;

        if (mode == 1) {
            hideKeyboard = true;
        } else if (mode == 2) {
            giftMode = true;
        }

        mEmoticonManager = EmoticonManager.getInstance(this);
        mResultIntent = new Intent();
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        mChatEditText = ((EditText) findViewById(R.id.chat_edit_view));
        mEmoticonBtn = ((Button) findViewById(R.id.chat_emoticon_btn));
        mGiftBtn = ((Button) findViewById(R.id.chat_gift_btn));
        mSendBtn = ((Button) findViewById(R.id.chat_send_btn));
        mGiftBtn.setVisibility(View.INVISIBLE);
        mSendBtn.setVisibility(View.VISIBLE);
        mSendBtn.setOnClickListener(sendClickListener);
        initEmoticonPanel();
        mEmoticonBtn.setOnClickListener(editTextClickListener);

        mChatEditText.setOnFocusChangeListener(new EditTextFocusListener(this));

        if (!hideKeyboard) {
            // Focus is requested here so the keyboard request in onResume has a focused view to
            // target.
            mChatEditText.requestFocus();
        }

        // The text is filled in before the watcher is attached, so giftNumTextWatcher does not see
        // the initial text.
        if (!TextUtils.isEmpty(text)) {
            mChatEditText.setText(text);
        }

        // The watcher field is declared further down but is already set, since field initializers
        // run before onCreate.
        mChatEditText.addTextChangedListener(giftNumTextWatcher);

        if (giftMode) {
            mSendBtn.setText(R.string.chat_give_gift_btn);
            // A digits-only keyboard for the gift count.
            mChatEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mChatEditText.setHint(R.string.chat_gift_default_edit_text);
            mEmoticonBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("ChatEditTextActivity");
        MobclickAgent.onPause(this);

        // The activity finishes every time it is paused, so leaving it for any other screen or app
        // discards it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLauncher.openBlank(this);

        MobclickAgent.onPageStart("ChatEditTextActivity");
        MobclickAgent.onResume(this);

        // Applies the keyboard state chosen from showType once the window is in front.
        toggleKeyboard();
    }

    /**
     * Bounds for the gift count, left package-visible; 9999 is the largest value with four digits.
     */
    int minGiftCount = 0;
    int maxGiftCount = 9999;

    private TextWatcher giftNumTextWatcher = new GiftNumTextWatcher(this);

    /**
     * The pages are the prebuilt GridViews, so instantiateItem and destroyItem only attach and
     * detach the same view objects.
     */
    private class EmoticonPagerAdapter extends PagerAdapter {
        private EmoticonPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(emoticonGridViews.get(position));
        }

        @Override
        public int getCount() {
            return emoticonGridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(emoticonGridViews.get(position));
            return emoticonGridViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity check
            // is the match.
            return view == object;
        }
    }

    class EmoticonGridAdapter extends BaseAdapter {
        List emoticons;

        EmoticonGridAdapter(List emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return this.emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return this.emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmoticonView emoticonView;
            // A new EmoticonView gets the click listener once. A recycled view already has it, so
            // only its data is replaced.
            if (convertView == null) {
                emoticonView = new EmoticonView(ChatEditTextActivity.this);
                emoticonView.setOnClickListener(emoticonClickListener);
            } else {
                emoticonView = (EmoticonView) convertView;
            }

            emoticonView.setViewData((EmoticonData.Emoticon) getItem(position));

            return emoticonView;
        }
    }
}
