/*
 * Shows a screen of three cards, each handing clicks to a shared listener built with this activity
 * and a card index, and closes itself when the toolbar's up arrow is pressed.
 */
package com.galtetro.qibladirection.activities;

import listeners.CardClickListener;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.galtetro.qibladirection.R;

import androidx.appcompat.app.AppCompatActivity;

public class MoreFuncActivity extends AppCompatActivity {

    public CardView sosCard;

    public CardView mosqueCard;

    public CardView settingsCard;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_func);
        // This must run before the next line, since the action bar that line changes is the
        // toolbar installed here.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The lookups follow setContentView, because they search the layout it inflated.
        this.sosCard = findViewById(R.id.sos_cardView);
        this.mosqueCard = findViewById(R.id.mosque_cardView);
        this.settingsCard = findViewById(R.id.settings_cardView);
        // The index tells the shared listener which card was clicked.
        this.sosCard.setOnClickListener(new CardClickListener(this, 0));
        this.mosqueCard.setOnClickListener(new CardClickListener(this, 1));
        this.settingsCard.setOnClickListener(new CardClickListener(this, 2));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // True is returned for every item, so all selections count as handled, though only home
        // closes the screen.
        return true;
    }
}
