package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import net.fenvaro.promotionsdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Localised titles and descriptions of the gift apps: the arrays gift_title_key/gift_title_value
 * and gift_desc_key/gift_desc_value map a title or description as the list gives it to the text
 * for the device's language.
 */
public final class GiftConfig {

    private GiftConfig() {
    }

    /** The localised titles, keyed by the titles of the list. */
    public static Map<String, String> getTitles(Context context) {
        return map(context, R.array.gift_title_key, R.array.gift_title_value);
    }

    /** The localised descriptions, keyed by the descriptions of the list. */
    public static Map<String, String> getDescriptions(Context context) {
        return map(context, R.array.gift_desc_key, R.array.gift_desc_value);
    }

    /** Shows the localised title when the map knows it, else the title as given, else fallback when it is empty. */
    public static void setTitle(TextView view, Map<String, String> titles, String title, String fallback) {
        String local = titles.get(title);
        view.setText(local != null ? local : TextUtils.isEmpty(title) ? fallback : title);
    }

    /** The same for a description: the button text stands in for an empty description. */
    public static void setDescription(TextView view, Map<String, String> descriptions, String description, String buttonText) {
        setTitle(view, descriptions, description, buttonText);
    }

    private static Map<String, String> map(Context context, int keysId, int valuesId) {
        String[] keys = context.getResources().getStringArray(keysId);
        String[] values = context.getResources().getStringArray(valuesId);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
