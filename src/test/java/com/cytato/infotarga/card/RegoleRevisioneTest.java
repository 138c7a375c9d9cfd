/*
 * Checks GenericCard.verificaScadenzaRevisione on its own, with no activity, against the shared
 * search data held by Singleton, and also checks the Singleton's read-aloud counter. verifica
 * resets Singleton and the views, sets the use, the last revision date and the registration date,
 * marks the revision lookup finished, and returns the label text, or an empty string while the
 * label is hidden. Dates are built relative to today, so the cases hold whenever the test runs.
 */
package com.cytato.infotarga.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The revision due date by use of the vehicle, and the read-aloud countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegoleRevisioneTest {

    /**
     * One card is reused across cases. The state the check reads lives in Singleton and in the
     * three views, which nuovaRicerca recreates.
     */
    private final GenericCard card = new GenericCard();
    private ImageView scadenza;
    private View led;
    private TextView label;

    @Before
    public void nuovaRicerca() {
        Singleton.getInstance().init();
        scadenza = new ImageView(RuntimeEnvironment.getApplication());
        // The icon and label start hidden, so a visible label means the check wrote a verdict.
        scadenza.setVisibility(View.GONE);
        led = new View(RuntimeEnvironment.getApplication());
        label = new TextView(RuntimeEnvironment.getApplication());
        label.setVisibility(View.GONE);
    }

    private static String giorniFa(int giorni) {
        // Returns today minus the given days as dd/MM/yyyy, the form the data setters receive
        // here.
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_YEAR, -giorni);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(data.getTime());
    }

    private String verifica(String uso, String dataRevisione, String imm) {
        // The reset runs on every call, so cases within one test do not see each other's data.
        nuovaRicerca();
        InfotargaResponseBean dati = Singleton.getInstance().getMasterData();
        dati.setUso(uso);
        dati.setDataRevisione(dataRevisione);
        dati.setImm(imm);
        Singleton.getInstance().setRicercaRevisioneTerminata(true);
        card.verificaScadenzaRevisione(scadenza, led, label, RuntimeEnvironment.getApplication());
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void laScadenzaDipendeDallUsoDelVeicolo() {
        // private use: two years from the last revision, else four from registration
        assertTrue(verifica("Proprio", giorniFa(600), "").contains("in regola"));
        // 600 days is under two years (730 days) and passes, while 800 is over and expires.
        // Counted from registration, 1300 days is under four years (about 1461 days) and 1600 is
        // over.
        assertTrue(verifica("Proprio", giorniFa(800), "").contains("scaduta il"));
        assertTrue(verifica("Proprio", "", giorniFa(1300)).contains("in regola"));
        assertTrue(verifica("Proprio", "", giorniFa(1600)).contains("scaduta il"));
        // taxis and hire with driver: every year
        assertTrue(verifica("Di terzi pubblico da piazza", giorniFa(400), "").contains("scaduta il"));
        // goods in private use: only an expired revision shows
        assertEquals("", verifica("Privato trasporto cose", giorniFa(600), ""));
        // 400 days already exceeds the yearly rule for taxis. For goods in private use, 600 days
        // gives no text and 800 gives an expired one.
        assertTrue(verifica("Privato trasporto cose", giorniFa(800), "").contains("scaduta il"));
        // an unknown use gives no verdict
        assertEquals("", verifica("", giorniFa(800), ""));
    }

    @Test
    public void nessunaVerificaPrimaDellaFineOConErroreECessazioneMostrataComeTale() {
        Singleton.getInstance().getMasterData().setUso("Proprio");
        Singleton.getInstance().getMasterData().setDataRevisione(giorniFa(800));
        // Before setRicercaRevisioneTerminata(true) is called, the label stays hidden even with an
        // expired date.
        card.verificaScadenzaRevisione(scadenza, led, label, RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, label.getVisibility());

        Singleton.getInstance().setRicercaRevisioneTerminata(true);
        // A failed revision lookup also leaves the label hidden.
        Singleton.getInstance().getMasterData().setErroreRecuperoRevisione(true);
        card.verificaScadenzaRevisione(scadenza, led, label, RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, label.getVisibility());

        Singleton.getInstance().getMasterData().setRad("Denuncia di cessazione del 01/02/2020");
        // With a cessation notice in rad, the label shows that notice verbatim and the due-date
        // icon stays hidden.
        card.verificaScadenzaRevisione(scadenza, led, label, RuntimeEnvironment.getApplication());
        assertEquals("Denuncia di cessazione del 01/02/2020", label.getText().toString());
        assertEquals(View.GONE, scadenza.getVisibility());
    }

    @Test
    public void siLeggeAllaTerzaCartaUnaVoltaSola() {
        // Only the third call returns true, and later calls return false again: one reading per
        // search. The counter starts from zero because nuovaRicerca reset Singleton before this
        // test.
        assertFalse(Singleton.getInstance().isTimeLettura());
        assertFalse(Singleton.getInstance().isTimeLettura());
        assertTrue(Singleton.getInstance().isTimeLettura());
        assertFalse(Singleton.getInstance().isTimeLettura());
    }
}
