/*
 * Checks what RisultatoActivity shows for several plates, each search reached as a user does: by
 * typing into MainActivity and following the intent it starts. Vehicle data, insurance and reports
 * arrive separately, so each block is awaited through attendi until its view turns visible, and
 * only then are its texts read. The tests also check the search history kept afterwards, a stored
 * history row, and report paging over reports posted beforehand through the api with a Firebase
 * token.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.db.DbManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RisultatoActivityTest extends ProvaBase {

    private RisultatoActivity risultato;

    /**
     * Reads a view's text by id from the current result screen, so cerca must have run first.
     */
    private String testo(int id) {
        return ((TextView) risultato.findViewById(id)).getText().toString();
    }

    private boolean visibile(int id) {
        return risultato.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the plate on the search screen, as a user does, and opens the results it starts. */
    private void cerca(String targa) {
        // Setting the text alone is expected to start the search here; the test fails if
        // RisultatoActivity is not the next started activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((EditText) main.findViewById(R.id.targa)).setText(targa);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RisultatoActivity.class.getName(), intent.getComponent().getClassName());
        risultato = Robolectric.buildActivity(RisultatoActivity.class, intent).setup().get();
    }

    @Test
    public void unaTargaNotaMostraDatiAssicurazioneESegnalazioni() {
        cerca("AB123CD");
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        assertEquals("FIAT", testo(R.id.mar));
        assertEquals("PANDA", testo(R.id.mod));
        assertEquals("51", testo(R.id.kw));
        assertEquals("69", testo(R.id.cav));
        assertEquals("EURO 6", testo(R.id.eur));
        assertEquals("Autorizzati alla guida", testo(R.id.neop));
        // Without an Aci login, the frame number field holds a hint to log in instead of a value.
        assertEquals("effettua il login Aci dal menù laterale", testo(R.id.telaio));

        attendi("assicurazione", () -> visibile(R.id.result_assi));
        String assi = testo(R.id.assicurazione);
        // The insurance text is passed as the assertion message, so a failure prints it whole.
        assertTrue(assi, assi.startsWith("Assicurazione attiva presso: GENERALI"));
        assertTrue(assi, assi.contains("Numero Polizza: PL0012345"));

        attendi("segnalazioni", () -> visibile(R.id.card_segn) && visibile(R.id.card_taglia));
        assertTrue(testo(R.id.segnalazione).startsWith("Auto ferma da giorni"));

        // Cronologia then lists the search with its insurance state
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cronologia, 0);
        idle();
        ListAdapter cronologia = ((ListView) main.findViewById(R.id.listView_results)).getAdapter();
        // A freshly built MainActivity reads back exactly one history entry, the plate just
        // searched, together with its insurance state.
        assertEquals(1, cronologia.getCount());
        View riga = cronologia.getView(0, null, null);
        assertEquals("AB123CD", ((TextView) riga.findViewById(R.id.targa)).getText().toString());
        assertEquals("Risulta assicurata", ((TextView) riga.findViewById(R.id.assicurata)).getText().toString());
    }

    @Test
    public void unaPolizzaScadutaEInRossoEUnaMotorizzazioneFortePerNeopatentati() {
        cerca("CD456EF");
        attendi("assicurazione", () -> visibile(R.id.result_assi));
        TextView assi = risultato.findViewById(R.id.assicurazione);
        // The expiry date depends on the data, so the regex fixes only its dd/MM/yyyy shape while
        // the insurer and policy number must match exactly. The expired text must be red and
        // addEventAssi shown.
        assertTrue(assi.getText().toString(), assi.getText().toString().matches(
                "Assicurazione scaduta il \\d\\d/\\d\\d/\\d{4} presso: ALLIANZ\\nNumero Polizza: AZ778899"));
        assertEquals(ContextCompat.getColor(risultato, R.color.red), assi.getCurrentTextColor());
        assertEquals(View.VISIBLE, risultato.findViewById(R.id.addEventAssi).getVisibility());
        // The first history row read through DbManager must hold 1 in its assicurata column; the
        // cursor is closed once read.
        Cursor riga = new DbManager(risultato).query(null, null);
        riga.moveToFirst();
        assertEquals(1, riga.getInt(riga.getColumnIndex("assicurata")));
        riga.close();
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        // Here the engine is too strong for new drivers.
        assertEquals("NON autorizzati alla guida", testo(R.id.neop));
    }

    @Test
    public void leFrecceScorronoSegnalazioniETaglieSeparatamente() throws Exception {
        // Signing in gives an id token that is used to post the reports and, saved as userToken,
        // to let the result screen read this user's private reports.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dario@example.it", "segreta");
        String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).getResult().getToken();
        // Three reports of type S and one of type T, in this order, so paging runs over three
        // items while the single T item stands alone.
        for (String[] s : new String[][]{{"S", "prima"}, {"T", "taglia"}, {"S", "seconda"}, {"S", "terza"}}) {
            segnala(token, s[0], s[1]);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userToken", token).commit();
        cerca("KL555MN");
        attendi("segnalazioni", () -> visibile(R.id.card_segn));
        // Only the three S items are counted. With a single T item, its next arrow is hidden.
        assertEquals("Su questo veicolo risultano 3 segnalazioni", testo(R.id.info_segn));
        assertEquals(View.GONE, risultato.findViewById(R.id.taglia_succ).getVisibility());
        assertEquals("prima", testo(R.id.segnalazione));
        // On the first item, prec stays there.
        risultato.findViewById(R.id.segn_prec).performClick();
        assertEquals("prima", testo(R.id.segnalazione));
        risultato.findViewById(R.id.segn_succ).performClick();
        assertEquals("seconda", testo(R.id.segnalazione));
        // From seconda, the first succ reaches terza, the last item, so the second click leaves it
        // there.
        risultato.findViewById(R.id.segn_succ).performClick();
        risultato.findViewById(R.id.segn_succ).performClick();
        assertEquals("terza", testo(R.id.segnalazione));
        risultato.findViewById(R.id.segn_prec).performClick();
        assertEquals("seconda", testo(R.id.segnalazione));
        // Moving through the S items leaves the T item unchanged.
        assertEquals("taglia", testo(R.id.taglia));
    }

    /** A private report of the user on KL555MN, through the infotarga api. */
    private static void segnala(String token, String tipo, String testo) throws Exception {
        // Posts one form body per report and fails the test on any status but 200. Each report is
        // sent with visibility=R and with idItem, lat and lon empty.
        HttpURLConnection post = (HttpURLConnection) new URL("https://infotarga.it/api/updateUserContent").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("token=" + token + "&idItem=&targa=KL555MN&colore=Nero&tipo=" + tipo
                    + "&visibility=R&data=01/12/2026&lat=&lon=&testo=" + testo).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void senzaTaraOltre70kWNonSonoAutorizzatiINeopatentati() {
        cerca("EF789GH");
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        // 70 kW with no tare value already counts as too much for new drivers, so the boundary
        // value itself gives NON.
        assertEquals("70", testo(R.id.kw));
        assertEquals("NON autorizzati alla guida", testo(R.id.neop));
    }

    @Test
    public void unaTargaSconosciutaMostraDatiNonDisponibili() {
        cerca("ZZ999ZZ");
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        // A plate with no data fills the fields with n.d., and the insurance block still turns
        // visible with its unavailable text.
        assertEquals("n.d.", testo(R.id.mar));
        assertEquals("n.d.", testo(R.id.neop));
        attendi("assicurazione", () -> visibile(R.id.result_assi));
        assertEquals("Al momento non disponibile", testo(R.id.assicurazione));
    }
}
