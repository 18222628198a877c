package app.flashlight.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.example.administrator.flashlight2.MainActivity;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionDialogClickListener(MainActivity mainActivity, Activity activity, String[] permissions, int requestCode) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity a = activity;
        // requestCode is used as an index into permissions, so it must be in range, or this
        // throws.
        String perm = permissions[requestCode];
        boolean should = false;
        // shouldShowRequestPermissionRationale exists only from API 23. Below that, should stays
        // false and the settings page always opens.
        if (Build.VERSION.SDK_INT >= 23) {
            should = a.shouldShowRequestPermissionRationale(perm);
        }
        // No rationale to show: send the user to the app's settings page
        if (!should) {
            MainActivity host = mainActivity;
            MainActivity current = MainActivity.instance;
            Intent intent = new Intent();
            intent.addFlags(268435456);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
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
