/*
 * Checks MainActivity's history list over three rows saved straight into the database. It covers
 * their order, the filters set through FilterActivity and kept in shared preferences, the CSV
 * share, deleting one row or all, and reopening a search from a row. New filters show only after
 * filtra pauses and resumes the activity.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.cytato.infotarga.activity.FilterActivity;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.db.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends ProvaBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Three searches as RisultatoActivity saves them, with their theft and insurance states. */
    @Before
    public void ricerche() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        DbManager db = new DbManager(main);
        long ora = System.currentTimeMillis();
        // Timestamps 3, 2 and 1 seconds ago give the newest-first list XY12345, CD456EF, AB123CD.
        // Their theft and insurance pairs are 0/0, 1/1 and -1/-1.
        db.save("AB123CD", "A", ora - 3000, 0, 0);
        db.save("CD456EF", "A", ora - 2000, 1, 1);
        db.save("XY12345", "M", ora - 1000, -1, -1);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cronologia, 0);
        idle();
    }

    private ListAdapter elenco() {
        return ((ListView) main.findViewById(R.id.listView_results)).getAdapter();
    }

    /**
     * Joins the plate of each list row with spaces; an empty list gives "".
     */
    private String targhe() {
        StringBuilder targhe = new StringBuilder();
        for (int i = 0; i < elenco().getCount(); i++) {
            targhe.append(((TextView) elenco().getView(i, null, null).findViewById(R.id.targa)).getText()).append(' ');
        }
        return targhe.toString().trim();
    }

    /** Opens the filters from the history's button, sets them and comes back. */
    private void filtra(int furto, int assi, int... veicoli) {
        // The button only starts FilterActivity; the test builds that activity itself from the
        // started intent.
        main.findViewById(R.id.filtra).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        FilterActivity filtro = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ((RadioButton) filtro.findViewById(furto)).setChecked(true);
        ((RadioButton) filtro.findViewById(assi)).setChecked(true);
        // All four vehicle boxes are cleared first, so only those passed in end up checked;
        // passing none leaves them all unchecked.
        for (int id : new int[]{R.id.veicolo_auto, R.id.veicolo_autocarro, R.id.veicolo_moto, R.id.veicolo_ciclomotore}) {
            ((CheckBox) filtro.findViewById(id)).setChecked(false);
        }
        for (int id : veicoli) {
            ((CheckBox) filtro.findViewById(id)).setChecked(true);
        }
        filtro.findViewById(R.id.applica).performClick();
        assertTrue(filtro.isFinishing());
        // Pausing and resuming the activity is what brings the new filters into the list here.
        controller.pause().resume();
        idle();
    }

    @Test
    public void elencoFiltriECancellazione() {
        assertEquals("XY12345 CD456EF AB123CD", targhe());
        assertEquals("3 RISULTATI TROVATI", ((TextView) main.findViewById(R.id.total)).getText().toString());
        // Row 1 is CD456EF, saved with 1 and 1, so it shows as stolen and as not insured.
        TextView riga = elenco().getView(1, null, null).findViewById(R.id.rubata);
        assertEquals("Furto", riga.getText().toString());
        assertEquals("Non risulta assicurata", ((TextView) elenco().getView(1, null, null).findViewById(R.id.assicurata)).getText().toString());

        // Only CD456EF was saved with rubata 1; the choice is stored as the string "1" under
        // "furto".
        filtra(R.id.furto_si, R.id.assi_tutti);
        assertEquals("CD456EF", targhe());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("furto", null));

        // Cars and motorbikes are stored as "A;M"; of their rows, only AB123CD, saved with 0,
        // passes the insured filter.
        filtra(R.id.furto_tutti, R.id.assi_si, R.id.veicolo_auto, R.id.veicolo_moto);
        assertEquals("A;M", PreferenceManager.getDefaultSharedPreferences(main).getString("veicoli", null));
        assertEquals("AB123CD", targhe());

        filtra(R.id.furto_tutti, R.id.assi_tutti, R.id.veicolo_moto);
        assertEquals("XY12345", targhe());

        // cleared, all rows again
        filtra(R.id.furto_tutti, R.id.assi_tutti);
        assertEquals("XY12345 CD456EF AB123CD", targhe());

        main.findViewById(R.id.download).performClick();
        Intent condivisione = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String[] csv = condivisione.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        // One header line plus one line for each of the three rows.
        assertEquals(4, csv.length);
        assertEquals("id;targa;tipo;data;furto;assicurazione", csv[0]);
        // The type column holds the name, not the code; a state of 1 reads as KO and 0 as OK.
        assertTrue(csv[2], csv[2].startsWith("1;CD456EF;Auto;") && csv[2].endsWith(";KO;KO"));
        assertTrue(csv[3], csv[3].startsWith("2;AB123CD;Auto;") && csv[3].endsWith(";OK;OK"));

        // Deleting row 0 removes XY12345, the newest, from both the list and the database.
        elenco().getView(0, null, null).findViewById(R.id.delete).performClick();
        assertEquals("CD456EF AB123CD", targhe());
        assertEquals("2 RISULTATI TROVATI", ((TextView) main.findViewById(R.id.total)).getText().toString());
        assertEquals(2, new DbManager(main).query(null, null).getCount());

        main.findViewById(R.id.elimina).performClick();
        // Deleting everything asks first; only the positive button empties the list and the table.
        AlertDialog conferma = (AlertDialog) ShadowDialog.getLatestDialog();
        conferma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", targhe());
        assertEquals(0, new DbManager(main).query(null, null).getCount());
    }

    @Test
    public void unaRigaRiapreIRisultatiETogliendolaDallaCronologia() {
        // With this preference on, opening a row also removes it from the history.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("history_remove_item", true).commit();
        elenco().getView(2, null, null).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RisultatoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AB123CD", intent.getStringExtra("targa"));
        assertEquals("A", intent.getStringExtra("tipo"));
        // Three rows less the one just opened.
        assertEquals(2, new DbManager(main).query(null, null).getCount());
    }
}
