package app.flashlight.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.example.administrator.flashlight2.MainActivity;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final Activity activity;
    public final String[] permissions;
    public final int index;

    public PermissionDialogClickListener(MainActivity mainActivity, Activity activity, String[] permissions, int index) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.permissions = permissions;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity a = activity;
        // index must be in range of permissions, or this throws.
        String perm = permissions[index];
        boolean should = false;
        // shouldShowRequestPermissionRationale exists only from API 23. Below that, should stays
        // false and the settings page always opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            should = a.shouldShowRequestPermissionRationale(perm);
        }
        // No rationale to show: send the user to the app's settings page
        if (!should) {
            MainActivity host = mainActivity;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", host.getPackageName(), null));
            host.startActivity(intent);
            // The activity finishes right after the settings page is started.
            mainActivity.finish();
        } else {
            // This asks again for mainActivity.cameraPermissions with request code 1, not for
            // the array passed to this listener.
            mainActivity.checkPermissionsAndBind(activity, mainActivity.cameraPermissions, 1);
        }
    }
}
