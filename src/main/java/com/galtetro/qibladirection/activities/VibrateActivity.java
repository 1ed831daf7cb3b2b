/*
 * Turns a vibration preference on or off and keeps the choice in the private preferences file
 * vibrateState under the key vibrateState, which defaults to false. onCreate reads the stored flag
 * into vibrateBtnActive and paints the toggle to match. Each tap vibrates, flips the flag,
 * repaints the toggle and writes the new value. Leaving by the back key or by the back image
 * starts MainActivity and finishes this screen.
 */
package com.galtetro.qibladirection.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetro.qibladirection.R;

public class VibrateActivity extends AppCompatActivity {
    /**
     * Editor on the same vibrateState file as sharedPreferences; the tap handler writes through
     * it.
     */
    public SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private ImageView imgBack;
    /**
     * Mirrors the stored preference; the tap handler reads it to decide which way to flip.
     */
    public boolean vibrateBtnActive = false;

    /**
     * Gives a 200 ms pulse on each tap. A device without vibration hardware gets a short toast
     * instead, and a missing service does nothing.
     */
    public void doVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if (vibrator == null) {
            return;
        }
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);

        } else
            Toast.makeText(this,R.string.support_vibrate, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces all four margins, so any left, right or bottom margin from the layout becomes 0.
     * Views whose params carry no margins are left as they are.
     */
    private void setMargins(View view, int topMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, topMargin, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Looks up the platform dimension by name and returns its pixel size, or 0 when the lookup
     * finds no resource.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrate);

        int statusBarHeight = getStatusBarHeight();
        LinearLayout llToolbarVibrate = findViewById(R.id.llToolbarVibrate);
        // Pushes the toolbar row down by the status bar height, so a reported 24 px becomes a 24
        // px top margin.
        setMargins(llToolbarVibrate, statusBarHeight);
        final LinearLayout linearLayout = findViewById(R.id.layoutActiveVibrate);
        final TextView textView = findViewById(R.id.txtVibrateStatus);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VibrateActivity.this, MainActivity.class));
                finish();
            }
        });


        sharedPreferences = getSharedPreferences("vibrateState", MODE_PRIVATE);
        this.editor = getSharedPreferences("vibrateState", MODE_PRIVATE).edit();

        ImageView imgShake = findViewById(R.id.imgShake);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        imgShake.startAnimation(shake);
        // The active branch sets the active drawable, text and colour and the else branch sets the
        // inactive ones, so on start the view matches the stored flag.
        if (this.sharedPreferences.getBoolean("vibrateState", false)) {
            this.vibrateBtnActive = true;
            linearLayout.setBackgroundResource(R.drawable.vibrate_active);
            textView.setText(R.string.active);
            this.vibrateBtnActive = true;
            textView.setTextColor(getResources().getColor(R.color.colorTxtVibrateActive));
        } else {
            linearLayout.setBackgroundResource(R.drawable.vibrate_inactive);
            textView.setText(R.string.inactive);
            this.vibrateBtnActive = false;
            textView.setTextColor(getResources().getColor(R.color.colorTxtVibrateInactive));
            this.vibrateBtnActive = false;
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Vibrates on every tap, before the state flips, whichever way it goes.
                doVibrate();


                if (VibrateActivity.this.vibrateBtnActive) {
                    linearLayout.setBackgroundResource(R.drawable.vibrate_inactive);
                    textView.setText(R.string.inactive);
                    VibrateActivity.this.vibrateBtnActive = false;
                    textView.setTextColor(VibrateActivity.this.getResources().getColor(R.color.colorTxtVibrateInactive));
                    VibrateActivity.this.editor.putBoolean("vibrateState", false);
                    // apply writes asynchronously; the in-memory flag above already holds the new
                    // state for the next tap.
                    VibrateActivity.this.editor.apply();
                } else {
                    linearLayout.setBackgroundResource(R.drawable.vibrate_active);
                    textView.setText(R.string.active);
                    VibrateActivity.this.vibrateBtnActive = true;
                    textView.setTextColor(VibrateActivity.this.getResources().getColor(R.color.colorTxtVibrateActive));
                    VibrateActivity.this.editor.putBoolean("vibrateState", true);
                    VibrateActivity.this.editor.apply();
                }
            }


        });

    }
}
