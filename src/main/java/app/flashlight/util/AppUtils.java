package app.flashlight.util;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.flashlight.ui.BooleanResultCallback;

/**
 * Torch helpers for MainService, through CameraManager.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns the id of the first camera with a flash unit, or null when there is none.
     */
    public static String getFlashCameraId(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switches the torch of the flash camera and tells the callback true, or false when there is no
     * flash camera or the camera refuses.
     */
    public static void setTorchMode(Context context, boolean on, BooleanResultCallback callback) {
        String id = getFlashCameraId(context);
        boolean done = false;
        if (id != null) {
            try {
                ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(id, on);
                done = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onResult(done);
    }
}
