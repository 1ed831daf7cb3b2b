/*
 * Robolectric tests cover the list of names, its details screen and the listen screen it opens.
 * list builds ListAhahActivity and idles so the grid is filled, and text reads a TextView by id.
 * The tests check the 99-item two-column grid, the details a tapped cell opens, the full list the
 * bottom button hands on with App.listenOpenCount counting openings, and home closing both
 * screens.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.galtetro.qibladirection.activities.DetailsAhahActivity;
import com.galtetro.qibladirection.activities.ListAhahActivity;
import com.galtetro.qibladirection.activities.ListenAsmaulHusnaActivity;
import com.galtetro.qibladirection.classes.App;

import core.compass.app.models.AhahItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamesTest {

    private static ListAhahActivity list() {
        ListAhahActivity list = Robolectric.buildActivity(ListAhahActivity.class).setup().get();
        TestDevice.idle();
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingANameOfTheGridOpensItsDetails() {
        ListAhahActivity list = list();
        assertEquals(99, list.recyclerView.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());
        // Position 2 is the third entry, so it shows id 3.
        View cell = list.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("3 الملك Al-Malik", text(cell, R.id.tv_id) + " " + text(cell, R.id.tv_ar) + " " + text(cell, R.id.tv_en));

        cell.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsAhahActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is built from the intent the cell started, so every field comes from
        // that intent.
        DetailsAhahActivity details = Robolectric.buildActivity(DetailsAhahActivity.class, intent).setup().get();
        View screen = details.findViewById(android.R.id.content);
        assertEquals("3", text(screen, R.id.tv_id));
        assertEquals("الملك", text(screen, R.id.tv_ar));
        assertEquals("Al-Malik", text(screen, R.id.tv_en));
        assertEquals("The King", text(screen, R.id.tv_meaning));
        assertEquals("He owns and rules everything that exists.", text(screen, R.id.tv_explanation));
        assertEquals("It frees the heart from serving anyone but Him.", text(screen, R.id.tv_benefits));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBottomButtonHandsOnTheWholeListAndCountsEachOpeningSinceTheListWasCreated() {
        ListAhahActivity list = list();
        for (int opening = 1; opening <= 2; opening++) {
            list.findViewById(R.id.ll_bottom).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(ListenAsmaulHusnaActivity.class.getName(), intent.getComponent().getClassName());
            // The extra is read back as a serialized ArrayList, hence the unchecked cast.
            ArrayList<AhahItem> names = (ArrayList<AhahItem>) intent.getSerializableExtra("AHAHSNAME");
            assertEquals(99, names.size());
            // Last id 99 and first English name Ar-Rahman show that the whole list is passed in
            // order.
            assertEquals(99, names.get(98).id);
            assertEquals("Ar-Rahman", names.get(0).english);
            // The static counter grows by one with each tap, giving 1 and then 2.
            assertEquals(opening, App.listenOpenCount);
        }
        // Creating a new list screen sets the counter back to 0.
        list();
        assertEquals(0, App.listenOpenCount);
    }

    @Test
    public void homeClosesTheListAndTheDetails() {
        ListAhahActivity list = list();
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        DetailsAhahActivity details = Robolectric.buildActivity(DetailsAhahActivity.class).setup().get();
        // Built without an intent, the details screen shows an empty id text and still finishes on
        // home.
        assertEquals("", details.idText.getText().toString());
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
