/*
 * Draws a vertical slide switch from two bitmaps: a background, whose size becomes the view's
 * measured size, and a slider. The slider sits at the top when off, at the bottom when on, or
 * under the finger while dragging. Touch handling turns a tap into a toggle and a drag into a
 * choice by release position, then tells each registered listener only if the state changed. The
 * constructor loads both bitmaps, which onDraw and onMeasure need before the view is laid out.
 */
package com.example.administrator.flashlight2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fenvaro.app.tools.light.flashlight.R;

import java.util.ArrayList;

public class MySwitchButton extends View implements View.OnTouchListener {

    public Bitmap backgroundBitmap;
    public Bitmap slideBitmap;
    public float touchY;
    public boolean moving = false;
    public boolean checked = false;
    /**
     * Starts one second in the past so the first touch is not rejected by the 400 ms gap check.
     */
    public long lastClickTime = System.currentTimeMillis() - 1000;
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint();
    public ArrayList<SwitchStateListener> listeners;

    public MySwitchButton(Context context, AttributeSet attrs ) {
        super(context,attrs);
        this.setOnTouchListener(this);
        listeners = new ArrayList<>();
        loadBitmaps(R.drawable.switch_icon_bg, R.drawable.switch_icon_open);
    }

    /**
     * The background is decoded only on the first call, while the slider bitmap is replaced on
     * every call.
     */
    public void loadBitmaps(int idBgBitmap, int idSlideBitmap ) {
        if(backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), idBgBitmap);
        }
        slideBitmap = BitmapFactory.decodeResource(getResources(), idSlideBitmap);
        invalidate();
    }

    public boolean getSwitchState() {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slideOffsetY = 0f;
        canvas.drawBitmap(backgroundBitmap, matrix, paint);
        if (moving) {
            // While dragging, the slider follows the finger within the background bounds
            if (touchY > backgroundBitmap.getHeight() - slideBitmap.getHeight() / 2) {
                slideOffsetY = backgroundBitmap.getHeight() - slideBitmap.getHeight();
            } else {
                slideOffsetY = touchY - slideBitmap.getHeight() / 2;
            }
            if (slideOffsetY < 0) {
                slideOffsetY = 0;
            }
        } else {
            if (checked) {
                slideOffsetY = backgroundBitmap.getHeight() - slideBitmap.getHeight();
            } else {
                slideOffsetY = 0;
            }
        }
        canvas.drawBitmap(slideBitmap, 0, slideOffsetY, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always uses the background bitmap's size.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ignore touches that follow the previous one too quickly
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 400) {
                    // Returning false leaves this down event unconsumed, and moving and touchY
                    // keep their old values.
                    return false;
                }
                lastClickTime = currentTime;
                moving = false;
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The 16 px threshold is measured from the previous event, not from the down
                // point, because touchY is updated on every move.
                if (Math.abs(touchY - event.getY()) > 16) {
                    moving = true;
                }
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean previousState = checked;
                if (moving) {
                    // A drag released past half the background height turns the switch on, for
                    // example y 120 on a 200 px background. A gesture that never crossed the move
                    // threshold counts as a tap and flips the state.
                    if (event.getY() > backgroundBitmap.getHeight() / 2) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                } else {
                    checked = !previousState;
                }
                moving = false;
                if (previousState != checked && listeners.size() > 0) {
                    for (SwitchStateListener listener : listeners) {
                        listener.onSwitchChanged(checked);
                    }
                }
                break;

            default:
                break;
        }
        invalidate();
        return true;
    }

    public void setOnSwitchStateListener(SwitchStateListener listener) {
        listeners.add(listener);
    }

    public void setSlipSwitchButtonBg(int resID) {
        slideBitmap = BitmapFactory.decodeResource(getResources(), resID);
        invalidate();
    }

    /**
     * Sets the state for drawing only; listeners are not notified.
     */
    public void setSwitchState(boolean checkedState) {
        checked = checkedState;
        invalidate();
    }

    public interface SwitchStateListener {

        void onSwitchChanged(boolean onOrOff);

    }
}
