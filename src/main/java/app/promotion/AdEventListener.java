package app.promotion;

/**
 * Receives a banner's ad events (BannerAdListener). Holders such as MainActivityHolder extend it to
 * tie the banner to their screen.
 */
public class AdEventListener {
}
