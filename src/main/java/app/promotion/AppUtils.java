package app.promotion;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by several screens.
 */
public final class AppUtils {

	/** Exit and start-up dialogs: settings, launch counts and what has been shown this run. */
	public static final String RATED = "rated";
	public static SharedPreferences prefs;
	public static int openTimes;
	public static int startDialogIndex;
	public static int startCount;
	public static boolean startDialogShown;
	public static boolean exitAdShown;

	/** Gift list: where it is downloaded from, its cache folders and the apps it holds. */
	public static final String PROMOTION_SERVER_URL = "promotion_server_url";
	public static final String PROMOTION_DISABLED = "promotion_disabled";
	public static String countrySuffix;
	public static String toolAppListPath;
	public static String iconDir;
	public static String flashImageDir;
	public static int playIconIndex;
	public static boolean appStarted;
	public static ArrayList<GiftItem> giftItems;
	public static List<GiftItem> cachedGiftItems;
	public static List<GiftItem> startGiftItems;

	/** Ads: the stored flag of their removal by a purchase, and a hold on loading interstitials. */
	public static final String ADS_REMOVED = "ads_removed";
	/** While set, a closed interstitial is not loaded again. */
	public static boolean adsSuppressed;

	/** In-app updates of the main screen. */
	public static net.fenvaro.android.xmlparser.update.UpdateManager updateManager;

	private AppUtils() {
	}

	/** Whether the user has given a rating in the exit dialog. */
	public static boolean isRated() {
		return prefs.getBoolean(RATED, false);
	}

	/** A window-filling popup with the text in its centre. */
	public static PopupWindow createLeavingPopup(Activity activity, String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0x99000000);
		return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Off the main thread: downloads the list at toolAppListPath from the promotion server (setting
	 * promotion_server_url) into filesDirPath, parses it and fetches each app's icon and banners
	 * into iconDir. The callback gets the apps on the handler (the main thread when null); the
	 * list is empty when it could not be loaded.
	 */
	public static void requestGiftList(Application app, String filesDirPath, GiftLoadCallback callback,
			Handler handler) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		String listUrl = settings.getString(PROMOTION_SERVER_URL,
				app.getString(fenvaro.app.tools.light.flashlight.R.string.promotion_server_url)) + toolAppListPath;
		String dir = iconDir;
		Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
		new Thread(() -> {
			ArrayList<GiftItem> items = new ArrayList<>();
			File file = new File(filesDirPath, "ToolAppList.xml");
			try {
				if (BitmapLoader.download(listUrl, file)) {
					items.addAll(parseGiftList(file, listUrl, settings));
				}
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
			}
			for (GiftItem item : items) {
				BitmapLoader.fetch(item.iconUrl, dir + item.packageName);
				BitmapLoader.fetch(item.bannerPath, dir + item.packageName + ".icon_bannerPath");
				BitmapLoader.fetch(item.bannerPath2, dir + item.packageName + ".icon_bannerPath2");
			}
			target.post(() -> callback.onGiftListLoaded(items));
		}).start();
	}

	/**
	 * Reads the gift list: an apps element, whose promotion attribute "off" switches the promotion
	 * parts off (stored), with one app element per app, its attributes named as GiftItem's fields.
	 * Icon and banner paths are taken relative to the list's address.
	 */
	static ArrayList<GiftItem> parseGiftList(File file, String listUrl, SharedPreferences settings)
			throws IOException, XmlPullParserException {
		ArrayList<GiftItem> items = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		try (InputStream in = new FileInputStream(file)) {
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("apps".equals(parser.getName())) {
					settings.edit().putBoolean(PROMOTION_DISABLED,
							"off".equals(parser.getAttributeValue(null, "promotion"))).apply();
				} else if ("app".equals(parser.getName())) {
					GiftItem item = new GiftItem();
					item.packageName = parser.getAttributeValue(null, "packageName");
					item.title = parser.getAttributeValue(null, "title");
					item.description = parser.getAttributeValue(null, "description");
					item.buttonText = parser.getAttributeValue(null, "buttonText");
					item.iconUrl = resolve(listUrl, parser.getAttributeValue(null, "iconUrl"));
					item.bannerPath = resolve(listUrl, parser.getAttributeValue(null, "bannerPath"));
					item.bannerPath2 = resolve(listUrl, parser.getAttributeValue(null, "bannerPath2"));
					item.bannerPath3 = resolve(listUrl, parser.getAttributeValue(null, "bannerPath3"));
					items.add(item);
				}
			}
		}
		return items;
	}

	private static String resolve(String base, String path) throws MalformedURLException {
		return TextUtils.isEmpty(path) ? path : new URL(new URL(base), path).toString();
	}

	/** Sets the apps that the gift screen, settings and the exit and start-up dialogs show. */
	public static void setGiftItems(ArrayList<GiftItem> items) {
		giftItems = items;
		startGiftItems = items;
	}

	/** Shows the main screen's gift button while there are gifts that may be shown, else hides it. */
	public static void refreshGifts(Activity activity) {
		activity.findViewById(fenvaro.app.tools.light.flashlight.R.id.fl_gift_main).setVisibility(
				giftItems != null && !giftItems.isEmpty() && app.device.DeviceUtils.canShowGift(activity)
						? View.VISIBLE : View.GONE);
	}

	/** Whether the downloaded list has switched the promotion parts and the banner off. */
	public static boolean isPromotionDisabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PROMOTION_DISABLED, false);
	}

	/** Whether ads were removed by a purchase. The app has no purchase flow, so nothing sets the flag. */
	public static boolean isAdRemoved(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ADS_REMOVED, false);
	}

	/** Whether the user has not yet opened this app's store page from the gift list. */
	public static boolean isNewApp(String packageName) {
		return !prefs.contains(packageName);
	}

	/** Tells the store which app sent the user: this app's package name. */
	public static String getReferrerTag() {
		return AbstractApplication.getApplication().getPackageName();
	}

	/**
	 * The referrer of a store link that the part source of this app opens. %3D and %26 are the
	 * encoded '=' and '&', so it decodes to utm_source=exampleco_<source>_<tag>&utm_medium=click_download.
	 */
	public static String referrer(String source) {
		return "&referrer=utm_source%3Dexampleco_" + source + "_" + getReferrerTag() + "%26utm_medium%3Dclick_download";
	}

	/** Opens market://details?id=packageName followed by referrer, in the Play Store app when it is there. */
	public static void openMarket(Context context, String packageName, String referrer) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
		if (context.getPackageManager().getLaunchIntentForPackage("com.android.vending") != null) {
			intent.setPackage("com.android.vending");
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
