package com.example.administrator.flashlight2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import app.ads.PromotionSdk;
import app.promotion.AppUtils;
import promotion.server.PromotionServer;

/**
 * The start command (see README): Robolectric plays the Android host. Like a launcher it starts the
 * activity of the manifest's launcher intent, follows each activity that one starts, prints every
 * activity reached and saves a PNG of the last screen as target/screen.png. The promotion-server
 * stand-in (stubs/) serves the gift list meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * The host's part before the app runs: a fresh process (Robolectric keeps the app's static state
	 * and the bus's subscribers from earlier tests), a back camera with a flash unit, the camera
	 * permission granted as the user would, and MainService bound when an activity binds it.
	 */
	public static Application prepareDevice() {
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		PromotionSdk.instance = null;
		AppUtils.giftItems = null;
		AppUtils.exitAdShown = AppUtils.startDialogShown = false;
		AppUtils.startCount = 0;
		MainService.flashlightOn = false;
		SmallWidgetProvider.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Intent bind = new Intent(app, MainService.class);
		MainService service = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MainService.class), service.onBind(bind));
		return app;
	}

	@Test
	public void start() throws Exception {
		Application app = prepareDevice();
		// The promotion-server stand-in at the address the app's setting names by default.
		HttpServer server = PromotionServer.start(8089, new File("stubs/promotion/data"));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
			for (int i = 0; i < 20; i++) { // lets downloads started off the main thread report back
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			System.out.println("Activity reached: " + type.getName()
					+ (activity.isFinishing() ? " (finished)" : ""));
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png.getAbsolutePath());
		server.stop(0);
	}
}
