/*
 * Draws a gift count of up to four digits as bitmaps and keeps redrawing while running.
 * splitDigits fills digits, most significant first. onDraw skips leading zeros and records each
 * drawn digit in lastDigits. When a digit first differs from lastDigits and changed is set, it is
 * drawn larger in that frame. While running, each draw schedules fastTick after 75 ms as long as
 * currentNumber has not passed giftNumber, and slowTick after 1000 ms once it has.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.CommonUtils;

public class AnimGiftNumView extends View {

    /**
     * The array is indexed by digit value, so each entry of digits must be from 0 to 9.
     */
    private static final int[] giftImages = new int[]{
            R.mipmap.gift_anim_0,
            R.mipmap.gift_anim_1,
            R.mipmap.gift_anim_2,
            R.mipmap.gift_anim_3,
            R.mipmap.gift_anim_4,
            R.mipmap.gift_anim_5,
            R.mipmap.gift_anim_6,
            R.mipmap.gift_anim_7,
            R.mipmap.gift_anim_8,
            R.mipmap.gift_anim_9
    };

    private int digitHeight;
    private int digitWidth;

    private int activeHeight;
    private int activeWidth;

    private int gap;

    /**
     * It starts as a lone 1, and lastDigits starts equal, so the first frame draws that 1 at
     * normal size.
     */
    private int[] digits = new int[]{
            0, 0, 0, 1
    };
    private int[] lastDigits = new int[]{
            0, 0, 0, 1
    };

    int currentNumber;
    private int giftNumber;
    long startTime = 0;
    boolean changed = false;

    private boolean initialized = false;
    private boolean running = false;

    public AnimGiftNumView(Context context) {
        this(context, null);
    }

    public AnimGiftNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimGiftNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The other two constructors end here too, so the count always starts at 1.
        currentNumber = 1;
    }

    // Splits a number below 10000 into its four decimal digits
    final void splitDigits(int number) {
        // Example: 2057 gives thousand 2; the remaining 57 gives hundred 0, ten 5 and ones 7, so
        // digits becomes {2, 0, 5, 7}.
        int thousand = number / 1000;
        number %= 1000;

        digits[0] = thousand;

        int hundred = number / 100;
        number = number % 100;

        digits[1] = hundred;

        int ten = number / 10;
        number = number % 10;

        digits[2] = ten;

        int ones = number;
        digits[3] = ones;
    }

    final int getCurrShowNumber() {
        // Caps the shown value at giftNumber: with currentNumber 5 and giftNumber 3 it returns 3.
        if (currentNumber <= giftNumber) {
            return currentNumber;
        } else {
            return giftNumber;
        }
    }

    private Runnable slowTick = new GiftAnimTask(this);

    private Runnable fastTick = new GiftNumAnimRunnable(this);

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        // The draw requested here is where the first tick gets scheduled, and postInvalidate may
        // be called from any thread.
        postInvalidate();
    }

    public void startIfIdle() {
        // This stops a second start from resetting startTime while a run is underway.
        if (!running) {
            start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes need dp conversion, so they are computed once on the first draw and cached.
        if (!initialized) {
            initialized = true;
            gap = CommonUtils.dpToPx(getContext(), 4.0F);
            digitHeight = CommonUtils.dpToPx(getContext(), 24.0F);
            digitWidth = CommonUtils.dpToPx(getContext(), 19.0F);

            activeHeight = CommonUtils.dpToPx(getContext(), 28.800001F);
            activeWidth = CommonUtils.dpToPx(getContext(), 22.800001F);
        }

        int viewheight = canvas.getHeight();
        // This becomes true at the first nonzero digit so that later zeros are drawn; a number of
        // 0 draws nothing.
        boolean meetNoneZero = false;
        if (digits != null) {
            float left = 0;
            int digitCount = digits.length;
            for (int position = 0; position < digitCount; position++) {
                int h = 0;
                int w = 0;

                // Leading zeros are skipped; a digit that just changed is drawn enlarged
                if ((digits[position] > 0) || (meetNoneZero)) {
                    if (digits[position] == lastDigits[position]) {

                        h = digitHeight;
                        w = digitWidth;
                    } else {
                        // Since lastDigits is updated just below, a changed digit is enlarged only
                        // in the one frame that first sees it.
                        if (changed) {
                            h = activeHeight;
                            w = activeWidth;
                        } else {
                            h = digitHeight;
                            w = digitWidth;
                        }

                        lastDigits[position] = digits[position];
                    }

                    // Each box is w wide and h tall, with its bottom gap (4dp) above the view's
                    // bottom. An unchanged digit takes 19dp by 24dp.
                    float right = left + w;
                    float top = viewheight - h - gap;
                    float bottom = top + h;

                    RectF dst = new RectF(left, top, right, bottom);

                    // Each digit bitmap is decoded on every frame and recycled right after
                    // drawing.
                    Bitmap gifBm = BitmapFactory.decodeResource(getResources(), giftImages[digits[position]]);

                    canvas.drawBitmap(gifBm, null, dst, null);
                    // The next digit starts 1 px to the right. With {0,0,1,2} and both digits
                    // unchanged, the 1 sits at left 0 and the 2 at 19 dp plus 1 px.
                    left = right + 1.0F;

                    meetNoneZero = true;

                    gifBm.recycle();
                }
            }
        }

        // Nothing is posted once running is false, so the loop stops; start is the only method
        // here that sets it true.
        if (running) {
            if (currentNumber <= giftNumber) {
                postDelayed(fastTick, 75L);
            } else {
                postDelayed(slowTick, 1000L);
            }
        }
    }

    interface AnimFinishCallback {
        void onFinish(View view);
    }

    AnimFinishCallback animFinishCallback;

    public void setAnimFinishCallback(AnimFinishCallback animFinishCallback) {
        this.animFinishCallback = animFinishCallback;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }
}
