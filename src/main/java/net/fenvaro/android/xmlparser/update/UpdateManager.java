package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import net.fenvaro.promotionsdk.R;

/**
 * Google Play in-app updates: a quiet check when the main screen starts, a check from settings that
 * tells the user its answer, and the resumption of an update the store left in progress. An update
 * runs in the store's immediate update screen.
 */
public class UpdateManager {
    /** Request code of the store's update screen. */
    public static final int REQUEST_UPDATE = 530;
    /** The store's update service, made on first use (a test may set a FakeAppUpdateManager). */
    public AppUpdateManager appUpdateManager;

    public void checkForUpdate(Activity activity) {
        check(activity, false);
    }

    public void checkInAppUpdate(Activity activity) {
        check(activity, true);
    }

    /** Opens the store's update screen again for an update that is still in progress. */
    public void resumeUpdate(Activity activity) {
        manager(activity).getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdate(activity, info);
            }
        });
    }

    /** The result of the store's update screen: the user hears when the update was not installed. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode == REQUEST_UPDATE && resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, R.string.update_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    private void check(Activity activity, boolean tell) {
        Task<AppUpdateInfo> task = manager(activity).getAppUpdateInfo();
        task.addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdate(activity, info);
            } else if (tell) {
                Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
            }
        });
        // Without the Play Store the check fails; only a check the user asked for says so.
        task.addOnFailureListener(e -> {
            if (tell) {
                Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startUpdate(Activity activity, AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private AppUpdateManager manager(Activity activity) {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(activity);
        }
        return appUpdateManager;
    }
}
