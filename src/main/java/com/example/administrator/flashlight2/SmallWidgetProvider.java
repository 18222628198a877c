/*
 * Builds and pushes the home screen widget that shows the torch state. updateViews lazily creates
 * one RemoteViews per instance with its click intents bound, sets the on or off image and pushes
 * it to every widget of this provider. updateAllWidgets does the same only when at least one
 * widget exists, and onUpdate reads the current state from MainService. A static, lazily created
 * instance is offered to callers outside the widget framework.
 */
package com.example.administrator.flashlight2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import fenvaro.app.tools.light.flashlight.R;

public class SmallWidgetProvider extends AppWidgetProvider {
    public RemoteViews remoteViews = null;
    public static AppWidgetManager appWidgetManager = null;
    public static SmallWidgetProvider instance = null;


    /**
     * Synchronized so concurrent first calls get the same instance.
     */
    public static synchronized SmallWidgetProvider getInstance() {
        if (instance == null) {
            instance = new SmallWidgetProvider();
        }
        return instance;
    }

    public final void refreshState(Context context) {

            updateViews(context, MainService.isTorchOn());
    }

    public final void bindClickIntents(Context context, RemoteViews remoteViews) {
        // Taps on the image start MainService with this action, as a foreground service from
        // Android O on; taps elsewhere on the layout open MainActivity in a new task.
        Intent serviceIntent = new Intent("om.example.administrator.flashlight2.change");
        serviceIntent.setComponent(new ComponentName(context, MainService.class));
        try {
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, serviceIntent, 0);
            } else {
                pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
            }
            remoteViews.setOnClickPendingIntent(R.id.small_widget_img, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.small_widget_layout, PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void updateAllWidgets(Context context, boolean isLightOn) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] widgetIds = null;
        try {
            widgetIds = manager.getAppWidgetIds(new ComponentName(context, this.getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no widget is on the home screen, or the lookup failed, there is nothing to update.
        if (null == widgetIds || widgetIds.length <= 0) {
            return;
        }
        updateViews(context, isLightOn);
    }
    public void updateViews(Context context, boolean isLightOn) {
        try {
            // Click intents are bound only when the views are first created; later calls change
            // only the image.
            if (remoteViews == null) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.small_widget_view);
                bindClickIntents(context, remoteViews);
            }
            ComponentName smallWidget = new ComponentName(context, SmallWidgetProvider.class);
            if (isLightOn) {
                remoteViews.setImageViewResource(R.id.small_widget_img, R.drawable.btn_01_flash_notification_on);
            } else {
                remoteViews.setImageViewResource(R.id.small_widget_img, R.drawable.btn_01_flash_notification_off);
            }
            appWidgetManager = AppWidgetManager.getInstance(context);
            // Updating by component name applies the same views to every instance of this widget.
            appWidgetManager.updateAppWidget(smallWidget, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        refreshState(context);
        super.onUpdate(context, SmallWidgetProvider.appWidgetManager, appWidgetIds);
    }

}
