/*
 * Lets the user pick a compass look, hands the choice back to the calling activity as a result,
 * then closes. Three fixed layouts return result code 203 with extra COMPASS_TYPE set to 1, 2 or
 * 3. A three-column grid of eight themes returns code 204 with extra COMPASS_TYPE2 set to the
 * tapped position. getThemes must run before any grid tap, because it both builds the list and
 * sets isShowAds, which decides whether a pick other than the first goes through an interstitial
 * before finishing.
 */
package com.galtetro.qibladirection.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.InstertialUtils;
import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.adapters.CompassThemeApdater;
import com.galtetro.qibladirection.models.Theme;

import java.util.ArrayList;

public class CompassThemeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CompassThemeApdater adapter;
    private ArrayList<Theme> themes;
    /**
     * Set to true by getThemes; it decides whether grid picks other than position 0 go through an
     * ad.
     */
    private boolean isShowAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_theme);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout compass_1 = findViewById(R.id.ll_1);
        LinearLayout compass_2 = findViewById(R.id.ll_2);
        LinearLayout compass_3 = findViewById(R.id.ll_3);
        compass_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("COMPASS_TYPE", 1);
                // setResult comes before finish so the caller receives code 203 with COMPASS_TYPE
                // 1; the other two layouts differ only in the value 2 or 3.
                setResult(203, returnIntent);
                finish();
            }
        });
        compass_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("COMPASS_TYPE", 2);
                setResult(203, returnIntent);
                finish();
            }
        });
        compass_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("COMPASS_TYPE", 3);
                setResult(203, returnIntent);
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // Three columns, so the eight themes fill rows of 3, 3 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        themes = getThemes();
        adapter = new CompassThemeApdater(this, themes, new CompassThemeApdater.PositionClickListener() {
            @Override
            public void itemClicked(int position) {
                Intent returnIntent = new Intent();
                // The position indexes the list built in getThemes, so position 3 is the fourth
                // theme added.
                returnIntent.putExtra("COMPASS_TYPE2", position);
                // The result is set before any ad is shown, so it stands whether the activity ends
                // now or only when the ad closes.
                setResult(204, returnIntent);
                if (position == 0) {
                    finish();
                } else {
                    if (isShowAds) {
                        // isLoad picks the path: 0 or any unlisted value finishes at once, while 1
                        // and 2 show an ad and finish only from its close callback.
                        if (InstertialUtils.isLoad == 0) {
                            finish();
                        } else if (InstertialUtils.isLoad == 1) {
                            InstertialUtils.getShareInstance().showInsterstitialAdFB(new InstertialUtils.AdCloseListenerFB() {
                                @Override
                                public void onAdClosed() {
                                    finish();
                                }
                            }, CompassThemeActivity.this);
                        } else if (InstertialUtils.isLoad == 2) {
                            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                                @Override
                                public void onAdClosed() {
                                    finish();
                                }
                            }, CompassThemeActivity.this);
                        } else {
                            finish();
                        }

                    } else {
                        finish();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds the eight themes in display order and also writes the themes and isShowAds fields, so
     * the call from onCreate is what turns ads on for grid picks.
     */
    private ArrayList<Theme> getThemes() {
        themes = new ArrayList<>();
        isShowAds = true;
        Theme theme1 = new Theme(getString(R.string.one), R.drawable.in_compass_120);
        Theme theme2 = new Theme(getString(R.string.two), R.drawable.cps3_60);
        Theme theme3 = new Theme(getString(R.string.three), R.drawable.cps2_60);
        Theme theme4 = new Theme(getString(R.string.four), R.drawable.cps7_60);
        Theme theme5 = new Theme(getString(R.string.five), R.drawable.cps4_60);
        Theme theme6 = new Theme(getString(R.string.six), R.drawable.cps6_60);
        Theme theme7 = new Theme(getString(R.string.seven), R.drawable.cps5_60);
        Theme theme8 = new Theme(getString(R.string.eight), R.drawable.cps8_60);

        themes.add(theme1);
        themes.add(theme2);
        themes.add(theme3);
        themes.add(theme4);
        themes.add(theme5);
        themes.add(theme6);
        themes.add(theme7);
        themes.add(theme8);

        return themes;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, handled or not; only the home item finishes.
        return true;
    }
}
