package app.promotion;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.example.administrator.flashlight2.MainActivity;

import java.util.Arrays;
import java.util.HashMap;

import net.fenvaro.promotionsdk.R;

/**
 * Clicks in the exit dialog. cancel_rate closes the dialog and leaves the app; the top gift's card
 * and install button open its store page. Star n gives a rating of n: from HIGH_RATING on, this
 * app's store page opens, below it the user is thanked. Either way the user counts as rated.
 */
public class RateStarClickListener implements View.OnClickListener {
    public static final int HIGH_RATING = 4;

    public final MainActivity activity;
    public final AppCompatImageView[] stars;
    public final AlertDialog dialog;
    public final GiftItem giftItem;

    public RateStarClickListener(HashMap<String, String> resNameMap, MainActivity activity,
            AppCompatImageView star1, AppCompatImageView star2, AppCompatImageView star3,
            AppCompatImageView star4, AlertDialog dialog, AppCompatImageView star5,
            GiftItem giftItem) {
        this.activity = activity;
        this.stars = new AppCompatImageView[] {star1, star2, star3, star4, star5};
        this.dialog = dialog;
        this.giftItem = giftItem;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_rate) {
            dialog.dismiss();
            activity.finish();
        } else if (id == R.id.btn_install || id == R.id.layout_gift) {
            if (giftItem != null) {
                AppUtils.openMarket(activity, giftItem.packageName, AppUtils.referrer("exitad"));
            }
        } else {
            int rating = Arrays.asList(stars).indexOf(view) + 1;
            AppUtils.prefs.edit().putBoolean(AppUtils.RATED, true).apply();
            dialog.dismiss();
            if (rating >= HIGH_RATING) {
                AppUtils.openMarket(activity, activity.getPackageName(), "");
            } else {
                Toast.makeText(activity, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
