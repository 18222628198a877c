package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: a banner's size in dp; the placeholder banner uses its
 * height.
 */
public final class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
