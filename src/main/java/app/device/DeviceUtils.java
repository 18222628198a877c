package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.common.util.WebViewUtils;
import app.promotion.AppUtils;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

/**
 * Static helpers shared by several screens.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * Whether the device has a camera with a flash unit and the camera permission is granted.
	 */
	public static boolean isCameraAvailable(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED
				&& app.flashlight.util.AppUtils.getFlashCameraId(context) != null;
	}

	/**
	 * Whether the gift parts may show: online, promotion open for this app type (getAppType() is 0) and not
	 * switched off by the downloaded list.
	 */
	public static boolean canShowGift(Context context) {
		return WebViewUtils.isOnline(context)
				&& ((AbstractApplication) context.getApplicationContext()).getAppType() == 0
				&& !AppUtils.isPromotionDisabled(context);
	}
}
