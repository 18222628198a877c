package app.flashlight.wheel;

import com.example.flashlight.wheelview.AbstractWheel;

/**
 * Told by AbstractWheel whenever its current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldIndex, int newIndex);
}
