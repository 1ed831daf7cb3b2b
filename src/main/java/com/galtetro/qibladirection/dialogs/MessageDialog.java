/*
 * Shows a borderless dialog with a title, a message and up to three buttons, all of which stay
 * hidden until a setter reveals them. Callers construct it, chain setters to fill in text and show
 * buttons, optionally attach a listener, then show it. The confirm and single buttons both report
 * onConfirm and the cancel button reports onCancel, and every click then dismisses the dialog
 * whether or not a listener is set.
 */
package com.galtetro.qibladirection.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galtetro.qibladirection.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context);
        init();
    }

    private TextView txtTitle, txtMessage, txtConfirm, txtCancel, txtSingleButton;

    public OnActionListener onActionListener;

    private void init() {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets only the layout's own drawn shape show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_message);

        // Back presses and outside touches won't close it, so it closes on a button click or a
        // dismiss() call from code.
        setCancelable(false);

        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtConfirm = findViewById(R.id.txtConfirm);
        txtCancel = findViewById(R.id.txtCancel);
        txtSingleButton = findViewById(R.id.txtSingleButton);

        // Each button becomes visible only through its own setter, so the caller picks
        // confirm/cancel, a single button, or any mix.
        txtConfirm.setVisibility(View.GONE);
        txtCancel.setVisibility(View.GONE);
        txtSingleButton.setVisibility(View.GONE);

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be attached after show(); dismiss
                // runs even when it is null.
                if (onActionListener != null)
                    onActionListener.onConfirm();
                dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onActionListener != null)
                    onActionListener.onCancel();
                dismiss();
            }
        });

        // This button reports the same onConfirm as the confirm button, so a listener cannot tell
        // the two apart.
        txtSingleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onActionListener != null)
                    onActionListener.onConfirm();
                dismiss();
            }
        });
    }

    public MessageDialog setCancelText(String cancelText) {
        txtCancel.setText(cancelText);
        txtCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setConfirmText(String confirmText) {
        txtConfirm.setText(confirmText);
        txtConfirm.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }

    /**
     * Returns this so the listener can be attached in the same chain as the text setters.
     */
    public MessageDialog setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        return this;
    }

    public MessageDialog setSingleButton(String singleButton) {
        txtSingleButton.setText(singleButton);
        txtSingleButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public interface OnActionListener {

        void onCancel();

        void onConfirm();
    }
}
