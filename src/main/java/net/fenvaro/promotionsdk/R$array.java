package net.fenvaro.promotionsdk;

/**
 * Array resource identifiers are compile-time constants, so Java copies them into every class that
 * reads them.
 */
public final class R$array {
    public static final int eu_country = 2130837504;
    public static final int gift_desc_key = 2130837505;
    public static final int gift_desc_value = 2130837506;
    public static final int gift_title_key = 2130837507;
    public static final int gift_title_value = 2130837508;
    public static final int show_privacy_country = 2130837509;
    public static final int target_country = 2130837510;

    private R$array() {
    }
}
