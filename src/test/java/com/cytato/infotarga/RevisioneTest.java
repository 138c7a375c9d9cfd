/*
 * Exercises the revision check in RisultatoActivity. Each test opens a car plate, waits for the
 * portale captcha and the vehicle data, types a code, then reads the revision line, its colour and
 * the state kept in Singleton. Different plates bring different answers: in order, expired, or a
 * portale error. A wrong or non-numeric code takes the retry or error path instead. One test also
 * checks that the result is read aloud once.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.card.Singleton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.StubServer;

public class RevisioneTest extends ProvaBase {

    private RisultatoActivity risultato;

    /** The use of the vehicle (PROPRIO) comes from ACI, so the user has logged in there. */
    @Before
    public void accediAdAci() throws Exception {
        // loginAci returns the redirect URL, and the part after "token=" is stored as a completed
        // login would store it.
        String url = loginAci();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("aciToken", url.substring(url.indexOf("token=") + 6)).commit();
    }

    private void apri(String targa) {
        Intent intent = new Intent().putExtra("targa", targa).putExtra("tipo", "A");
        risultato = Robolectric.buildActivity(RisultatoActivity.class, intent).setup().get();
        // Waits for the vehicle data as well as the captcha, so both parts of the page are ready
        // before a code is typed.
        attendi("captcha revisione", () -> risultato.findViewById(R.id.prepare_revisione).getVisibility() == View.VISIBLE
                && risultato.findViewById(R.id.result_datiVeicolo).getVisibility() == View.VISIBLE);
    }

    private void inserisci(String codice) {
        ((EditText) risultato.findViewById(R.id.captchaCodeRevisione)).setText(codice);
        risultato.findViewById(R.id.cercaRevisione).performClick();
    }

    private TextView verifica(String targa) {
        apri(targa);
        // The code StubServer last issued for the portale captcha, so the check passes.
        inserisci(StubServer.ultimoCaptcha("portale"));
        TextView check = risultato.findViewById(R.id.checkRevisione);
        attendi("esito revisione", () -> check.getVisibility() == View.VISIBLE);
        return check;
    }

    @Test
    public void revisioneInRegolaConScadenzaNelCalendarioELetturaUnica() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("leggi_risultato", true).commit();
        TextView check = verifica("AB123CD");

        // The expected deadline is today less 300 days plus two years, moved to the last day of
        // that month; a date landing on the 10th of a 30-day month becomes the 30th.
        Calendar scadenza = Calendar.getInstance();
        scadenza.add(Calendar.DAY_OF_YEAR, -300);
        scadenza.add(Calendar.YEAR, 2);
        scadenza.set(Calendar.DAY_OF_MONTH, scadenza.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Formatted as dd/MM/yyyy in the Italian locale, matching the shown text.
        String data = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(scadenza.getTime());
        assertEquals("Il veicolo risulta in regola con la revisione, prossima scadenza " + data, check.getText().toString());
        assertEquals(ContextCompat.getColor(risultato, R.color.green), check.getCurrentTextColor());

        // The calendar button starts an edit intent whose begin time is the deadline kept in
        // Singleton.
        risultato.findViewById(R.id.addEventRevi).performClick();
        Intent evento = shadowOf(risultato).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, evento.getAction());
        assertEquals(Singleton.getInstance().getScadenzaRevisione().getTime(),
                evento.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(data, new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(Singleton.getInstance().getScadenzaRevisione()));

        // vehicle data, insurance and revision have all answered: the phrase is read once
        attendi("assicurazione", () -> risultato.findViewById(R.id.result_assi).getVisibility() == View.VISIBLE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Fires the speech engine's init listener by hand with SUCCESS; only then is the spoken
        // phrase checked.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        String frase = shadowOf(tts).getLastSpokenText();
        assertTrue(frase, frase.contains("Assicurazione attiva presso GENERALI") && frase.contains("prossima scadenza " + data));
    }

    @Test
    public void unCodiceErratoDaUnNuovoCaptchaEOltreDueAnniLaRevisioneRisultaScaduta() {
        apri("CD456EF");
        String sbagliato = StubServer.ultimoCaptcha("portale");
        // A code that cannot match: "11111" if the last captcha is "00000", otherwise "00000".
        inserisci(sbagliato.equals("00000") ? "11111" : "00000");
        // A wrong code makes the app fetch a new captcha, seen here as a changed last captcha for
        // the portale.
        attendi("nuovo captcha", () -> !sbagliato.equals(StubServer.ultimoCaptcha("portale"))
                && risultato.findViewById(R.id.prepare_revisione).getVisibility() == View.VISIBLE);
        assertEquals("Reinserisci il codice", ((EditText) risultato.findViewById(R.id.captchaCodeRevisione)).getHint().toString());
        // No revision result appears for the wrong code.
        assertEquals(View.GONE, risultato.findViewById(R.id.checkRevisione).getVisibility());

        inserisci(StubServer.ultimoCaptcha("portale"));
        TextView check = risultato.findViewById(R.id.checkRevisione);
        attendi("esito revisione", () -> check.getVisibility() == View.VISIBLE);
        assertTrue(check.getText().toString(), check.getText().toString()
                .startsWith("Il veicolo non risulta in regola con la revisione, scaduta il"));
        assertEquals(ContextCompat.getColor(risultato, R.color.red), check.getCurrentTextColor());
    }

    @Test
    public void unErroreDelPortaleLasciaLaRevisioneNonDisponibile() {
        // For this plate, the portale answers with an error once a correct code is sent.
        apri("EF789GH");
        inserisci(StubServer.ultimoCaptcha("portale"));
        attendi("errore revisione", () -> ((TextView) risultato.findViewById(R.id.testo_caricamento_revisione)).getText()
                .toString().equals("Dati della revisione al momento non disponibili"));
        assertEquals(View.GONE, risultato.findViewById(R.id.checkRevisione).getVisibility());
    }

    @Test
    public void unCodiceNonNumericoLasciaLaRevisioneNonDisponibile() {
        apri("AB123CD");
        // A code with letters sets the revision error flag in Singleton's master data and hides
        // both the captcha and the result.
        inserisci("abcde");
        attendi("errore revisione", () -> ((TextView) risultato.findViewById(R.id.testo_caricamento_revisione)).getText()
                .toString().equals("Dati della revisione al momento non disponibili"));
        assertTrue(Singleton.getInstance().getMasterData().isErroreRecuperoRevisione());
        assertEquals(View.GONE, risultato.findViewById(R.id.checkRevisione).getVisibility());
        assertEquals(View.GONE, risultato.findViewById(R.id.prepare_revisione).getVisibility());
    }
}
