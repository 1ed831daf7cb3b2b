package com.galtetro.qibladirection.classes;

import android.content.Context;

import com.galtetro.qibladirection.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Texts of the 99 names from raw nameahahs, keyed by field and id: "en1" is the first name's
 * transliteration, "ar1" its Arabic, "meaning1" its meaning.
 */
public class TextSource {
    private final Context context;
    private Map<String, String> texts;

    public TextSource(Context context) {
        this.context = context;
    }

    /**
     * Null for an unknown key. The file is read on the first call only.
     */
    public String getText(String key) {
        if (texts == null) {
            texts = load();
        }
        return texts.get(key);
    }

    private Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try (InputStream is = context.getResources().openRawResource(R.raw.nameahahs)) {
            // "\\A" matches only at the start, so next() returns the whole file.
            JSONArray names = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("arraysname");
            for (int i = 0; i < names.length(); i++) {
                JSONObject name = names.getJSONObject(i);
                int id = name.getInt("id");
                Iterator<String> fields = name.keys();
                while (fields.hasNext()) {
                    String field = fields.next();
                    map.put(field + id, name.getString(field));
                }
            }
        } catch (IOException | JSONException e) {
            // Entries read before the error are kept.
            e.printStackTrace();
        }
        return map;
    }
}
