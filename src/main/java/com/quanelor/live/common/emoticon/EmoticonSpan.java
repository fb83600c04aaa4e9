/*
 * ImageSpan that draws its drawable centred vertically within the line and reports font metrics
 * centred near the text, so the line grows to fit the image.
 */
package com.quanelor.live.common.emoticon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan 
{

	public EmoticonSpan(Drawable d) 
	{
		super(d);
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) 
	{
		Drawable drawable = getDrawable();
		canvas.save();
		// Offsets by half the spare line height. With top 0, bottom 40 and a 30-pixel-tall
		// drawable, it draws from y = 5.
		final int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;//表情图片垂直居中
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) 
	{
		Rect rect = getDrawable().getBounds();

		if (fm != null) 
		{
			FontMetricsInt fmPaint = paint.getFontMetricsInt();

			final int fontHeight = fmPaint.bottom - fmPaint.top;
			final int drHeight = rect.bottom - rect.top;
			// Centres the image a quarter of the font height above the baseline. With font height
			// 40 and image height 30, the span reaches 25 above the baseline and 5 below it.
			final int belowBaseline = drHeight / 2 - fontHeight / 4;
			final int aboveBaseline = fontHeight / 4 + drHeight / 2;
			fm.ascent = -aboveBaseline;
			fm.top = -aboveBaseline;
			fm.bottom = belowBaseline;
			fm.descent = belowBaseline;
		}

		// Width is the drawable's right bound, which EmoticonManager set to the scaled width.
		return rect.right;
	}
}
