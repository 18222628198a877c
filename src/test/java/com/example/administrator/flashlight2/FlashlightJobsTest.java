/*
 * Robolectric tests that drive MainActivity and the MainService it binds through touches on the
 * switch and the hour wheel, clicks on notification 22 and on the widget, orientation events and
 * permission answers. Each test then checks the torch mode of camera "0", fields of the activity
 * and the service, the notification's views and the widget's last remote views. Each test except
 * launchStartsTheServiceItBinds begins with start, which first resets the shared static state and
 * the event bus through AppStart.prepareDevice, and stop tears down what start built. Work that
 * taps and swipes post to the main thread runs only at the explicit idleMainLooper calls. The
 * strobe tests swap s.blinkHandler for a handler whose sendMessageAtTime only records, so they can
 * observe the blink thread's timing and delays.
 */
package com.example.administrator.flashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.flashlight.ui.FlashBlinkRunnable;
import fenvaro.app.tools.light.flashlight.R;

/**
 * The flashlight jobs, each run from MainActivity's start with MainService bound, on a device with
 * a back camera that has a flash unit; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightJobsTest {
	static final String CAMERA = Manifest.permission.CAMERA;
	/**
	 * JUnit makes a new instance for each test, so these system services are fetched again for
	 * every test.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final CameraManager cm = app.getSystemService(CameraManager.class);
	final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	/**
	 * Set by start; stop checks for null because launchStartsTheServiceItBinds sets only ac and
	 * never s.
	 */
	ActivityController<MainActivity> ac;
	MainActivity a;
	MainService s;
	int widget;

	/** The host's part (AppStart) and a widget; then MainActivity starts and binds MainService. */
	void start(boolean grant) {
		AppStart.prepareDevice();
		// Revoked after prepareDevice has granted it, so the activity sees the camera refused
		// during setup; job8 relies on this to get a permission request.
		if (!grant) shadowOf(app).denyPermissions(CAMERA);
		// Created before the activity, so the widget exists when the app first draws the torch
		// state; its id is kept for provider(widget).
		widget = shadowOf(widgets).createWidget(SmallWidgetProvider.class, R.layout.small_widget_view);
		ac = Robolectric.buildActivity(MainActivity.class).setup();
		a = ac.get();
		// The service reached through the activity's binding is the instance that prepareDevice
		// registered for bindService.
		s = a.mainService;
		// Only when the camera is granted does the service get a second onBind with the extra
		// "result" set to "0"; the idle that follows runs whatever that posts.
		if (grant) s.onBind(new Intent(a, MainService.class).putExtra("result", "0"));
		ShadowLooper.idleMainLooper();
	}

	@After
	public void stop() {
		if (ac != null) ac.pause().stop().destroy();
		// The service was built by a Robolectric controller that prepareDevice does not keep, so
		// it has to be destroyed by calling onDestroy directly.
		if (s != null) s.onDestroy();
	}

	boolean torch() {
		// Reads the torch mode Robolectric's camera shadow recorded for camera "0", the only
		// camera prepareDevice adds.
		return shadowOf(cm).getTorchMode("0");
	}

	View note() {
		// Inflates notification 22's content view anew on each call, so clicks and text checks act
		// on the current notification; if notification 22 has been removed, getNotification
		// returns null and this call would throw, which is why job5 checks the manager directly at
		// the end.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(22).contentView.apply(app, null);
	}

	static int res(ImageView v) {
		// Compares drawables by the resource they were loaded from, not by their pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Torch, screen, notification and widget all show the same state. */
	void looks(boolean on) {
		assertEquals(on, torch());
		assertEquals(on, a.flashOn);
		assertEquals(on ? R.drawable.bg_on : R.drawable.bg_off, shadowOf(a.underLayout.getBackground()).getCreatedFromResId());
		// The switch's slide image is a Bitmap with no resource id to read, so it is compared
		// pixel by pixel with the decoded resource.
		assertTrue(a.switchButton.slideBitmap.sameAs(BitmapFactory.decodeResource(a.getResources(),
				on ? R.drawable.switch_icon_open : R.drawable.switch_icon_close)));
		assertEquals(app.getString(on ? R.string.flashlight_open : R.string.flashlight_close),
				((TextView) note().findViewById(R.id.txt_state_fl)).getText().toString());
		assertEquals(on ? R.drawable.btn_01_flash_notification_on : R.drawable.btn_01_flash_notification_off,
				res(drawn(SmallWidgetProvider.instance).findViewById(R.id.small_widget_img)));
	}

	/** The widget as the provider last drew it (Robolectric's host ignores updates by component). */
	View drawn(SmallWidgetProvider provider) {
		return provider.remoteViews.apply(app, null);
	}

	SmallWidgetProvider provider(int id) {
		// The cast holds because every widget in this class is created with
		// SmallWidgetProvider.class.
		return (SmallWidgetProvider) shadowOf(widgets).getAppWidgetProviderFor(id);
	}

	static void touch(View v, int action, float x) {
		// Each event has down and event time 0 and y 10, so only the action and x vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	void tapSwitch() {
		// Cleared before each tap so the switch sees no recent click; without this, taps made back
		// to back in one test might not both register.
		a.switchButton.lastClickTime = 0;
		touch(a.switchButton, MotionEvent.ACTION_DOWN, 10);
		touch(a.switchButton, MotionEvent.ACTION_UP, 10);
		// Runs what the tap posted, such as the service's toggle and the screen updates, before
		// the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	/** Swipes the wheel by n items: positive to the left (next items), negative to the right. */
	void swipe(int n) {
		// Ends the drag n item widths to the left of x 160; with an item width of 80, swipe(1)
		// ends at 80 and swipe(-2) ends at 320.
		float x = 160 - n * a.hourWheel.itemWidth();
		touch(a.hourWheel, MotionEvent.ACTION_DOWN, 160);
		touch(a.hourWheel, MotionEvent.ACTION_MOVE, x);
		touch(a.hourWheel, MotionEvent.ACTION_UP, x);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void job1SwitchTurnsTorchOffAndOn() {
		// The camera is granted, so the torch is already on after launch; each tap flips all five
		// places that looks checks.
		start(true);
		looks(true);
		tapSwitch();
		looks(false);
		tapSwitch();
		looks(true);
	}

	/** A tap far from where the last gesture ended flips the switch, though the finger moves a little. */
	@Test
	public void tapThatMovesALittleFlipsTheSwitch() {
		start(true);
		// Stays inside the switch's bitmap; the 2-pixel move still counts as a tap, and because
		// the torch starts on, one flip shows as off.
		float y = a.switchButton.backgroundBitmap.getHeight() / 4f;
		a.switchButton.lastClickTime = 0;
		a.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		a.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + 2, 0));
		a.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + 2, 0));
		ShadowLooper.idleMainLooper();
		looks(false);
	}

	/** Launched with the camera allowed and no service running, the app starts the service, so it outlives the binding. */
	@Test
	public void launchStartsTheServiceItBinds() {
		AppStart.prepareDevice();
		// Stores that no service is running, so the activity both starts and binds MainService.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flashlight2_is_service_running", false).apply();
		ac = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric lists a bind among the started services too: a start and a bind make two.
		int requests = 0;
		// Drains Robolectric's queue of started services and counts the entries; each one must
		// target MainService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; requests++) {
			assertEquals(MainService.class.getName(), i.getComponent().getClassName());
		}
		assertEquals(2, requests);
	}

	@Test
	public void job2WheelStrobesSosAndSteady() throws Exception {
		start(true);
		// The torch is turned off first, so moving the wheel to item 1 sets the mode without
		// starting any strobe.
		tapSwitch();
		swipe(1);
		assertEquals("1", s.lastState);
		assertFalse(torch() || s.strobeActive);
		tapSwitch();
		// (10 - 1) * 250 = 2250 ms for item 1.
		assertEquals(2250, s.strobeDelay);
		// Waits up to 200 × 10 ms for the blink thread's first toggle to reach the main thread.
		for (int i = 0; i < 200 && !torch(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(torch());
		// An extra tick toggles the torch off, while the switch and a.flashOn stay on; strobing
		// flips only the torch.
		s.blinkHandler.sendEmptyMessage(0);
		ShadowLooper.idleMainLooper();
		assertFalse(torch());
		assertTrue(a.flashOn);
		// Two items to the right of item 1 is item 10, so the wheel wraps from 0 to 10; that item
		// runs the SOS pattern.
		swipe(-2);
		assertEquals(10, a.hourWheel.getCurrentItem());
		assertTrue(s.pulseMode && s.strobeActive);
		// Back to item 0, which is steady light: the strobe stops and the torch stays on.
		swipe(1);
		assertFalse(s.strobeActive);
		assertTrue(torch());
	}

	@Test
	public void job3SoundButtonDecidesTheSounds() {
		start(true);
		// Turns the sound off; the tap and the swipe that follow then play neither their switch
		// nor their wheel sound.
		a.soundImage.performClick();
		assertEquals(R.drawable.icon_close_sound_normal, res(a.soundImage));
		tapSwitch();
		swipe(1);
		assertFalse(shadowOf(a.soundPool).wasResourcePlayed(R.raw.switch_out));
		assertFalse(shadowOf(a.soundPool).wasResourcePlayed(R.raw.adjustment_move));
		a.soundImage.performClick();
		assertEquals(R.drawable.icon_sound_normal, res(a.soundImage));
		// With the sound back on, the wheel move and turning the switch on both play their sounds.
		swipe(-1);
		tapSwitch();
		assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.adjustment_move));
		assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.switch_in));
	}

	@Test
	public void job4CompassTurnsTowardTheNegatedHeading() {
		SensorManager sm = app.getSystemService(SensorManager.class);
		// The sensor is added before start so that the activity finds it when it registers its
		// listener.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(sensor);
		start(true);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {90, 0, 0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// 20 ms after a heading of 90 the compass has only begun to turn, from 0 toward -90; after
		// 3 s it settles at 270, which is -90 modulo 360.
		assertEquals(351.9f, a.compassView.rotation, 0.01f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(270f, a.compassView.rotation, 0.1f);
	}

	@Test
	public void job5NotificationButtons() {
		start(true);
		// The state button switches the torch off everywhere; the body of the notification opens
		// MainActivity; the close button removes everything.
		note().findViewById(R.id.iv_notify_state).performClick();
		ShadowLooper.idleMainLooper();
		looks(false);
		note().findViewById(R.id.ll_main_notify).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		note().findViewById(R.id.iv_notify_close).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(torch());
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(22));
		assertTrue(a.isFinishing());
		// The close button ends the service from inside, so Robolectric records stopSelf rather
		// than an outside stop.
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void job6WidgetTogglesAndOpensTheApp() {
		start(true);
		// A second widget added while the torch is on is drawn on at once.
		int other = shadowOf(widgets).createWidget(SmallWidgetProvider.class, R.layout.small_widget_view);
		assertEquals(R.drawable.btn_01_flash_notification_on,
				res(drawn(provider(other)).findViewById(R.id.small_widget_img)));
		View view = drawn(provider(widget));
		// Empties the queue of started services so the next entry read is the one the widget click
		// started.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		view.findViewById(R.id.small_widget_img).performClick();
		Intent change = shadowOf(app).getNextStartedService();
		assertEquals("om.example.administrator.flashlight2.change", change.getAction());
		// Cleared so the first command toggles; the second command right after it must not toggle
		// back, so the two together leave the torch off.
		s.lastToggleTime = 0;
		s.onStartCommand(change, 0, 1);
		s.onStartCommand(change, 0, 2);
		ShadowLooper.idleMainLooper();
		looks(false);
		// A click on the widget's root, outside the image, opens MainActivity.
		view.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job7WidgetServiceTogglesThroughTheBus() {
		start(true);
		// Each WidgetService start sends one toggle over the bus; the first one turns the running
		// torch off.
		Robolectric.buildService(WidgetService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		looks(false);
		shadowOf(app).denyPermissions(CAMERA);
		// With the camera refused, the second toggle shows the camera error tip and the torch
		// stays off.
		Robolectric.buildService(WidgetService.class).create().startCommand(0, 2);
		assertEquals(app.getString(R.string.camera_open_error_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(torch());
	}

	/** The system's permission screen answers "denied"; the user taps this button of the tip. */
	void deny(int button) {
		// The request for permissions appears as a started activity, and receiveResult answers it
		// the way the system screen would.
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void job8PermissionDeniedDialog() {
		start(false);
		// With a rationale to show, the positive button asks again; the next deny call then finds
		// a fresh request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		deny(DialogInterface.BUTTON_POSITIVE);
		assertFalse(a.isFinishing());
		// Without a rationale, the positive button opens the app's system settings page and
		// finishes the activity.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
		deny(DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
		ac.pause().stop().destroy();
		// A new activity still finds the camera refused, so it asks again; the negative button
		// finishes it.
		ac = Robolectric.buildActivity(MainActivity.class).setup();
		a = ac.get();
		deny(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	/** Off and on again within a strobe period: one blink thread goes on, at the level's delay. */
	@Test
	public void quickOffAndOnKeepsOneStrobeThread() throws Exception {
		start(true);
		List<Long> times = new CopyOnWriteArrayList<>();
		Set<Thread> senders = ConcurrentHashMap.newKeySet();
		s.blinkHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message message, long when) {
				times.add(System.nanoTime());
				senders.add(Thread.currentThread());
				return true;
			}
		};
		// From item 0 two items to the right is item 9, so the delay is (10 - 9) * 250 = 250 ms
		// and the strobe starts.
		swipe(-2);
		assertEquals(250, s.strobeDelay);
		tapSwitch();
		// The second tap turns the torch back on within one 250 ms period, before the old blink
		// thread has woken.
		Thread.sleep(100);
		times.clear();
		senders.clear();
		tapSwitch();
		Thread.sleep(1000);
		// Stops the blink thread so that it records nothing during the assertions.
		s.strobeActive = false;
		assertEquals(1, senders.size());
		// In 1 s at 250 ms there should be at least 3 sends from a single thread, each at least
		// 245 ms after the last; the 5 ms gap below 250 is slack.
		assertTrue(times.size() >= 3);
		for (int i = 1; i < times.size(); i++) {
			assertTrue(times.get(i) - times.get(i - 1) >= 245_000_000L);
		}
	}

	@Test
	public void strobeDelayIsTenMinusNTimes250() {
		start(true);
		// Levels 1 to 9 give 2250 down to 250 ms.
		for (int n = 1; n <= 9; n++) {
			s.setMode(String.valueOf(n));
			assertEquals((10 - n) * 250, s.strobeDelay);
		}
		// Stops the strobe started by setMode so that no blink thread outlives the test.
		s.strobeActive = false;
	}

	/** SOS: three short, three long, three short flashes (two toggles each), then again. */
	@Test
	public void sosPatternOfFlashBlinkRunnable() {
		start(true);
		List<Integer> delays = new ArrayList<>();
		s.pulseMode = true;
		s.strobeActive = true;
		s.blinkHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message message, long when) {
				delays.add(s.strobeDelay);
				// After the 19th send strobeActive turns false, so run returns; interrupting the
				// thread cuts short the sleep between sends.
				s.strobeActive = delays.size() < 19;
				Thread.currentThread().interrupt(); // skips the real sleep
				return true;
			}
		};
		PrintStream err = System.err;
		// Silences System.err because each interrupted sleep prints a stack trace.
		System.setErr(new PrintStream(OutputStream.nullOutputStream())); // the interrupts' traces
		new FlashBlinkRunnable(s).run();
		System.setErr(err);
		Integer x = 250, y = 800;
		// Three short flashes are 6 toggles at 250, three long ones are 6 at 800, three short
		// again are 6 at 250, and the 19th send starts the next round at 250.
		assertEquals(Arrays.asList(x, x, x, x, x, x, y, y, y, y, y, y, x, x, x, x, x, x, x), delays);
	}
}
