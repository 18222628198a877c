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
    /** The content view. */
    public View a;

    public BaseDialog(a builder, int theme) {
        super(builder.a.get(), theme);
        this.a = builder.b;
        setContentView(a);
        setCancelable(builder.e);
        setCanceledOnTouchOutside(builder.f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * builder.d);
        getWindow().setAttributes(params);
    }

    /** Sets the click listener of the content's view with the given id. */
    public void a(int id, View.OnClickListener listener) {
        a.findViewById(id).setOnClickListener(listener);
    }

    /**
     * Builder: a the context, b the content view, c the theme, d the width as a share of the
     * screen width, e cancelable, f canceled on touch outside.
     */
    public static class a {
        public WeakReference<Context> a;
        public View b;
        public int c;
        public float d;
        public boolean e;
        public boolean f;

        public a(Context context, int theme) {
            this.a = new WeakReference<>(context);
            this.c = theme;
        }
    }
}
