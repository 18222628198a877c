package app.promotion.util;

import android.content.Context;
import android.provider.Settings;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by several screens.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** The country codes of the EU (upper case), from the array eu_country. */
	public static List<String> getEuCountries(Context context) {
		return Arrays.asList(context.getResources().getStringArray(net.fenvaro.promotionsdk.R.array.eu_country));
	}

	/** The banner's ad unit: key 4330 (RewardedAdManager's video units are 4327-4329 and 4337-4339). */
	public static String getBannerAdUnitId() {
		return AbstractApplication.get(4330);
	}

	/** This device's id for test ads: the MD5 of its Android id in hex, as the ads SDK names it. */
	public static String getTestDeviceId() {
		String androidId = Settings.Secure.getString(AbstractApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
