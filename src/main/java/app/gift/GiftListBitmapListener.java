/*
 * Sets a bitmap delivered by BitmapLoader as the icon of one gift list row. A null bitmap leaves
 * the current icon unchanged, and the adapter argument is not kept.
 */
package app.gift;

import android.graphics.Bitmap;

import app.promotion.BitmapLoader;

public class GiftListBitmapListener implements BitmapLoader.BitmapCallback {
    public final GiftListAdapter.GiftListViewHolder holder;

    public GiftListBitmapListener(GiftListAdapter adapter, GiftListAdapter.GiftListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        }
    }
}
