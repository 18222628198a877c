package app.promotion;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Listens to the animation of star index. A second after the last star's animation ends, the
 * wave starts over on every star still held, so the stars pulse while the dialog is on screen
 * (a closed dialog's views are detached and no longer run what is posted to them).
 */
public class StarAnimationListener implements Animation.AnimationListener, Runnable {
    public final ArrayList<WeakReference<AppCompatImageView>> stars;
    public final int index;
    public final ArrayList<Animation> animations;

    public StarAnimationListener(ArrayList<WeakReference<AppCompatImageView>> stars, int index,
            ArrayList<Animation> animations, ScaleAnimation animation) {
        this.stars = stars;
        this.index = index;
        this.animations = animations;
    }

    @Override
    public void onAnimationStart(Animation started) {
    }

    @Override
    public void onAnimationEnd(Animation ended) {
        AppCompatImageView star = stars.get(index).get();
        if (index == stars.size() - 1 && star != null) {
            star.postDelayed(this, 1000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation repeated) {
    }

    @Override
    public void run() {
        for (int i = 0; i < stars.size(); i++) {
            AppCompatImageView star = stars.get(i).get();
            if (star != null) {
                star.startAnimation(animations.get(i));
            }
        }
    }
}
