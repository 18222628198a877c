/*
 * A started service that, on each start, registers itself once with the default EventBus. It then
 * posts a "W" StringHolder event when the camera is available, or shows a long toast with the
 * camera error text when it is not. It offers no binder to clients and unregisters from EventBus
 * when destroyed.
 */
package com.example.administrator.flashlight2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.device.DeviceUtils;

import fenvaro.app.tools.light.flashlight.R;

import app.flashlight.ui.StringHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class WidgetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (DeviceUtils.isCameraAvailable(this)) {
            EventBus.getDefault().post(new StringHolder("W"));
        } else {
            Toast.makeText(AbstractApplication.getApplication(), getString(R.string.camera_open_error_tip), Toast.LENGTH_LONG).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {

    }
}
