/*
 * Sets an image delivered by ImageLoader as the icon of one gift rate row. A null bitmap leaves
 * the icon unchanged, and the URL is ignored.
 */
package app.gift;

import android.graphics.Bitmap;

import app.promotion.ImageLoader;

public final class GiftRateBitmapListener implements ImageLoader.ImageCallback {
    public final GiftRateAdapter.GiftRateViewHolder holder;

    @Override
    public final void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        }
    }

    public GiftRateBitmapListener(GiftRateAdapter.GiftRateViewHolder holder) {
        this.holder = holder;
    }
}
