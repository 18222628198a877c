/*
 * An image view that steps through a gift list. showNext() advances the shared
 * AppUtils.playIconIndex, stores the chosen gift and sets the bitmap that ImageLoader returns,
 * handing it a listener that holds this view only weakly. switchTask posts showNext() to the main
 * looper, so it can run on the executor's thread without touching the view there. release()
 * cancels the scheduled future and shuts the executor down.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.gift.ImageViewBitmapListener;
import app.promotion.AppUtils;
import app.promotion.GiftItem;
import app.promotion.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Shows the gifts' icons in turn: the owner schedules switchTask on scheduledExecutor every
 * switchInterval ms; each run shows the next gift (AppUtils.playIconIndex) in gift.
 */
public class GiftSwitchView extends AppCompatImageView {
    public ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> switchFuture;
    public long switchInterval = 3000;
    public ArrayList<GiftItem> gifts;
    /** The gift shown now. */
    public GiftItem gift;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable switchTask = () -> mainHandler.post(this::showNext);

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGift(ArrayList<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public void showNext() {
        // The index is static, so all views share it: with 3 gifts, index 2 steps to (2 + 1) % 3 =
        // 0. gifts must already be set and non-empty, since % 0 throws.
        AppUtils.playIconIndex = (AppUtils.playIconIndex + 1) % gifts.size();
        gift = gifts.get(AppUtils.playIconIndex);
        setImageBitmap(new ImageLoader().loadImage(AppUtils.iconDir, gift,
                new ImageViewBitmapListener(new WeakReference<>(this))));
    }

    /** Stops the switching for good. */
    public void release() {
        if (switchFuture != null) {
            // cancel(false) lets a run already in progress finish, and shutdownNow then ends the
            // executor thread.
            switchFuture.cancel(false);
        }
        scheduledExecutor.shutdownNow();
    }
}
