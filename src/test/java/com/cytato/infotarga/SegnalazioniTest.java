/*
 * Exercises a signed-in user's reports through the whole cycle: sign-in, creation, listing, public
 * display, editing and deletion, plus the form's input checks. accedi signs in through Step_2.
 * Each call to inserimenti rebuilds MainActivity, opens the user's reports list and replaces the
 * controller and main fields. modulo builds ItemActivity with the location permission granted. The
 * first test relies on that order: a report saved in one ItemActivity is read back from a freshly
 * built list, then reopened from its row, changed and deleted.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.cytato.infotarga.activity.ItemActivity;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.activity.Step_2;
import com.cytato.infotarga.activity.Step_3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;

public class SegnalazioniTest extends ProvaBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * A first click with empty fields must show the missing-credentials snackbar before the fields
     * are filled. The login must then end with Step_2 finishing, Step_3 started, and a userToken
     * starting with uid- saved in the default preferences.
     */
    private void accedi(String email) {
        Step_2 step2 = Robolectric.buildActivity(Step_2.class).setup().get();
        step2.findViewById(R.id.accedi).performClick();
        assertEquals("Inserisci e-mail e password.", snackbar(step2));
        ((EditText) step2.findViewById(R.id.email)).setText(email);
        ((EditText) step2.findViewById(R.id.password)).setText("segreta");
        step2.findViewById(R.id.accedi).performClick();
        attendi("accesso", step2::isFinishing);
        assertEquals(Step_3.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(step2).getString("userToken", "").startsWith("uid-"));
    }

    /**
     * Every call builds a new MainActivity, so later uses of main and controller refer to the
     * latest one. The list's adapter is set only after the menu action returns, hence the wait for
     * it to be non-null.
     */
    private ListAdapter inserimenti() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_inserimenti, 0);
        idle();
        ListView lista = main.findViewById(R.id.listView_results);
        attendi("inserimenti", () -> lista.getAdapter() != null);
        return lista.getAdapter();
    }

    private ItemActivity modulo(Intent intent) {
        // The permission is granted before setup so the form can read the simulated location when
        // recupera is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
    }

    private void scrivi(ItemActivity item, int id, String testo) {
        ((EditText) item.findViewById(id)).setText(testo);
    }

    @Test
    public void unUtenteAccedeEGestisceLeSueSegnalazioni() {
        accedi("anna@example.it");
        // A new user starts with an empty list.
        assertEquals(0, inserimenti().getCount());

        main.findViewById(R.id.add).performClick();
        Intent nuova = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), nuova.getComponent().getClassName());
        ItemActivity item = modulo(nuova);
        Location qui = new Location(LocationManager.GPS_PROVIDER);
        qui.setLatitude(45.07);
        qui.setLongitude(7.68);
        // The fix is simulated on the form's own LocationManager; recupera later copies it into
        // lat and lon as 45.07 and 7.68.
        shadowOf((LocationManager) item.getSystemService(LocationManager.class)).simulateLocation(qui);
        scrivi(item, R.id.targa, "GH321JK");
        scrivi(item, R.id.colore, "Rosso");
        ((Spinner) item.findViewById(R.id.spinner_tipo)).setSelection(1);
        ((Spinner) item.findViewById(R.id.spinner_visibilita)).setSelection(0);
        // DatePicker months count from zero, so month 10 given to updateDate appears as 11 in the
        // field, which is formatted dd/MM/yyyy.
        item.findViewById(R.id.data_evento).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(2026, 10, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/11/2026", ((EditText) item.findViewById(R.id.data_evento)).getText().toString());
        // The ampersand, percent and plus signs check that the text comes back unchanged after
        // saving, as shown later on the result screen.
        scrivi(item, R.id.testo, "Auto sospetta & vetri rotti, 50% +2 graffi davanti alla scuola");
        item.findViewById(R.id.recupera).performClick();
        assertEquals("45.07", ((EditText) item.findViewById(R.id.lat)).getText().toString());
        assertEquals("7.68", ((EditText) item.findViewById(R.id.lon)).getText().toString());
        item.findViewById(R.id.salva).performClick();
        // Saving ends when the form finishes, and only then is the list rebuilt.
        attendi("salvataggio", item::isFinishing);

        ListAdapter elenco = inserimenti();
        assertEquals(1, elenco.getCount());
        // The total label must read one result. The row must show the plate, the date, and type
        // position 1 as Segnalazione.
        assertEquals("1 RISULTATO TROVATO", ((TextView) main.findViewById(R.id.total)).getText().toString());
        View riga = elenco.getView(0, null, null);
        assertEquals("GH321JK", ((TextView) riga.findViewById(R.id.targa)).getText().toString());
        assertEquals("03/11/2026", ((TextView) riga.findViewById(R.id.data)).getText().toString());
        assertEquals("Tipo: Segnalazione", ((TextView) riga.findViewById(R.id.tipo)).getText().toString());

        // the public report shows on the results of its plate
        RisultatoActivity risultato = Robolectric.buildActivity(RisultatoActivity.class,
                new Intent().putExtra("targa", "GH321JK").putExtra("tipo", "A")).setup().get();
        // Visibility position 0 made the report public, so a result screen for its plate with type
        // A shows its text.
        attendi("segnalazione", () -> risultato.findViewById(R.id.card_segn).getVisibility() == View.VISIBLE);
        assertEquals("Auto sospetta & vetri rotti, 50% +2 graffi davanti alla scuola", ((TextView) risultato.findViewById(R.id.segnalazione)).getText().toString());

        // opened again, it is changed
        riga.performClick();
        // Clicking the row starts ItemActivity for that report. recreate mimics a rotation, and
        // the recreated form must still hold the saved date and type.
        ActivityController<ItemActivity> apertura = Robolectric.buildActivity(ItemActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // the screen turns while the report is edited: it is still the same report
        ItemActivity modifica = apertura.recreate().get();
        assertEquals("03/11/2026", ((EditText) modifica.findViewById(R.id.data_evento)).getText().toString());
        assertEquals(1, ((Spinner) modifica.findViewById(R.id.spinner_tipo)).getSelectedItemPosition());
        scrivi(modifica, R.id.colore, "Blu");
        ((Spinner) modifica.findViewById(R.id.spinner_visibilita)).setSelection(1);
        // Visibility position 1 is saved as Privato. The list still has one entry, so the edit
        // replaced the report rather than adding a second one.
        modifica.findViewById(R.id.salva).performClick();
        attendi("modifica", modifica::isFinishing);
        ListAdapter modificato = inserimenti();
        assertEquals(1, modificato.getCount());
        riga = modificato.getView(0, null, null);
        assertEquals("Visibilità: Privato", ((TextView) riga.findViewById(R.id.visibilita)).getText().toString());

        // Deleting from the row empties the same adapter in place, and a rebuilt list confirms
        // that the deletion was stored.
        riga.findViewById(R.id.delete).performClick();
        attendi("cancellazione", () -> modificato.getCount() == 0);
        assertEquals(0, inserimenti().getCount());
    }

    @Test
    public void ilModuloRifiutaTestoCortoUnaSolaCoordinataECoordinateFuoriScala() {
        accedi("bruno@example.it");
        ItemActivity item = modulo(new Intent());
        scrivi(item, R.id.targa, "GH321JK");
        scrivi(item, R.id.testo, "Corto");
        item.findViewById(R.id.salva).performClick();
        assertEquals("Non puoi lasciare il campo testo vuoto, 10 caratteri minimo", snackbar(item));

        scrivi(item, R.id.testo, "Abbastanza lungo per essere salvato");
        // A latitude alone, with no longitude, is rejected as invalid coordinates.
        scrivi(item, R.id.lat, "45.1");
        item.findViewById(R.id.salva).performClick();
        assertEquals("Le coordinate inserite non risultano valide.", snackbar(item));

        // Longitude 190 lies outside -180 to 180, so the pair is still rejected.
        scrivi(item, R.id.lon, "190");
        item.findViewById(R.id.salva).performClick();
        assertEquals("Le coordinate inserite non risultano valide.", snackbar(item));

        // valid coordinates do not excuse a short text
        scrivi(item, R.id.lon, "7.6");
        // With 45.1 and 7.6 both valid, the five-character text is caught again and the form stays
        // open.
        scrivi(item, R.id.testo, "Corto");
        item.findViewById(R.id.salva).performClick();
        assertEquals("Non puoi lasciare il campo testo vuoto, 10 caratteri minimo", snackbar(item));
        assertFalse(item.isFinishing());
    }
}
