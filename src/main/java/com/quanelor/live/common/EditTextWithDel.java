/*
 * EditText that shows a clear icon as its right compound drawable, shown or hidden by
 * FocusChangeListener and TextChangeWatcher, and empties itself when that icon is tapped.
 * onTouchEvent finds taps on the icon area by comparing the touch x with the right padding.
 */
package com.quanelor.live.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quanelor.live.R;

public class EditTextWithDel extends EditText {
    private Drawable clearIcon;
    private Context context;
    // 输入框是否有焦点
    boolean hasFocus;
    // 焦点变动监听
    View.OnFocusChangeListener focusListener = new FocusChangeListener(this);
    // 文字变更监听
    TextWatcher textWatcher = new TextChangeWatcher(this);

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // 取到图片
        clearIcon = getCompoundDrawables()[2];
        // Index 2 is the right drawable: one set in XML is used as the icon, otherwise the bundled
        // mipmap is. Bounds must be set because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws with the bounds it is given.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.edti_text_del);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Starts hidden; the other three compound drawables are kept as they are.
        setClearIconVisible(false);

        setOnFocusChangeListener(focusListener);
        addTextChangedListener(textWatcher);
    }

    /**
     * 设定清除按钮是否显示
     */
    final void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // setBackground needs API 16, hence the version check. On focus the field is resized to a
        // third of the screen width, e.g. 360 px on a screen 1080 px wide.
        if (focused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int screenWidth = CommonUtils.getScreenWidth(context);
            setWidth(screenWidth / 3);
            setBackground(getResources().getDrawable(R.drawable.edit_text_view_with_del));
        }
    }

    /**
     * 监听图片的点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The icon area lies between the total right padding and the plain right padding.
                // For example, width 300, padding 10 and a 40 px icon with no drawable padding
                // give a total padding of 50, so an up event at x between 250 and 290 clears the
                // text. The right drawable is null while the icon is hidden, so taps there do
                // nothing then.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event is still passed on to EditText's own handling after any clear.
        return super.onTouchEvent(event);
    }

}
