/*
 * TextView that shrinks its text size one pixel at a time until the text fits the view width. It
 * never goes below a minimum size; at the minimum it ellipsizes the end instead. Fitting runs on
 * text or width changes, and only on screens narrower than 3 inches; wider screens get a 200dp
 * maximum width instead.
 */
package com.cm.ads;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

/** 
 * 自定义TextView 使文体自动缩放 
 * 字体可以随TextView设置的宽度自动调整大小 
 */  
public class FontFitTextView extends TextView{
	/**
	 * A copy of the view's paint used for trial measurements, so the real paint changes only once,
	 * after a size is chosen.
	 */
	private TextPaint paint;

	private float minTextSize;

	private boolean fitEnabled = true;
	

	private Context context = null;

	public FontFitTextView(Context context) {
		super(context);
		init(context);
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new TextPaint();
		paint.set(this.getPaint());

		// the text is never shrunk below 10sp
		minTextSize = sp2px(this.context, 10);
		
		
		//如果设备宽度不小于3英寸，则不使用fitTextView（宽度不能超过200dp）  
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float screenInches = dm.widthPixels / dm.xdpi;
		fitEnabled = screenInches < 3;
		if(!fitEnabled){
			setMaxWidth(dip2px(this.context, 200));
		}

	}

	/**
	 * Guards against fitText running again while a fit is already in progress.
	 */
	private boolean fitting = false;

	/**
	 * Resize the font so the specified text fits in the text box, assuming the
	 * text box is the specified width.
	 */
	private void fitText(String text, int textWidth) {
		//根据开关判断是否设置字体自适应  
		if(!fitEnabled){
			return;
		}
		
		if (textWidth <= 0 || fitting) {
			return;
		}

		fitting = true;

		int targetWidth = textWidth - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
		float size = this.getTextSize();
		paint.setTextSize(size);
		// Ellipsizing is cleared on each fit, so it stays on only when the size hits the minimum.
		super.setEllipsize(null);

		// Example: size 40px, minimum 30px, and the text fits only at 34px; the loop stops at 34.
		// If it still does not fit at 31px, the next step clamps to 30 and turns on end
		// ellipsizing.
		while ((size > minTextSize) && paint.measureText(text) >= targetWidth) {
			size -= 1;

			if (size <= minTextSize) {
				size = minTextSize;
				super.setEllipsize(TextUtils.TruncateAt.END);
				break;
			}

			paint.setTextSize(size);
		}

		this.getPaint().setTextSize(size);
		fitting = false;
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		// Before layout the width is 0, so fitText returns early; onSizeChanged fits the text once
		// a real width is known.
		fitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			fitText(this.getText().toString(), w);
		}
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	/**
	 * The value is taken as pixels, unlike the 10sp default, which is converted.
	 */
	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}
	
	
	/**
	 * Adding 0.5 rounds to the nearest pixel. For example, 10sp at a scaledDensity of 2.75 is
	 * 27.5, which becomes 28.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	public static int dip2px(Context context, float dipValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int)(dipValue * scale + 0.5f); 
	}

}
