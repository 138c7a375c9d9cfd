/*
 * Drives the plate search screen of MainActivity under Robolectric and checks when a search starts
 * RisultatoActivity. Each test first stores two preferences and builds the activity through avvia,
 * which keeps the activity and its plate field in fields for the test body. A search can start
 * from the keyboard search action, from the search button, from plain typing when ric_auto_imm is
 * on, or from speech results. risultato reads the next started intent and asserts its target
 * before returning it.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class RicercaTest extends ProvaBase {

    private MainActivity main;
    private EditText targa;

    /**
     * The preferences are committed before the activity is built, so MainActivity reads them at
     * setup. commit, unlike apply, writes them synchronously. ricercaAutomatica goes to
     * ric_auto_imm and pulsante goes to listPrefVocalButt; the tests pass "0" or "1" for it.
     */
    private void avvia(boolean ricercaAutomatica, String pulsante) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ric_auto_imm", ricercaAutomatica).putString("listPrefVocalButt", pulsante).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        targa = main.findViewById(R.id.targa);
    }

    /**
     * Fails the test when nothing was started or when the next started activity is not
     * RisultatoActivity. Robolectric consumes the intent, so a second call looks at the one after
     * it.
     */
    private Intent risultato() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RisultatoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tipoTargaVecchiaETastieraAvvianoLaRicerca() {
        avvia(false, "0");
        // Moto with the old plate type. Automatic search is off here, so only the editor action
        // starts a search.
        main.findViewById(R.id.button_moto).performClick();
        main.findViewById(R.id.button_targa_old).performClick();
        targa.setText("AB12345");
        // seven characters are too few for an old moto plate
        targa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Eight characters pass the same check, and the search carries the plate unchanged with
        // type M.
        targa.setText("AB123456");
        targa.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = risultato();
        assertEquals("AB123456", intent.getStringExtra("targa"));
        assertEquals("M", intent.getStringExtra("tipo"));
    }

    @Test
    public void ilPulsanteSegnalaFormatoErratoEAssenzaDiRete() {
        avvia(true, "0");
        main.findViewById(R.id.button_ciclomotore).performClick();
        targa.setText("AB12");
        main.findViewById(R.id.cerca).performClick();
        // On a moped plate, four characters are rejected by the button with a snackbar.
        assertEquals("Formato della targa non valido", snackbar(main));

        ConnectivityManager rete = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a well-formed plate is not searched. Because ric_auto_imm is on,
        // setting the text alone runs the check and reports the missing connection.
        shadowOf(rete).setActiveNetworkInfo(null);
        targa.setText("X12345");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Nessuna connessione disponibile", snackbar(main));
    }

    @Test
    public void laVoceDopoIlPermessoCompilaLaTargaECerca() {
        avvia(true, "1");
        // With listPrefVocalButt at 1, the button asks for the microphone permission instead of
        // searching.
        main.findViewById(R.id.cerca).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is made in the shadow first, then the result callback is invoked by hand with
        // request code 1. After that, a listening dialog and a speech recognizer must exist.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog ascolto = ShadowDialog.getLatestDialog();
        assertTrue(ascolto.isShowing());
        ShadowSpeechRecognizer riconoscitore = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("Pronuncia la targa", riconoscitore.getLastRecognizerIntent().getStringExtra("android.speech.extra.PROMPT"));

        // The recognized text is upper-cased and its spaces removed, so ab 123 cd becomes AB123CD.
        // Automatic search is on, so this starts the result screen at once.
        riconoscitore.triggerOnEndOfSpeech();
        Bundle risultati = new Bundle();
        risultati.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("ab 123 cd")));
        riconoscitore.triggerOnResults(risultati);
        assertEquals("AB123CD", targa.getText().toString());
        assertEquals("AB123CD", risultato().getStringExtra("targa"));
    }

    @Test
    public void senzaPermessoUnAvvisoEIlMicrofonoNelCampoSpiegaPrima() {
        avvia(true, "1");
        // A denied permission answers with a toast.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Non puoi effettuare la ricerca vocale senza i permessi"));

        long ora = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the field's right edge is the touch the test name gives to
        // the microphone in the field. With the permission still denied, it opens an explanation
        // dialog first, and the dialog's positive button requests the permission again.
        targa.dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_UP, targa.getRight() - 1, 1, 0));
        AlertDialog spiegazione = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(spiegazione.isShowing());
        spiegazione.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
