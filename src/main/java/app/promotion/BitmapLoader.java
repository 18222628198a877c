package app.promotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads the icons and banners of the gift list, keeping a copy of each in a cache file.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** Receives a loaded bitmap on the main thread; null when it could not be loaded. */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Reads the bitmap from cachePath when that file exists, else downloads url and stores it
     * there first; the callback gets it on the main thread.
     */
    public static void load(String url, String cachePath, BitmapCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = fetch(url, cachePath) ? BitmapFactory.decodeFile(cachePath) : null;
            main.post(() -> callback.onBitmapLoaded(bitmap));
        }).start();
    }

    /** Downloads url into path unless that file exists; true when the file is there afterwards. */
    static boolean fetch(String url, String path) {
        File file = new File(path);
        return file.exists() || !TextUtils.isEmpty(url) && download(url, file);
    }

    /** Downloads url into file, replacing it only once the whole body has arrived. */
    static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return part.renameTo(file);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }
}
