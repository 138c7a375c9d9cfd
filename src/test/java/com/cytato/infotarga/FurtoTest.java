/*
 * Drives RisultatoActivity's theft check for a car plate. Each test opens the activity, waits for
 * the crimnet captcha, types a code, and checks the shown result, its colour and the rubata value
 * saved in the history table. The right code is read back from StubServer, so each test reaches
 * exactly the branch it targets. Waits go through ProvaBase.attendi because the captcha and the
 * answer arrive from background tasks.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.db.DbManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import stubserver.StubServer;

public class FurtoTest extends ProvaBase {

    private RisultatoActivity risultato;

    /**
     * Builds the activity with the plate and type "A", waits until the captcha panel is visible,
     * then checks that the captcha image already holds a bitmap.
     */
    private void apri(String targa) {
        Intent intent = new Intent().putExtra("targa", targa).putExtra("tipo", "A");
        risultato = Robolectric.buildActivity(RisultatoActivity.class, intent).setup().get();
        attendi("captcha furto", () -> risultato.findViewById(R.id.prepare_furto).getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) risultato.findViewById(R.id.captcha_furto)).getDrawable()).getBitmap());
    }

    private void inserisci(String codice) {
        ((EditText) risultato.findViewById(R.id.captchaCodeFurto)).setText(codice);
        risultato.findViewById(R.id.cercaFurto).performClick();
    }

    /**
     * Waits for the result panel to appear before returning the text view, so callers can read the
     * answer straight away.
     */
    private TextView esito() {
        attendi("esito furto", () -> risultato.findViewById(R.id.result_furto).getVisibility() == View.VISIBLE);
        return risultato.findViewById(R.id.furto);
    }

    /**
     * Reads the rubata column of the first history row; the search must have saved a row already,
     * since getInt on an empty cursor fails.
     */
    private int rubata() {
        Cursor riga = new DbManager(risultato).query(null, null);
        riga.moveToFirst();
        int rubata = riga.getInt(riga.getColumnIndex("rubata"));
        riga.close();
        return rubata;
    }

    @Test
    public void ilCodiceGiustoDiceCheLaTargaNonRisultaRubata() {
        apri("AB123CD");
        // refresh tapped while a new captcha loads cancels it; the captcha still comes, and a
        // search made with it shows its reply
        risultato.findViewById(R.id.captcha_furto).performClick();
        risultato.findViewById(R.id.refreshFurto).performClick();
        assertEquals(View.GONE, risultato.findViewById(R.id.prepare_furto).getVisibility());
        attendi("captcha dopo l'annullo", () -> risultato.findViewById(R.id.prepare_furto).getVisibility() == View.VISIBLE);
        String sbagliato = StubServer.ultimoCaptcha("crimnet");
        // Sends a code that cannot match: "11111" when the last captcha is "00000", otherwise
        // "00000".
        inserisci(sbagliato.equals("00000") ? "11111" : "00000");
        // a new captcha, the field cleared and its hint asking again
        attendi("nuovo captcha", () -> !sbagliato.equals(StubServer.ultimoCaptcha("crimnet"))
                && risultato.findViewById(R.id.prepare_furto).getVisibility() == View.VISIBLE);
        EditText campo = risultato.findViewById(R.id.captchaCodeFurto);
        assertEquals("Reinserisci il codice", campo.getHint().toString());
        assertEquals("", campo.getText().toString());
        // The history row already exists, holding -1 while no theft answer has arrived.
        assertEquals(-1, rubata());

        inserisci(StubServer.ultimoCaptcha("crimnet"));
        TextView furto = esito();
        assertEquals("Non sono presenti denunce", furto.getText().toString());
        assertEquals(ContextCompat.getColor(risultato, R.color.green), furto.getCurrentTextColor());
        assertTrue(((TextView) risultato.findViewById(R.id.competenza)).getText().toString().startsWith("Interrogazione effettuata il"));
        // After the answer with no reports, the same row holds 0.
        assertEquals(0, rubata());
    }

    @Test
    public void unaTargaRubataMostraLaDenunciaInRossoESuonaLAllarme() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("play_allarme", true).commit();
        // Every media source reports a 500 ms length and no preparation delay, so the alarm
        // players can start and run to their end.
        ShadowMediaPlayer.setMediaInfoProvider(sorgente -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> allarmi = new ArrayList<>();
        // Collects each MediaPlayer the app creates, so the alarms can be counted below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> allarmi.add(player));
        apri("CD456EF");
        inserisci(StubServer.ultimoCaptcha("crimnet"));
        TextView furto = esito();
        assertTrue(furto.getText().toString(), furto.getText().toString().startsWith("Per la targa CD456EF risulta: denuncia di FURTO"));
        assertEquals(ContextCompat.getColor(risultato, R.color.red), furto.getCurrentTextColor());
        // With a theft found, the crimnet panel is no longer shown.
        assertNotEquals(View.VISIBLE, risultato.findViewById(R.id.crimnet).getVisibility());
        assertEquals(1, rubata());
        // one alarm for the expired insurance, one for the theft, both played (and released once done)
        assertEquals(2, allarmi.size());
        for (MediaPlayer allarme : allarmi) {
            // A player may still be playing or already released, depending on how far the looper
            // has run past its 500 ms.
            assertTrue(EnumSet.of(State.STARTED, State.END).contains(shadowOf(allarme).getState()));
        }
    }
}
