package app.gift;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.promotion.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Sets a loaded image on an ImageView held only weakly. The image is skipped if the bitmap is null
 * or the view has already been collected, and the URL argument is ignored.
 */
public final class ImageViewBitmapListener implements ImageLoader.ImageCallback {
    public final WeakReference<ImageView> imageRef;

    @Override
    public final void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap != null && this.imageRef.get() != null) {
            this.imageRef.get().setImageBitmap(bitmap);
        }
    }

    public ImageViewBitmapListener(WeakReference<ImageView> imageRef) {
        this.imageRef = imageRef;
    }
}
