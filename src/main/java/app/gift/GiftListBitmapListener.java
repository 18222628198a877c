package app.gift;

import android.graphics.Bitmap;

import app.promotion.BitmapLoader;

public class GiftListBitmapListener implements BitmapLoader.BitmapCallback {
    public final GiftListAdapter.GiftListViewHolder holder;

    /**
     * The adapter argument is accepted but not stored. Only the holder is kept, and a null bitmap
     * leaves its icon unchanged.
     */
    public GiftListBitmapListener(GiftListAdapter adapter1, GiftListAdapter.GiftListViewHolder holder1) {
        this.holder = holder1;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        GiftListAdapter.GiftListViewHolder viewHolder = this.holder;
        if (bitmap != null) {
            viewHolder.iconView.setImageBitmap(bitmap);
        }
    }
}
