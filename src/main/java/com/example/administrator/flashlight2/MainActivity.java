/*
 * Runs a flashlight screen. It checks for camera support and permission, starts and binds
 * MainService, and mirrors the flash state in the background and switch images. The state reaches
 * the UI three ways: from the flash mode of the shared MainService.camera at creation (below
 * Android N), from "on", "off" and "close" strings posted on EventBus, and from the service's
 * lastState, which is applied to the mode wheel when binding completes. A compass view is turned
 * by a 20 ms handler loop that eases currentAngle toward the orientation sensor's heading; the
 * loop starts in onResume and stops in onPause. The activity also loads gift lists, banner and
 * interstitial ads, a start-up promotion dialog in onStart and an exit rate/gift dialog on back
 * press, and onDestroy resets the static AppUtils and PromotionSdk state these paths share.
 */
package com.example.administrator.flashlight2;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.flashlight.wheelview.AbstractWheel;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import fenvaro.app.tools.light.flashlight.R;

import app.flashlight.ui.FinishOnClickListener;
import app.flashlight.ui.GiftClickListener;
import app.flashlight.ui.MainActivityHolder;
import app.flashlight.ui.PermissionDialogClickListener;
import app.flashlight.ui.SettingsClickListener;
import app.flashlight.ui.SoundToggleClickListener;
import app.flashlight.ui.StaticActivityRunnable;
import app.flashlight.ui.StringHolder;
import app.flashlight.ui.SwitchChangeListener;
import app.flashlight.ui.WheelChangeListener;
import app.flashlight.wheel.ArrayWheelAdapter;
import app.flashlight.wheel.WheelTextAdapter;

import app.common.util.WebViewUtils;
import app.promotion.ActivityCallback;
import app.promotion.AnimationStartListener;
import app.promotion.AppUtils;
import app.promotion.BitmapLoader;
import app.promotion.DialogBannerCallback;
import app.promotion.DialogIconCallback;
import app.promotion.GiftItem;
import app.promotion.GiftLoadCallback;
import app.promotion.ImageLoader;
import app.promotion.InAppUpdateRunnable;
import app.promotion.NonScrollingGridLayoutManager;
import app.promotion.PopupDismissListener;
import app.promotion.PopupHideRunnable;
import app.promotion.RateStarClickListener;
import app.promotion.StarAnimationListener;
import app.promotion.StartDialogClickListener;
import app.ads.PromotionSdk;
import app.gift.GiftRateAdapter;
import app.gift.ImageViewBitmapListener;
import app.promotion.util.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.view.MarqueeButton;
import net.fenvaro.android.xmlparser.widget.view.MarqueeTextView;
import net.fenvaro.promotionsdk.R.array;
import net.fenvaro.promotionsdk.R.id;
import net.fenvaro.promotionsdk.R.layout;

/**
 * Main Flashlight Activity
 * */
public class MainActivity extends AppCompatActivity implements
		SurfaceHolder.Callback, GiftLoadCallback {
	/**
	 * Banner created in onCreate only when ads are not removed and promotion is not disabled;
	 * otherwise null, which onDestroy checks before destroy().
	 */
	public AdView adView;
	/**
	 * Set from the binder in onServiceConnected and cleared in stopFlashlight and onDestroy;
	 * binding completes after bindService returns, so callers test for null first.
	 */
	public MainService mainService;

	public boolean firstLaunch = true;
	/**
	 * Maps keys 1 to 3 to SoundPool sample ids loaded in onCreate from the adjustment_move,
	 * switch_in and switch_out raw resources.
	 */
	public HashMap<Integer, Integer> soundIds = new HashMap<>();

	public LinearLayout bottomAdLayout;

	/**
	 * Mode wheel with eleven items, "0" to "9" then "sos"; its index becomes the "result" extra
	 * sent to MainService, and onServiceConnected maps "sos" back to index 10.
	 */
	public AbstractWheel hourWheel;
	public SurfaceHolder surfaceHolder;

	public Vibrator vibrator;
	public SoundPool soundPool;
	/**
	 * Static reference to the live activity, set in onCreate and cleared in onDestroy.
	 */
	public static MainActivity instance;

	/**
	 * Result of the device camera check made once in onCreate; if it or hasCameraFeature is false,
	 * a no-flashlight toast replaces the flash state lookup.
	 */
	public boolean cameraPermitted;
	public boolean hasCameraFeature;
	/**
	 * Main-thread handler that reschedules compassRotateTask every 20 ms.
	 */
	public final Handler handler = new Handler();
	/**
	 * Requested through checkPermissionsAndBind with request code 1, the only code
	 * onRequestPermissionsResult handles.
	 */
	public String[] cameraPermissions = { Manifest.permission.CAMERA };

	public SensorManager sensorManager;
	public Sensor compassSensor;
	public CompassView compassView;
	public Handler uiHandler = new Handler();

	/**
	 * Read only by showOffState to decide whether the bottom banner may be shown; onDestroy resets
	 * it to false.
	 */
	public boolean active = false;
	public RelativeLayout underLayout;
	public ImageView soundImage;
	public ImageView settingImage;
	public MySwitchButton switchButton;
	public SurfaceView surfaceView;
	public Runnable idleTask = StaticActivityRunnable.INSTANCE;
	/** Whether the switch and the wheel play their sounds; the sound button flips it. */
	public boolean soundEnabled = true;

	/**
	 * Views are found before the flash state block because showOffState and showOnState write to
	 * underLayout and switchButton. The wheel is configured before checkPermissionsAndBind because
	 * that method reads its current item as the service's start state. The promotion, update and
	 * ad setup then run regardless of whether the camera is usable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		hasCameraFeature = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
		cameraPermitted = app.device.DeviceUtils.isCameraAvailable(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		/* Audio from toggle switch */
		if (soundPool == null) {
			// Up to three sounds play at once on the system stream; each load returns a sample id
			// stored under keys 1, 2 and 3.
			soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
			soundIds
					.put(1, soundPool.load(this, R.raw.adjustment_move, 1));
			soundIds.put(2, soundPool.load(this, R.raw.switch_in, 1));
			soundIds.put(3, soundPool.load(this, R.raw.switch_out, 1));
		}
		// Guarded because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The compass starts paused at 0 degrees; onResume clears compassPaused and posts the
		// first rotation tick.
		currentAngle = 0;
		targetAngle = 0;
		accelerateInterpolator = new AccelerateInterpolator();
		compassPaused = true;
		// Setup the SensorManager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// TYPE_ORIENTATION delivers the azimuth in degrees in values[0]; the sensor can be null,
		// which onResume and onPause check before registering or unregistering.
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		bottomAdLayout = (LinearLayout) findViewById(R.id.googlead);

		findViewById(R.id.fl_gift_main).setOnClickListener(
				new GiftClickListener(this));
		ImageView logo = (ImageView) findViewById(R.id.logo);
		underLayout = (RelativeLayout) findViewById(R.id.under_layout);

		soundImage = (ImageView) findViewById(R.id.sound_img);
		soundImage.setOnClickListener(new SoundToggleClickListener(this));
		settingImage = (ImageView) findViewById(R.id.setting_img);
		settingImage.setOnClickListener(new SettingsClickListener(this));
		compassView = (CompassView) findViewById(R.id.compass_img);

		switchButton = (MySwitchButton) findViewById(R.id.btn);
		switchButton.setOnSwitchStateListener(new SwitchChangeListener(this));

		try {
			if (!hasCameraFeature || !cameraPermitted) {
				Toast.makeText(AbstractApplication.getApplication(),
						getResources().getString(R.string.no_flashlight_tip),
						Toast.LENGTH_LONG).show();
			} else {
				// On N and later, no camera object is opened here; a "getState" string is posted,
				// and the displayed state changes when an "on" or "off" event reaches
				// onEventMainThread.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					EventBus.getDefault().post(new StringHolder("getState"));
				} else {
					// Below N, the static MainService.camera is opened once and shared with the
					// service. The off state is chosen only when the flash mode reads
					// FLASH_MODE_OFF, and any other mode shows the on state.
					if (MainService.camera == null) {
						Camera camera = MainService.openCamera();
						MainService.camera = camera;
						if (camera != null
								&& camera.getParameters().getFlashMode()
										.equals(Camera.Parameters.FLASH_MODE_OFF)) {
							showOffState();
						} else {
							showOnState();
						}
					} else {
						if (MainService.camera.getParameters().getFlashMode()
								.equals(Camera.Parameters.FLASH_MODE_OFF)) {
							showOffState();
						} else {
							showOnState();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure while opening or querying the camera ends here with a short error toast,
			// and the layout keeps its default look.
			Toast.makeText(AbstractApplication.getApplication(),
					getString(R.string.camera_open_error_tip), Toast.LENGTH_SHORT).show();
		}

		hourWheel = (AbstractWheel) findViewById(R.id.hour_horizontal);
		// Setup the hour wheel
		hourWheel.setCyclic(true);
		// The wheel is cyclic, so scrolling past "sos" wraps to "0"; index 10 must stay "sos"
		// because onServiceConnected sets item 10 for that state.
		WheelTextAdapter wheelAdapter = new ArrayWheelAdapter<String>(this,
				new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "sos" });
		wheelAdapter.itemResourceId = R.layout.item;
		wheelAdapter.itemTextResourceId = com.umeng.umcrash.R.id.title;
		hourWheel.setViewAdapter(wheelAdapter);
		hourWheel.setCurrentItem(0);
		// adds change listener to the wheel
		WheelChangeListener wheelListener = new WheelChangeListener(this);
		// The listener is added after setCurrentItem(0), so the initial selection does not go
		// through it.
		hourWheel.addChangingListener(wheelListener);
		// If the camera permission is already granted, this starts or binds the service
		// immediately with state "0"; otherwise onRequestPermissionsResult continues once the user
		// answers.
		checkPermissionsAndBind(this, cameraPermissions, 1);

		// Stored in static AppUtils fields that onStart reads later; startDialogIndex 2 selects
		// the third start gift item when the list has more than two.
		AppUtils.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.openTimes = AppUtils.prefs.getInt("open_times", 0);
		AppUtils.startDialogIndex = 2;
		if (WebViewUtils.isOnline(this)) {
			List<String> country = DeviceUtils.getEuCountries(MainActivity.this);
			String toolCountry = Locale.getDefault().getCountry();
			String[] target = getResources().getStringArray(array.target_country);
			List<String> targetCountry = new ArrayList<>(Arrays.asList(target));

			// toollist
			if (targetCountry.contains(toolCountry.toLowerCase())) {
				AppUtils.countrySuffix = toolCountry.toLowerCase();
			} else if (country.contains(toolCountry.toUpperCase())) {
				AppUtils.countrySuffix = "eu";
			} else {
				AppUtils.countrySuffix = "";
			}

			if (!TextUtils.isEmpty(AppUtils.countrySuffix)) {
				AppUtils.countrySuffix = "/" + AppUtils.countrySuffix;
				AppUtils.toolAppListPath = "V3" + AppUtils.countrySuffix + "/ToolAppList.xml";
			} else {
				AppUtils.countrySuffix = "";
				AppUtils.toolAppListPath = "V3/ToolAppList.xml";
			}

			// Cache folders under the app's internal files directory, created when missing;
			// onStart later requires banner files to already exist in iconDir.
			AppUtils.iconDir = getFilesDir() + "/icon/";
			AppUtils.flashImageDir = getFilesDir() + "/flashimg/";
			File dir = new File(AppUtils.iconDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imgDir = new File(AppUtils.flashImageDir);
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}
			AppUtils.prefs.getInt("start_dialog_times", 0);
			AppUtils.playIconIndex = AppUtils.prefs.getInt("PLAY_ICON_INDEX", 0);
		}

		/* App update check */
		AppUtils.updateManager = new UpdateManager();
		// The update manager is kept in AppUtils so onActivityResult can forward results to it,
		// and onDestroy clears it.
		AppUtils.updateManager.checkForUpdate(this);

		// The in-app update runnable is posted 300 ms later on a new main-thread Handler.
		new Handler().postDelayed(new InAppUpdateRunnable(this), 300);

		// This activity is the GiftLoadCallback; onGiftListLoaded stores the list and refreshes
		// the gift views.
		AppUtils.requestGiftList(getApplication(), getFilesDir().getPath(), MainActivity.this, null);

		if (!AppUtils.isAdRemoved(MainActivity.this)) {
			MainActivityHolder bannerCallback = new MainActivityHolder(MainActivity.this);
			// The ad-removal check is repeated with the application context and combined with
			// isPromotionDisabled; either one leaves adView null.
			adView = !AppUtils.isAdRemoved(getApplicationContext())
					&& !AppUtils.isPromotionDisabled(getApplicationContext())
					? common.util.view.web.WebViewUtils.createBannerAdView(getApplicationContext(),
							bottomAdLayout,
							null,
							DeviceUtils.getBannerAdUnitId(),
							false,
							false,
							common.util.view.web.WebViewUtils.getBannerAdSize(MainActivity.this),
							bannerCallback)
					: null;
			// Preloaded so that showInterstitial in onBackPressed has an ad ready when the user
			// leaves.
			if (!PromotionSdk.getInstance().isInterstitialLoaded()) {
				PromotionSdk.getInstance().loadInterstitial(getApplicationContext(), 5, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			/* Stop service when activity closes. */
			if (mainService != null) {
				// Cancelling and unbinding sit in a try block, so a failure only shows a toast and
				// the remaining teardown still runs.
				mainService.cancel();

				this.unbindService(serviceConnection);
			}
		} catch (Exception e) {
			Toast.makeText(AbstractApplication.getApplication(),
					getString(R.string.camera_open_error_tip), Toast.LENGTH_SHORT).show();
		}
		// onCreate always creates soundPool, so it is non-null here.
		soundPool.release();
		instance = null;
		mainService = null;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		AppUtils.appStarted = false;
		if (AppUtils.prefs != null) {
			// Saves the in-memory index so that the next onCreate reads it back from
			// "PLAY_ICON_INDEX".
			AppUtils.prefs.edit().putInt("PLAY_ICON_INDEX", AppUtils.playIconIndex).apply();
		}
		AppUtils.exitAdShown = false;
		AppUtils.startDialogShown = false;
		AppUtils.giftItems = null;
		AppUtils.cachedGiftItems = null;
		AppUtils.giftItems = null;
		AppUtils.startGiftItems = null;
		AppUtils.startCount = 0;
		AppUtils.updateManager = null;
		PromotionSdk promotionSdk = PromotionSdk.getInstance();
		if (promotionSdk.bannerAd != null) {
			promotionSdk.bannerAd = null;
		}
		if (promotionSdk.interstitialAd != null) {
			promotionSdk.interstitialAd = null;
		}
		// Drops the ad objects and the shared PromotionSdk instance along with the static gift and
		// dialog flags reset above, so the next launch rebuilds them.
		PromotionSdk.instance = null;
		if (null != adView) {
			adView.destroy();
		}

		active = false;
		if (bottomAdLayout != null) {
			// Detaches the destroyed banner view from its container.
			bottomAdLayout.removeAllViews();
		}
		super.onDestroy();
	}

	/**
	 * Turn on the surface preview and initialize.
	 */
	public void setupPreviewSurface() {
		// Set up the flashlight surface
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// Set the size to 1 pixel.
		ViewGroup.LayoutParams layout = surfaceView.getLayoutParams();
		// The surface is shrunk to 1 by 1 pixel and only serves as a preview target that
		// surfaceCreated and surfaceChanged attach to the camera on models named "Nexus".
		layout.width = 1;
		layout.height = 1;
		surfaceView.setLayoutParams(layout);
		// Keep the surface view on top.
		surfaceView.setZOrderOnTop(true);
		surfaceView.setBackgroundColor(0xfffffffe);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	/** Service Connection */
	public ServiceConnection serviceConnection = new ServiceConnection(){
		// Gets the service from its LocalBinder. When the running flag in the default preferences
		// is set, the wheel is restored from lastState: "sos" selects item 10 and any other value
		// is parsed as an index, so "3" selects item 3. lastState must therefore be "sos" or a
		// decimal 0 to 9.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mainService = ((MainService.LocalBinder)service).service;

			// Check the current state of the flashlight and manage widgets
			if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
					.getBoolean("flashlight2_is_service_running", false)) {
				if (mainService.lastState.equals("sos")) {
					hourWheel.setCurrentItem(10);
				} else {
					hourWheel.setCurrentItem(Integer.parseInt(mainService.lastState));
				}
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/* Show the switched-off state */
	public void showOffState() {
		// setSwitchState(true) pairs with the closed icon, the reverse of showOnState; the banner
		// reappears only while active is set and ads are not removed.
		flashOn = false;
		if (active) {
			if (!AppUtils.isAdRemoved(getApplication())) {
				if (bottomAdLayout != null) {
					bottomAdLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		underLayout.setBackgroundResource(R.drawable.bg_off);
		switchButton.setSwitchState(true);
		switchButton.loadBitmaps(R.drawable.switch_icon_bg, R.drawable.switch_icon_close);
	}

	public void showOnState() {
		// The banner is hidden whenever the light is shown as on, whether or not ads are removed.
		flashOn = true;
		if (bottomAdLayout != null){
			bottomAdLayout.setVisibility(View.GONE);
		}
		underLayout.setBackgroundResource(R.drawable.bg_on);
		switchButton.setSwitchState(false);
		switchButton.loadBitmaps(R.drawable.switch_icon_bg, R.drawable.switch_icon_open);
	}

	/** MainService could not open the camera: the screen shows the off state. */
	public void onCameraOpenError() {
		showOffState();
	}

	/**
	 * The order matters: the widget is told "off", then "close" is posted, and this activity's own
	 * subscriber answers it by calling finish(). finish() only schedules the close, so the strobe,
	 * the light and the notification are still shut down below before the camera is released.
	 */
	public void stopFlashlight() {
		if (mainService != null) {
			mainService.notifyWidget("off");
			EventBus.getDefault().post(new StringHolder("close"));
			mainService.strobeActive = false;
			mainService.turnOff(false);
			mainService.cancelNotification();
			// Release camera
			if (MainService.camera != null) {
				MainService.camera.stopPreview();
				MainService.camera.release();
				MainService.camera = null;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mainService.setTorchWithCallback(false, null);
				}
			}
			// Clearing the running flag makes the next checkPermissionsAndBind call startService
			// again rather than only bind.
			MainService.flashlightOn = false;
			// Finalize the service
			PreferenceManager.getDefaultSharedPreferences(mainService).edit()
					.putBoolean("flashlight2_is_service_running", false).apply();
		}
		// Unbinds only while a service reference exists; stopService then ends the started service
		// even if it was never bound.
		if (mainService != null) {
			this.unbindService(serviceConnection);
		}
		mainService = null;
		Intent intent = new Intent(this, MainService.class);
		stopService(intent);
	}

	/**
	 * Forwards results to the update manager only when onCreate's update check has created it and
	 * onDestroy has not cleared it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppUtils.updateManager != null) {
			AppUtils.updateManager.onActivityResult(this, requestCode, resultCode);
		}
	}

	/**
	 * Runs on the main thread for every StringHolder post: "close" finishes the activity, "on" and
	 * "off" redraw the state, and other strings such as "getState" are ignored here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StringHolder event) {
		String message = event.value;
		if (TextUtils.equals("close", message)) {
			finish();
		} else if (message.equals("on")) {
			showOnState();
		} else if (message.equals("off")) {
			showOffState();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs only when getAppType() returns 0.
		if (getApplication() instanceof AbstractApplication){
			// Counts starts in this process, then considers a start-up promotion dialog. It
			// requires a non-empty start gift list, a network connection, and that neither this
			// dialog nor the exit ad has been shown. The gift at startDialogIndex is used when the
			// list is long enough, otherwise the first one, and nothing is shown if that gift has
			// no package or is already installed.
			if (((AbstractApplication) getApplication()).getAppType() == 0) {
				AppUtils.startCount = AppUtils.startCount + 1;
				if (AppUtils.startGiftItems != null && !AppUtils.startGiftItems.isEmpty()
						&& WebViewUtils.isOnline(MainActivity.this)
						&& !AppUtils.startDialogShown  && !AppUtils.exitAdShown) {
					GiftItem startGiftItem = null;
					if (AppUtils.startGiftItems.size() > AppUtils.startDialogIndex) {
						startGiftItem = AppUtils.startGiftItems.get(AppUtils.startDialogIndex);
					} else {
						startGiftItem = AppUtils.startGiftItems.get(0);
					}
					if (startGiftItem == null || TextUtils.isEmpty(startGiftItem.packageName)
							|| WebViewUtils.isAppInstalled(MainActivity.this, startGiftItem.packageName)) {
						return;
					}
					if (AppUtils.prefs == null) {
						AppUtils.prefs = PreferenceManager.getDefaultSharedPreferences(this);
					}
					// A different promoted package resets the stored open count and remembers the
					// new package name.
					if (!startGiftItem.packageName.equals(AppUtils.prefs.getString("start_dialog_packagename", ""))){
						AppUtils.openTimes = 0;
						AppUtils.prefs.edit().putInt("open_times", 0).apply();
						AppUtils.prefs.edit().putInt("start_dialog_times", AppUtils.openTimes).apply();
						AppUtils.prefs.edit().putString("start_dialog_packagename", startGiftItem.packageName).apply();
					}
					// Advances the stored count once per process. For example, if onCreate loaded
					// 4, this writes 5; later onStart calls see 5 - 4 = 1 and write nothing.
					if (AppUtils.prefs.getInt("open_times", 0) - AppUtils.openTimes != 1) {
						AppUtils.prefs.edit().putInt("open_times", (AppUtils.openTimes + 1)).apply();
					}
					boolean isStart = false;
					// The dialog is eligible only when the count loaded at launch is 0, 2, 4, 6 or
					// 8, and startCount >= 2 means only from the second onStart of this process
					// on.
					if (AppUtils.openTimes < 10) {
						isStart = AppUtils.openTimes % 2 == 0;
					}
					if (isStart && AppUtils.startCount >= 2) {
						boolean isBig = false;
						int iconIndex = 0;
						// Picks the layout. With neither banner set, the big layout without a
						// banner is used. With both set, a random slot is picked from two, or from
						// three when bannerPath3 exists, and only slot 2 selects the big layout.
						// With exactly one set, slot 1 selects the big layout only when
						// bannerPath3 exists. Example: bannerPath and bannerPath2 set, bannerPath3
						// empty, so nextInt(2) is used and isBig stays false.
						if (TextUtils.isEmpty(startGiftItem.bannerPath)
								&& TextUtils.isEmpty(startGiftItem.bannerPath2)) {
							isBig = true;
						} else if (!TextUtils.isEmpty(startGiftItem.bannerPath)
								&& !TextUtils.isEmpty(startGiftItem.bannerPath2)) {
							boolean[] flags = new boolean[3];
							flags[0] = false;
							flags[1] = false;
							flags[2] = !TextUtils.isEmpty(startGiftItem.bannerPath3);

							Random random = new Random(System.currentTimeMillis());
							if (TextUtils.isEmpty(startGiftItem.bannerPath3)) {
								iconIndex = random.nextInt(2);
							} else {
								iconIndex = random.nextInt(3);
							}
							isBig = flags[iconIndex];
						} else {
							boolean[] flags = new boolean[2];
							flags[0] = false;
							flags[1] = !TextUtils.isEmpty(startGiftItem.bannerPath3);

							Random random = new Random(System.currentTimeMillis());
							iconIndex = random.nextInt(2);
							isBig = flags[iconIndex];
						}
						BaseDialog.Builder builder = new BaseDialog.Builder(MainActivity.this, 0);
						int layoutId = isBig ? layout.layout_dialog_start_up_without_banner
								: layout.layout_dialog_start_up;
						builder.contentView = LayoutInflater.from(builder.context.get()).inflate(layoutId, null);
						// The big layout is drawn at 90% of the width and the banner layout at
						// 96%.
						builder.widthRatio = isBig ? 0.9f : 0.96f;
						builder.cancelable = true;
						builder.canceledOnTouchOutside = false;
						BaseDialog baseDialog = new BaseDialog(builder, builder.theme);
						TextView title = (TextView) baseDialog.contentView.findViewById(id.tv_title);
						TextView description = (TextView) baseDialog.contentView.findViewById(id.tv_description);
						Map<String, String> resNameMap = GiftConfig.getTitles(MainActivity.this);
						GiftConfig.setTitle(title, resNameMap, startGiftItem.title, startGiftItem.title);
						GiftConfig.setDescription(description, GiftConfig.getDescriptions(this), startGiftItem.description,
								startGiftItem.buttonText);
						String bannerName = startGiftItem.packageName + ".icon_bannerPath";
						String url = startGiftItem.bannerPath;
						// In the banner layout, if the randomly chosen slot has no URL, the other
						// slot is used. Example: only bannerPath set and iconIndex 1, so the index
						// drops to 0 and the first banner is shown.
						if (!isBig) {
							String[] urls = {startGiftItem.bannerPath, startGiftItem.bannerPath2};
							String[] names = {startGiftItem.packageName + ".icon_bannerPath",
									startGiftItem.packageName + ".icon_bannerPath2"};
							if (TextUtils.isEmpty(urls[iconIndex])) {
								if (iconIndex == 0) {
									iconIndex++;
								} else {
									iconIndex--;
								}
							}
							url = urls[iconIndex];
							bannerName = names[iconIndex];
						}
						// The dialog is skipped and the in-memory count reset when the banner file
						// is not yet cached; the big layout is also checked against the
						// ".icon_bannerPath" file name.
						File iconFile = new File(AppUtils.iconDir + bannerName);
						if (!iconFile.exists()) {
							AppUtils.openTimes = 0;
							return;
						}
						// The icon is cached under the package name in iconDir, and each callback
						// fills its view in the dialog.
						BitmapLoader.load(startGiftItem.iconUrl, AppUtils.iconDir
								+ startGiftItem.packageName, new DialogIconCallback(baseDialog));

						if (!isBig) {
							BitmapLoader.load(url,
									AppUtils.iconDir + bannerName,
									new DialogBannerCallback(baseDialog));
						}
						// startDialogShown blocks further start dialogs until onDestroy resets it.
						if (!isFinishing()) {
							baseDialog.show();
							AppUtils.startDialogShown = true;
						}
						// One listener handles close, ad area and install taps, plus the cover
						// image, which exists only in the banner layout.
						StartDialogClickListener listener = new StartDialogClickListener(
								baseDialog, url, startGiftItem, isBig, MainActivity.this);
						baseDialog.setOnClickListener(id.iv_close, listener);
						baseDialog.setOnClickListener(id.rl_ad, listener);
						baseDialog.setOnClickListener(id.btn_install, listener);
						if (!isBig) {
							baseDialog.setOnClickListener(id.iv_cover, listener);
						}
					}
				}
			}
		}
	}

	// sensor_image sensor_image sensor_image sensor_image sensor_image
	public float currentAngle, targetAngle;
	/**
	 * currentAngle is the drawn rotation and targetAngle the latest sensor heading, both kept in
	 * [0, 360) degrees.
	 */
	public AccelerateInterpolator accelerateInterpolator;
	public boolean compassPaused;

	/**
	 * Registers the sensor at game rate and starts the rotation loop; each pause ends the loop, so
	 * every resume posts it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (compassSensor != null)
			sensorManager.registerListener(sensorListener, compassSensor,
					SensorManager.SENSOR_DELAY_GAME);
		compassPaused = false; // Start the compass rotation task again
		handler.postDelayed(compassRotateTask, 20);
		MobclickAgent.onResume(this);
		if (AppUtils.giftItems != null) {
			AppUtils.refreshGifts(this);
		}
		// After the exit interstitial has been shown, returning here shows a "You're leaving"
		// popup that PopupHideRunnable hides after 1500 ms; any failure is ignored.
		if (AppUtils.exitAdShown) {
			try {
				if (!isFinishing()) {
					PopupWindow popupWindow = AppUtils.createLeavingPopup(MainActivity.this,
							"You're leaving " + getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo
									.loadLabel(getPackageManager()).toString());
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
					popupWindow.setOnDismissListener(new PopupDismissListener(MainActivity.this));
					Handler handler = new Handler();
					handler.postDelayed(new PopupHideRunnable(popupWindow, handler), 1500);
				}
			} catch (Exception e) {
			}
		}
		// Banner visibility is rechecked on every resume so that a purchase to remove ads takes
		// effect right away.
		invalidateOptionsMenu();
		if (AppUtils.isAdRemoved(MainActivity.this)) {
			if (bottomAdLayout != null){
				bottomAdLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Setting the flag makes the next compass tick return without reposting, which ends the
		// loop.
		compassPaused = true;
		if (compassSensor != null)
			sensorManager.unregisterListener(sensorListener);
		MobclickAgent.onPause(this);
	}

	public Runnable compassRotateTask = new Runnable() {
		public void run() {
			// Stops the chain when the view is missing or the activity is paused; onResume starts
			// it again.
			if (compassView == null || compassPaused) return; // Activity is paused
			// Calculate the interim angle
			if (currentAngle != targetAngle) {
				float target = targetAngle;
				// Adjusts the target by 360 so the needle turns the short way. Example: current
				// 350 and target 10 gives a difference of -340, so the target becomes 370 and the
				// gap is 20.
				float angle2 = target - currentAngle;
				if (angle2 > 180.0f)
					target -= 360.0f;
				else if (angle2 < -180.0f)
					target += 360.0f;
				float angle = target - currentAngle;
				// After this clamp the value is at most 1 in size, so the interpolator is fed 0.3,
				// which gives 0.09 with the default factor.
				if (Math.abs(angle) > 1.0f) {
					angle = angle > 0 ? 1.0f : -1.0f;
				}
				// Get the Interpolation and modify the values.
				float interpolation = accelerateInterpolator
						.getInterpolation(Math.abs(angle) > 1.0f ? 0.4f
								: 0.3f);
				// Moves 9% of the full, unclamped gap each tick; adding 720 keeps the operand
				// positive so % stays in [0, 360). Example: (0.09 * 20 + 350 + 720) % 360 = 351.8.
				currentAngle = (interpolation * (target - currentAngle)
						+ currentAngle + 720.0f) % 360.0f;
				// Rotate the compass
				compassView.rotation = currentAngle;
				compassView.invalidate();
			}
			// Reposts every 20 ms even when the angle has already reached the target, so the loop
			// keeps running until paused.
			handler.postDelayed(compassRotateTask, 20);
		}
	};

	// generate the target angle when there is a change in sensor
	public SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The azimuth is negated so the dial turns opposite to the heading, then normalized.
			// Example: 90 gives -90, and (-90 + 720) % 360 = 270.
			float angle = event.values[0] * (-1.0f);
			targetAngle = (angle + 720.0f) % 360.0f;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Set by showOnState and showOffState to mirror the state currently drawn.
	 */
	public boolean flashOn = false;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only models whose name contains "Nexus" attach the legacy camera preview to the 1-pixel
		// surface; an IOException is only logged.
		if (Build.MODEL.contains("Nexus")) {
			try {
				if (MainService.camera != null) {
					MainService.camera.setPreviewDisplay(surfaceHolder);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// On these models, surface creation turns the light on through the bound service on N and
		// later; otherwise it restarts the legacy camera preview on this surface.
		if (Build.MODEL.contains("Nexus")) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mainService != null) {
					mainService.turnOn(false);
				} else if (MainService.camera != null) {
					MainService.camera.stopPreview();
					MainService.camera.setPreviewDisplay(surfaceHolder);
					MainService.camera.startPreview();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// permissions permissions permissions permissions permissions
	public final void checkPermissionsAndBind(Activity ctx,
										 String[] permissions, int req) {

		// Collects only the permissions not yet granted. If any remain, they are requested with
		// code req and onRequestPermissionsResult continues the flow. Otherwise the current wheel
		// index goes to the service as the "result" extra. Calling startService before bindService
		// makes it a started service that keeps running after unbinding, until stopFlashlight
		// calls stopService.
		ArrayList<String> request = new ArrayList<>();

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(ctx, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				request.add(permission);
			}
		}

		if (!request.isEmpty()) {
			String[] requestArr = new String[request.size()];
			for (int i = 0; i < request.size(); i++) {
				requestArr[i] = request.get(i);
			}
			ActivityCompat.requestPermissions(ctx, requestArr, req);
		} else {
			String stateString = String.valueOf(hourWheel.getCurrentItem());

			Intent intent = new Intent(MainActivity.this, MainService.class);
			intent.putExtra("result", stateString);

			setupPreviewSurface();
			if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
					.getBoolean("flashlight2_is_service_running", false)) {
				bindService(intent, serviceConnection, BIND_AUTO_CREATE);
			} else {
				startService(intent);
				bindService(intent, serviceConnection, BIND_AUTO_CREATE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Handles code 1 only. Each granted result repeats the start-and-bind path of
		// checkPermissionsAndBind. Each denied result opens a non-cancelable dialog whose OK
		// button receives the result index and whose exit button finishes the activity. An empty
		// result array, as delivered for an interrupted request, does nothing.
		switch (requestCode) {
			case 1: {
				String stateString;
				for(int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						stateString = String.valueOf(hourWheel.getCurrentItem());
						Intent intent = new Intent(MainActivity.this, MainService.class);

						intent.putExtra("result", stateString);
						setupPreviewSurface();

						if (PreferenceManager
								.getDefaultSharedPreferences(MainActivity.this)
								.getBoolean("flashlight2_is_service_running", false)) {
							bindService(intent, serviceConnection, BIND_AUTO_CREATE);
						} else {
							startService(intent);
							bindService(intent, serviceConnection, BIND_AUTO_CREATE);
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(getString(R.string.tip));
						builder.setIcon(R.drawable.icon_logo_);
						builder.setMessage(getString(R.string.pemission_tip));
						builder.setPositiveButton(getString(R.string.ok), new PermissionDialogClickListener(this, MainActivity.this, permissions, i));
						builder.setNegativeButton(getString(R.string.exit), new FinishOnClickListener(MainActivity.this));
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		}
	}

	/**
	 * Stores the list in AppUtils, redraws the gift entry points and reports the list as handled.
	 */
	@Override
	public boolean onGiftListLoaded(ArrayList<GiftItem> arrayList) {
		AppUtils.setGiftItems(arrayList);
		AppUtils.refreshGifts(this);
		return true;
	}

	/**
	 * Shows the exit ad or the rate/gift exit dialog before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (AppUtils.prefs == null) {
			AppUtils.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// Gifts are offered only when the application's type is 0; elsewhere the exit dialog shows
		// only the rating part.
		boolean open = (((AbstractApplication) getApplication()).getAppType() == 0);
		// A rated user with no gift section to show (no gifts, getAppType() not 0, offline or promotion
		// disabled) exits through the interstitial, or finishes directly if none is shown.
		if (AppUtils.isRated() && (AppUtils.giftItems == null || AppUtils.giftItems.isEmpty() || !open
				|| !WebViewUtils.isOnline(this) || AppUtils.isPromotionDisabled(this))) {
			// When showInterstitial reports an ad, finishing is left to the ad flow, and onResume
			// later shows the leaving popup.
			AppUtils.exitAdShown = PromotionSdk.getInstance().showInterstitial();
			if (AppUtils.exitAdShown) {
				return;
			}
			finish();
		} else {
			// show exit dialog unless every gift app is already installed
			boolean allInstalled = false;
			// Stops at the first gift that is not installed, so the result is true only when every
			// gift is installed; a null or empty list leaves it false and the dialog is shown.
			if (AppUtils.giftItems != null) {
				for (GiftItem t: AppUtils.giftItems) {
					allInstalled = WebViewUtils.isAppInstalled(this, t.packageName);
					if (!allInstalled) {
						break;
					}
				}
			}
			// Exit dialog
			if (allInstalled) {
				AppUtils.exitAdShown = PromotionSdk.getInstance().showInterstitial();
				if (AppUtils.exitAdShown) {
					return;
				}
				finish();
			} else {
				HashMap<String, String> resNameMap = new HashMap<>();
				AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
				View exitView = LayoutInflater.from(this).inflate(layout.exit_rate_layout_gift, null);
				AlertDialog exitRateDialog = builder.setCancelable(true).setView(exitView).create();
				exitRateDialog.setCanceledOnTouchOutside(true);
				final AppCompatImageView iv_ads = exitView.findViewById(id.iv_ads);
				final ConstraintLayout layout_gift = exitView.findViewById(id.layout_gift);
				final AppCompatImageView iv_icon = exitView.findViewById(id.iv_icon);
				final MarqueeTextView tv_title =  exitView.findViewById(id.tv_title);
				final MarqueeTextView tv_description = exitView.findViewById(id.tv_description);
				final MarqueeButton btn_install = exitView.findViewById(id.btn_install);
				final View dividing_line = exitView.findViewById(id.dividing_line);
				final AppCompatImageView rate_star_img1 = exitView.findViewById(id.rate_star_img1);
				final AppCompatImageView rate_star_img2 = exitView.findViewById(id.rate_star_img2);
				final AppCompatImageView rate_star_img3 = exitView.findViewById(id.rate_star_img3);
				final AppCompatImageView rate_star_img4 = exitView.findViewById(id.rate_star_img4);
				final AppCompatImageView rate_star_img5 = exitView.findViewById(id.rate_star_img5);
				final RecyclerView rvGift = exitView.findViewById(id.rv_gift);
				final TextView cancel_rate =  exitView.findViewById(id.cancel_rate);
				Group group_rate = exitView.findViewById(id.group_rate);
				group_rate.setReferencedIds(new int[]{id.tv_rate_for_us, id.tv_rate_msg, id.layout_star});
				boolean isRate = AppUtils.isRated();
				// Users who have already rated see no star row.
				group_rate.setVisibility(isRate ? View.GONE : View.VISIBLE);
				GiftItem giftItem = null;
				// The gift section uses the same conditions the first branch of this method
				// checks, and otherwise hides its views.
				if (AppUtils.giftItems != null && !AppUtils.giftItems.isEmpty() && WebViewUtils.isOnline(this) && open
						&& !AppUtils.isPromotionDisabled(this)) {
					dividing_line.setVisibility(View.VISIBLE);
					layout_gift.setVisibility(View.VISIBLE);
					rvGift.setVisibility(View.VISIBLE);
					// Offers only gifts that are not installed; if all are installed, the full
					// list is used so the section is never empty.
					ArrayList<GiftItem> giftItems = new ArrayList<>();
					for (GiftItem item : AppUtils.giftItems) {
						if (!WebViewUtils.isAppInstalled(this, item.packageName)) {
							giftItems.add(item);
						}
					}
					if (giftItems.isEmpty()) {
						giftItems = AppUtils.giftItems;
					}
					// A rated user with a single gift sees only the featured gift, without the
					// grid, the divider or the rating group.
					if (giftItems.size() == 1 && isRate) {
						rvGift.setVisibility(View.GONE);
						dividing_line.setVisibility(View.GONE);
						group_rate.setVisibility(View.GONE);
					}
					// The first gift is featured at the top and passed to RateStarClickListener;
					// giftItem stays null when the section is hidden.
					giftItem = giftItems.get(0);
					Map<String, String> titles = GiftConfig.getTitles(this);
					GiftConfig.setTitle(tv_title, titles, giftItem.title, giftItem.title);
					GiftConfig.setDescription(tv_description, GiftConfig.getDescriptions(this),
							giftItem.description, giftItem.buttonText);
					ImageLoader imageLoader = new ImageLoader();
					// A non-null bitmap returned at once is applied immediately; the listener
					// holds the icon view only through a weak reference.
					Bitmap iconBitmap = imageLoader.loadImage(AppUtils.iconDir, giftItem, new ImageViewBitmapListener(new WeakReference<>(iv_icon)));
					if (iconBitmap != null) {
						iv_icon.setImageBitmap(iconBitmap);
					}
					rvGift.setHasFixedSize(true);
					// The gift grid has three columns.
					rvGift.setLayoutManager(new NonScrollingGridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

					final GiftRateAdapter giftRateAdapter = new GiftRateAdapter(this, giftItems);
					// The adapter is attached in a post, after the grid has been laid out.
					rvGift.post(() -> {
						rvGift.setAdapter(giftRateAdapter);
					});
					giftRateAdapter.setOnGiftRateItemOnClickListener(new ActivityCallback(MainActivity.this));
				} else {
					iv_ads.setVisibility(View.GONE);
					dividing_line.setVisibility(View.GONE);
					layout_gift.setVisibility(View.GONE);
					rvGift.setVisibility(View.INVISIBLE);
				}
				// Builds five star pulses that scale from 1.4 to 0.85 around the center over 600
				// ms. Star i starts 100 * i ms later (0 to 400 ms), and fillAfter keeps the final
				// size. AnimationStartListener starts them when the dialog shows.
				ArrayList<Animation> animations = new ArrayList<>(5);
				ArrayList<WeakReference<AppCompatImageView>> stars = new ArrayList<>(5);
				stars.add(new WeakReference<>(rate_star_img1));
				stars.add(new WeakReference<>(rate_star_img2));
				stars.add(new WeakReference<>(rate_star_img3));
				stars.add(new WeakReference<>(rate_star_img4));
				stars.add(new WeakReference<>(rate_star_img5));
				for (int i = 0; i < stars.size(); i++) {
					AppCompatImageView currentStar = stars.get(i).get();
					final ScaleAnimation mAnimation = new ScaleAnimation(1.4f, 0.85f, 1.4f, 0.85f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					mAnimation.setDuration(600);
					mAnimation.setInterpolator(new AccelerateInterpolator());
					mAnimation.setStartOffset(100 * i);
					mAnimation.setFillAfter(true);
					if (currentStar != null) {
						currentStar.setAnimation(mAnimation);
					}
					mAnimation.setAnimationListener(new StarAnimationListener(stars, i, animations, mAnimation));
					animations.add(mAnimation);
				}
				exitRateDialog.setOnShowListener(new AnimationStartListener(animations));
				// A single listener handles cancel, install, the gift area and all five stars; it
				// receives an empty resource-name map and the featured gift, which may be null.
				RateStarClickListener listener = new RateStarClickListener(resNameMap, this, rate_star_img1, rate_star_img2, rate_star_img3, rate_star_img4, exitRateDialog, rate_star_img5, giftItem);
				cancel_rate.setOnClickListener(listener);
				btn_install.setOnClickListener(listener);
				layout_gift.setOnClickListener(listener);
				rate_star_img1.setOnClickListener(listener);
				rate_star_img2.setOnClickListener(listener);
				rate_star_img3.setOnClickListener(listener);
				rate_star_img4.setOnClickListener(listener);
				rate_star_img5.setOnClickListener(listener);
				exitRateDialog.show();
			}
		}
	}
}
