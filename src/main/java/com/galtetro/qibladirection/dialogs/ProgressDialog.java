/*
 * Shows a borderless dialog with one replaceable message line that back presses and outside
 * touches cannot close, so the code that shows it must also dismiss it.
 */
package com.galtetro.qibladirection.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.galtetro.qibladirection.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_progress);

        txtMessage = findViewById(R.id.txtMessage);

        setCancelable(false);
    }

    private TextView txtMessage;

    /**
     * Can be called again while the dialog is showing to update its text.
     */
    public ProgressDialog setMessage(String message){
        txtMessage.setText(message);
        return this;
    }
}
