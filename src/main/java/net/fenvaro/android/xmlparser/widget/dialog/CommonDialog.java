/*
 * Builds the exit dialog's content from its layout and wires both buttons to one
 * ExitDialogClickListener, which also receives the content frame and this fragment. The host
 * activity is passed as the callback only when it implements DialogButtonCallback; otherwise the
 * listener gets null.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.dialog.ExitDialogClickListener;
import app.promotion.dialog.DialogButtonCallback;
import net.fenvaro.promotionsdk.R;

/**
 * Asks whether to exit or keep playing. The clicked button's id goes to the host activity when it
 * is a {@link DialogButtonCallback}.
 */
public class CommonDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promotion_game_dialog_exit, container, false);
        // getActivity() is read each time the view is created, so a recreated fragment hands the
        // listener its current host.
        DialogButtonCallback callback = getActivity() instanceof DialogButtonCallback ? (DialogButtonCallback) getActivity() : null;
        View.OnClickListener listener = new ExitDialogClickListener(view.findViewById(R.id.fl_dialog_content), this, callback);
        view.findViewById(R.id.btn_exit).setOnClickListener(listener);
        view.findViewById(R.id.btn_keep_playing).setOnClickListener(listener);
        return view;
    }
}
