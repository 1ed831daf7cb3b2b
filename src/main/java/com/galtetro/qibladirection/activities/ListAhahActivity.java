/*
 * Loads the names from a bundled JSON resource and shows them in a two-column grid. onCreate reads
 * the raw file into one string, parses its arraysname array into AhahItem objects, and hands the
 * list to AhahAdapter along with a 99-slot string array. A bottom bar opens the listen screen with
 * the whole list as an extra and bumps the shared App.listenOpenCount, which is reset to zero each
 * time this activity is created.
 */
package com.galtetro.qibladirection.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.classes.App;

import core.compass.app.adapters.AhahAdapter;
import core.compass.app.models.AhahItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAhahActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public ArrayList<AhahItem> ahahItems;
    public AhahAdapter adapter;
    /**
     * Holds 99 slots, all null at start, passed to the adapter with the list.
     */
    public String[] checkedNames = new String[99];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_ahah);
        // Resets the counter the bottom-bar tap increments, so it counts opens since this screen
        // was last created.
        App.listenOpenCount = 0;

        ahahItems = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns per row; fixed size tells the RecyclerView its own size does not depend on
        // the adapter's contents.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Asma Husna");
        getSupportActionBar().setSubtitle("99 Names of Allah");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_font_black));
        }

        InputStream is = getResources().openRawResource(R.raw.nameahahs);
        Writer writer = new StringWriter();
        // The raw file is copied in 1024-char chunks: a 2500-char file arrives as 1024, 1024 and
        // 452, then read returns -1 and the loop ends.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If reading stopped early, this holds only the text read so far, and the JSON parse below
        // then fails, leaving the list empty.
        String str = writer.toString();


        if (str != null) {
            try {
                // Each element must have id, ar, en, meaning, explanation and benefits; a missing
                // key throws JSONException, which ends the loop and keeps only the items already
                // added.
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = jsonObject.getJSONArray("arraysname");
                int numZkr = jsonArray.length();
                for (int i = 0; i < numZkr; i++) {
                    AhahItem ahahItem = new AhahItem();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int id = obj.getInt("id");
                    String arabic = obj.getString("ar");
                    String english = obj.getString("en");
                    String meaning = obj.getString("meaning");
                    String explanation = obj.getString("explanation");
                    String benefits = obj.getString("benefits");


                    ahahItem.id = id;
                    ahahItem.arabic = arabic;
                    ahahItem.english = english;
                    ahahItem.meaning = meaning;
                    ahahItem.explanation = explanation;
                    ahahItem.benefits = benefits;

                    ahahItems.add(ahahItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new AhahAdapter(this, ahahItems, checkedNames);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListAhahActivity.this, ListenAsmaulHusnaActivity.class);
                // ArrayList is Serializable, so the whole list travels in the intent under
                // AHAHSNAME.
                intent.putExtra("AHAHSNAME", ahahItems);
                startActivity(intent);
                App.listenOpenCount++;
                // Called right after startActivity so the fade-in replaces the default transition
                // for this launch.
                overridePendingTransition(R.anim.fade_in, R.anim.stay);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All items return true; only home acts, closing the screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
