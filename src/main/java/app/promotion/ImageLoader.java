package app.promotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads the icon of a gift item from the icon folder (file name: the package name).
 */
public class ImageLoader {

    /** Receives an icon loaded later, with the address it came from. */
    public interface ImageCallback {
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * Returns the cached icon at once when dir holds it; otherwise returns null and hands the
     * icon to the callback once it has been downloaded.
     */
    public Bitmap loadImage(String dir, GiftItem item, ImageCallback callback) {
        String path = dir + item.packageName;
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        BitmapLoader.load(item.iconUrl, path, bitmap -> callback.onImageLoaded(item.iconUrl, bitmap));
        return null;
    }
}
