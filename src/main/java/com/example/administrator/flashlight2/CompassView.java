/*
 * Draws the view's image turned by rotation degrees about the view's centre. The drawable is
 * fetched and sized to the view on the first draw, then reused as is on later draws.
 */
package com.example.administrator.flashlight2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {

	public float rotation = 0.0f;
	public Drawable compassDrawable = null;
	
	public CompassView(Context context) {
		super(context);
	}
	
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
	    if (compassDrawable == null) {
	        // 初始化指南针Drawable
	        compassDrawable = getDrawable();
	        compassDrawable.setBounds(0, 0, getWidth(), getHeight());
	    }

	    canvas.save();
	    // Save and restore keep the rotation from affecting anything drawn on the canvas
	    // afterwards. The pivot uses integer division, so a width of 101 gives 50.
	    canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
	    compassDrawable.draw(canvas);
	    canvas.restore();
	}
}
