/*
 * Dialog button listener that finishes the main activity whichever button was pressed, since the
 * which argument is ignored.
 */
package app.flashlight.ui;

import android.content.DialogInterface;

import com.example.administrator.flashlight2.MainActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishOnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
