/*
 * Draws one line of text on a canvas with an anti-aliased paint whose size comes from a dimension
 * resource. The position is a base point from dimension resources plus static offsets that every
 * TextDrawer shares.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.dravovel.nyb.R;

public class TextDrawer {
	private Paint paint;
	private String text;
	private Context context;
	private boolean visible;
	private float ascent ;
	private int baseX;
	private int baseY;
	
	/**
	 * Static, so setOffsetX and setOffsetY move the text of every instance at once.
	 */
	private static int offsetX = 0;
	private static int offsetY = 0;
	
	
	public TextDrawer(Context context){
		text = "";
		ascent = 0;
		visible = true;
		this.context = context;
		baseY = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_12);
		// A new instance has baseX 0, so this branch sets it from the dimension.
		if(baseX == 0)
		{
			baseX = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_20);
		}
		initPaint();
		// Must run after initPaint sets ascent. ascent is negative, so subtracting it moves the
		// baseline down. For example, a baseY of 36 px and an ascent of -30 give a baseline at 66,
		// which puts the tops of the glyphs near the 12dp offset.
		baseY = (int)(baseY - ascent);
	}
	
	private void initPaint()
	{
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.text_size_class_3));
		ascent = paint.ascent();
	}
	
	
	public void setColor(int color){
		paint.setColor(color);
	}
	
	public void setText(String sText)
	{
		text = sText;
	}
	
	public void draw(Canvas canvas){
		if(visible){
			canvas.drawText(text, baseX+offsetX, baseY+offsetY, paint);
		}
	}

	public static void setOffsetX(int x)
	{
		offsetX = x;
	}
	
	public static void setOffsetY(int y)
	{
		offsetY = y;
	}
	
}
