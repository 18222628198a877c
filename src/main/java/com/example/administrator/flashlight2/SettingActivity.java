/*
 * Shows the settings screen: a notification toggle stored in default shared preferences, a row
 * that plays a video ad through the promotion SDK when ads are not removed, privacy and
 * update-check links, and a rotating gift item in the toolbar menu. The toggle state lives in
 * notifyOn, and each click copies it to the checkbox, the icon and the "is_on_notify" preference.
 * The gift view is inflated once in onCreate, attached as the menu item's action view whenever the
 * menu is prepared, and released in onDestroy.
 */
package com.example.administrator.flashlight2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvaro.app.tools.light.flashlight.R;

import app.device.DeviceUtils;

import app.flashlight.ui.UpdateCheckClickListener;
import app.flashlight.ui.PrivacyClickListener;
import app.flashlight.ui.StringHolder;
import app.flashlight.ui.SettingActivityHolder;

import app.promotion.GiftClickListener;
import app.promotion.AppUtils;

import app.ads.PromotionSdk;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public boolean notifyOn;
    public LinearLayout notifyMenuLayout;
    public CheckBox notifyCheckBox;
    public GiftSwitchView giftSwitchView;
    public LinearLayout videoAdMenuLayout;
    public ImageView notifyIcon;
    public SharedPreferences prefs;
    public Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView so the translucent status bar flag is set
        // on the window before the content exists, with the tint manager painting the status bar
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(android.R.color.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference means notifications are off.
        notifyOn = prefs.getBoolean("is_on_notify", false);
        toolbar = (Toolbar) findViewById(R.id.tl_setting_);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        notifyMenuLayout = (LinearLayout) findViewById(R.id.notify_menu_layout);
        notifyCheckBox = (CheckBox) findViewById(R.id.notify_checkbox);
        notifyIcon = (ImageView) findViewById(R.id.iv_notify);

        // The checkbox and the icon start from the stored value; icon03_1 marks on and icon03_2
        // marks off, matching onClick.
        notifyCheckBox.setChecked(notifyOn);
        notifyMenuLayout.setOnClickListener(this);
        // The row and the checkbox share one handler, so either one flips the same state.
        notifyCheckBox.setOnClickListener(this);

        videoAdMenuLayout = (LinearLayout) findViewById(R.id.video_ad_menu_layout);
        notifyIcon.setImageResource(notifyOn ? R.drawable.icon03_1 : R.drawable.icon03_2);

        videoAdMenuLayout.setOnClickListener(this);
        // The video ad row is shown only while ads have not been removed.
        if (!AppUtils.isAdRemoved(this)) {
            videoAdMenuLayout.setVisibility(View.VISIBLE);
        } else {
            videoAdMenuLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_privacy_p_setting).setOnClickListener(new PrivacyClickListener(this));
        findViewById(R.id.tv_fenvaro_check_update).setOnClickListener(new UpdateCheckClickListener(this));
        // Inflated with no parent so it can be handed to the gift menu item as its action view in
        // onPrepareOptionsMenu.
        giftSwitchView = (GiftSwitchView) LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item,null).findViewById(R.id.iv_gift_cover);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_setting must contain ml_menu_gift, since onPrepareOptionsMenu uses that item
        // without a null check.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The gift view is released only if onCreate got far enough to create it.
        if (giftSwitchView != null) {
            giftSwitchView.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notify_menu_layout:
            case R.id.notify_checkbox:
                notifyOn = !notifyOn;
                // Setting the checkbox from notifyOn keeps it in step whether the click came from
                // the row or from the box itself.
                notifyCheckBox.setChecked(notifyOn);
                prefs.edit().putBoolean("is_on_notify", notifyOn).apply();
                notifyIcon.setImageResource(notifyOn ? R.drawable.icon03_1 : R.drawable.icon03_2);
                // Turning the setting on posts a StringHolder event on the default EventBus, and
                // turning it off cancels the notification with id 22 at once.
                if(notifyOn) {
                    EventBus.getDefault().post(new StringHolder("closeNotify"));
                }
                else{
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager!=null){
                        notificationManager.cancel(22);
                    }
                }
                break;
            case R.id.video_ad_menu_layout:
                PromotionSdk.getInstance().showVideoAd(this,null,null,true,new SettingActivityHolder(this));
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.ml_menu_gift);
        // The gift item is visible only when the device allows gifts and the shared gift list is
        // non-empty.
        if (DeviceUtils.canShowGift(this) && (
                AppUtils.giftItems != null && !AppUtils.giftItems.isEmpty()
        )) {
            menuItem.setVisible(true);
            if (!isFinishing() && giftSwitchView != null) {
                // Rotation counts as running only if the executor exists and is not shut down and
                // the current future exists and is not cancelled. In that case the view is reused
                // without being rescheduled.
                boolean isRun =
                        giftSwitchView.scheduledExecutor != null
                                && giftSwitchView.switchFuture != null
                                && !giftSwitchView.switchFuture.isCancelled()
                                && !giftSwitchView.scheduledExecutor.isShutdown();
                if (isRun) {
                    menuItem.setActionView(giftSwitchView);
                } else {
                    giftSwitchView.setGift(AppUtils.giftItems);
                    menuItem.setActionView(giftSwitchView);
                    try {
                        if (!giftSwitchView.scheduledExecutor.isShutdown()) {
                            // Schedules switchTask to run at once and then every switchInterval
                            // milliseconds; any exception here is only printed, and the item stays
                            // visible.
                            giftSwitchView.switchFuture = giftSwitchView.scheduledExecutor.scheduleAtFixedRate(
                                    giftSwitchView.switchTask,
                                    0,
                                    giftSwitchView.switchInterval,
                                    TimeUnit.MILLISECONDS
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuItem.getActionView().setOnClickListener(
                            new GiftClickListener(
                                    giftSwitchView,
                                    this
                            )
                    );
                }
            }
        } else {
            menuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
