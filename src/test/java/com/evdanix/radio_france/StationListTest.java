/*
 * Checks the start screen's station list: each test launches the activity, then reads row labels,
 * card colours and star icons, and drives the search box and star buttons. Helpers reach the start
 * fragment through the activity's static fragment field, so they only work after a launch. Star
 * clicks are checked in the in-memory lists, on screen and in the database.
 */
package com.evdanix.radio_france;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;

public class StationListTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int cardColor(View row) {
        // Takes the default colour of the card's colour list so it can be compared with a resolved
        // colour resource.
        return ((CardView) row.findViewById(R.id.crd)).getCardBackgroundColor().getDefaultColor();
    }

    FrgStart start() {
        return (FrgStart) MainActivity.fragment;
    }

    void search(String txt) {
        // Passing false sets the query text without submitting it.
        start().searchView.setQuery(txt, false);
    }

    String firstName() {
        return text(row(0), R.id.LbT1);
    }

    @Test
    public void rowsShowStationAndMarkTheSelectedOne() {
        // Set before launch so the list knows the selection when it binds rows: the test expects
        // id 2 to be the second row, which gets the selected colour while the first keeps the
        // normal one.
        MainActivity.sel_id = 2;
        launch();
        View row = row(0);
        assertEquals("France Inter", text(row, R.id.LbT1));
        assertEquals("News, culture and music", text(row, R.id.LbT2));
        assertEquals("http://icecast.radiofrance.fr/franceinter-midfi.mp3", text(row, R.id.LbT3));
        assertEquals(R.drawable.fav2, shownRes(row.findViewById(R.id.img_fav)));
        assertEquals(act.getColor(R.color.color3), cardColor(row));
        assertEquals(act.getColor(R.color.color1_sel), cardColor(row(1)));
    }

    @Test
    public void rowStarTogglesFavouriteAndSurvivesRestart() {
        launch();
        // getChildAt needs laid-out child views, so the test waits until at least one exists.
        waitFor(() -> list().getChildCount() > 0);
        ImageView star = list().getChildAt(0).findViewById(R.id.img_fav);
        star.performClick();
        assertEquals(R.drawable.fav1, shownRes(star));
        assertEquals("1", MainActivity.RdClc.get(0).get("M_FAV"));
        assertEquals("1", MainActivity.bindingData.rdDataCol.get(0).get("M_FAV"));
        assertEquals("News, culture and music", text(row(0), R.id.LbT2));
        assertEquals(1, Globalvar.dbhelper.getAllRadioData("318", "", "1").size());

        // Launching again checks that the favourite flag is reloaded from storage, not only kept
        // in memory.
        launch();
        assertEquals("1", MainActivity.RdClc.get(0).get("M_FAV"));
        waitFor(() -> list().getChildCount() > 0);
        star = list().getChildAt(0).findViewById(R.id.img_fav);
        star.performClick();
        assertEquals(R.drawable.fav2, shownRes(star));
        assertEquals("0", MainActivity.RdClc.get(0).get("M_FAV"));
        assertEquals(0, Globalvar.dbhelper.getAllRadioData("318", "", "1").size());
    }

    @Test
    public void headerStarShowsFavouritesOnlyAndLeavingClearsSearch() {
        launch();
        // Marks one station as a favourite straight in the database, so the favourites view should
        // hold exactly that row.
        Globalvar.dbhelper.updatevRdDb_Fav(2, 1);
        start().img_fav.performClick();
        assertEquals(1, list().getCount());
        assertEquals("franceinfo", firstName());
        assertEquals(R.drawable.fav1, shownRes(start().img_fav));

        search("nothing like it");
        assertEquals(0, list().getCount());
        // Leaving favourites mode clears the search text, so all six stations show again.
        start().img_fav.performClick();
        assertEquals("", start().searchView.getQuery().toString());
        assertEquals(6, list().getCount());
        assertEquals(R.drawable.fav2, shownRes(start().img_fav));
    }

    @Test
    public void searchFiltersByName() {
        launch();
        search("cult");
        assertEquals(1, list().getCount());
        assertEquals("France Culture", firstName());
        search("");
        assertEquals(6, list().getCount());
    }
}
