// Stand-in for material-dialogs MaterialDialog: not served here (0.9.6.0 needs the support library);
// a small dialog built in code: icon and title, content, optional spinner, custom view, button row.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    private final TextView content;
    private final ImageView icon;
    private final TextView[] buttons = new TextView[3];

    private MaterialDialog(Builder b) {
        super(b.context);
        Context c = b.context;
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 3);

        LinearLayout titleRow = new LinearLayout(c);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(c);
        icon.setImageDrawable(b.icon);
        icon.setVisibility(b.icon == null ? View.GONE : View.VISIBLE);
        icon.setPadding(0, 0, pad / 2, 0);
        titleRow.addView(icon);
        TextView title = text(c, b.title, b.titleGravity);
        title.setTextAppearance(android.R.style.TextAppearance_Large);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (b.title == null && b.icon == null) titleRow.setVisibility(View.GONE);
        root.addView(titleRow);

        content = text(c, b.content, b.contentGravity);
        content.setPadding(0, pad / 2, 0, 0);
        root.addView(content);
        if (b.progress) root.addView(new ProgressBar(c));
        if (b.customView != 0) {
            ViewGroup holder = b.wrapInScrollView ? new ScrollView(c) : new FrameLayout(c);
            LayoutInflater.from(c).inflate(b.customView, holder);
            root.addView(holder);
        }

        // Right-aligned: neutral, negative, positive.
        LinearLayout buttonRow = new LinearLayout(c);
        buttonRow.setGravity(Gravity.END);
        DialogAction[] order = {DialogAction.NEUTRAL, DialogAction.NEGATIVE, DialogAction.POSITIVE};
        for (DialogAction a : order) {
            // Only positive and negative texts have setters in this stub's builder, so the neutral
            // button is always GONE; the library's builder also takes neutral text.
            CharSequence label = b.buttonText[a.ordinal()];
            TextView button = new Button(c, null, android.R.attr.borderlessButtonStyle);
            button.setText(label);
            button.setVisibility(label == null ? View.GONE : View.VISIBLE);
            // Every button here only dismisses the dialog. The library also runs the callbacks
            // given to its builder for that button, and this stub's builder has no way to set
            // them.
            button.setOnClickListener(v -> dismiss());
            buttons[a.ordinal()] = button;
            buttonRow.addView(button);
        }
        root.addView(buttonRow);
        setContentView(root);
        setCancelable(b.cancelable);
    }

    private static TextView text(Context c, CharSequence s, GravityEnum gravity) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setGravity(gravity.gravity);
        t.setVisibility(s == null ? View.GONE : View.VISIBLE);
        return t;
    }

    /** The content text view. */
    public final TextView getContentView() {
        return content;
    }

    /** The icon view left of the title. */
    public ImageView getIconView() {
        return icon;
    }

    /** The button's view; a button given no text exists but stays GONE. */
    public TextView getActionButton(DialogAction action) {
        return buttons[action.ordinal()];
    }

    public static class Builder {
        private final Context context;
        private final CharSequence[] buttonText = new CharSequence[3];
        private CharSequence title, content;
        private GravityEnum titleGravity = GravityEnum.START, contentGravity = GravityEnum.START;
        private Drawable icon;
        private boolean cancelable = true, progress, wrapInScrollView;
        private int customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int stringRes) {
            return title(context.getText(stringRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            buttonText[DialogAction.POSITIVE.ordinal()] = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            buttonText[DialogAction.NEGATIVE.ordinal()] = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Always drawn as an indeterminate spinner; max is not used. */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            contentGravity = gravity;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customView = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
