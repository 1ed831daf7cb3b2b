/*
 * Shows one name in detail: the toolbar gets a fixed title, subtitle and up arrow, and six text
 * views are filled from the AhahItem passed in the intent under the key DETAIL_AHAH.
 */
package com.galtetro.qibladirection.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetro.qibladirection.R;

import core.compass.app.models.AhahItem;

public class DetailsAhahActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView arabicText, englishText, explanationText, benefitsText, idText, meaningText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_ahah);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Asma Husna");
        getSupportActionBar().setSubtitle("99 Names of Allah");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // setStatusBarColor exists only from API 21, hence the guard; the draw flag lets the
        // window paint the bar itself and clearing translucency lets the set color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_font_black));
        }

        arabicText = findViewById(R.id.tv_ar);
        englishText = findViewById(R.id.tv_en);
        explanationText = findViewById(R.id.tv_explanation);
        benefitsText = findViewById(R.id.tv_benefits);
        idText = findViewById(R.id.tv_id);
        meaningText = findViewById(R.id.tv_meaning);

        Intent intent = getIntent();
        AhahItem ahahItem = (AhahItem) intent.getSerializableExtra("DETAIL_AHAH");
        // Without the extra, every field keeps whatever text the layout gives it.
        if (ahahItem != null) {
            arabicText.setText(ahahItem.arabic);
            englishText.setText(ahahItem.english);
            explanationText.setText(ahahItem.explanation);
            benefitsText.setText(ahahItem.benefits);
            // Appending an empty string turns the id into text; a bare int passed to setText would
            // be taken as a string resource id.
            idText.setText(ahahItem.id + "");
            meaningText.setText(ahahItem.meaning);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All items return true; only home acts, finishing back to the previous screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
