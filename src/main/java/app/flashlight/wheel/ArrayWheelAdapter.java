package app.flashlight.wheel;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows as its String value.
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {
    public final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
