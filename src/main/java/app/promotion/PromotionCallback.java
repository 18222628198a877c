package app.promotion;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

/**
 * Receives the events of a video ad shown through PromotionSdk.showVideoAd. The base grants
 * nothing for a reward; holders such as SettingActivityHolder extend it.
 */
public class PromotionCallback extends RewardedAdCallback {
    @Override
    public void onUserEarnedReward(RewardItem reward) {
    }
}
