package app.flashlight.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Gives AbstractWheel one view per item: layout itemResourceId with the item's text in its TextView
 * itemTextResourceId.
 */
public abstract class WheelTextAdapter {
    public int itemResourceId;
    public int itemTextResourceId;
    public final Context context;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public View getItem(int index) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, null);
        ((TextView) view.findViewById(itemTextResourceId)).setText(getItemText(index));
        return view;
    }
}
