package app.promotion;

/**
 * One promoted app of the gift list, as the list's app element gives it. The icon and banner
 * addresses are absolute; an empty banner path means the app has no such banner.
 */
public class GiftItem {
    public String packageName;
    public String title;
    public String description;
    public String buttonText;
    public String iconUrl;
    public String bannerPath;
    public String bannerPath2;
    public String bannerPath3;
}
