package app.promotion;

import android.content.DialogInterface;
import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Starts the star animations when the dialog shows; each runs from the dialog's first frame on.
 */
public class AnimationStartListener implements DialogInterface.OnShowListener {
    public final ArrayList<Animation> animations;

    public AnimationStartListener(ArrayList<Animation> animations) {
        this.animations = animations;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (Animation animation : animations) {
            animation.start();
        }
    }
}
