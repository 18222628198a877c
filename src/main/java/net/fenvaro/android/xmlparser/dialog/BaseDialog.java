package net.fenvaro.android.xmlparser.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import java.lang.ref.WeakReference;

/**
 * A dialog showing the builder's view, as wide as the builder's share of the screen width.
 */
public class BaseDialog extends AppCompatDialog {
    public View contentView;

    public BaseDialog(Builder builder, int theme) {
        super(builder.context.get(), theme);
        this.contentView = builder.contentView;
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * builder.widthRatio);
        getWindow().setAttributes(params);
    }

    /** Sets the click listener of the content's view with the given id. */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        contentView.findViewById(id).setOnClickListener(listener);
    }

    /** widthRatio is the dialog's width as a share of the screen width. */
    public static class Builder {
        public WeakReference<Context> context;
        public View contentView;
        public int theme;
        public float widthRatio;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        public Builder(Context context, int theme) {
            this.context = new WeakReference<>(context);
            this.theme = theme;
        }
    }
}
