/*
 * Covers the ACI login screen: the info dialog and its "non mostrare" choice, and the WebView
 * redirect that carries the token into shared preferences under "aciToken". It also checks the
 * extra vehicle data a result page shows once a token is stored. A token the server does not know
 * leads to a message asking to log in again, while the portale's data still appear.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.fragments.LoginAciFragment;
import com.cytato.infotarga.fragments.RicercaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginAciTest extends ProvaBase {

    private MainActivity main;

    /**
     * Opens the login screen from the side menu and runs pending main-looper work.
     */
    private void apriLogin() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_aci, 0);
        idle();
    }

    /**
     * Opens a car search and waits for the vehicle data panel, where the ACI fields appear.
     */
    private RisultatoActivity cerca(String targa) {
        RisultatoActivity risultato = Robolectric.buildActivity(RisultatoActivity.class,
                new Intent().putExtra("targa", targa).putExtra("tipo", "A")).setup().get();
        attendi("dati veicolo", () -> risultato.findViewById(R.id.result_datiVeicolo).getVisibility() == View.VISIBLE);
        return risultato;
    }

    @Test
    public void ilTokenDelRedirectAbilitaLaVisuraAci() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        apriLogin();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        ((CheckBox) info.findViewById(R.id.checkBoxNonMostrare)).setChecked(true);
        info.dismiss();

        WebView web = main.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://uas.services.aci.it/login-ext.html?"));
        // pages whose address names a token but holds none leave the login where it is
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://uas.services.aci.it/login-ext.html?error=token_scaduto");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://uas.services.aci.it/login-ok.html?token=");
        // Runs the main looper 600 ms ahead, so work posted within that time has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("aciToken", ""));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame) instanceof LoginAciFragment);
        // the page's form sends the WebView on to the URL with the token
        String redirect = loginAci();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The stored token is what follows "token=" in that URL, skipping its 6 characters.
        assertEquals(redirect.substring(redirect.indexOf("token=") + 6),
                PreferenceManager.getDefaultSharedPreferences(main).getString("aciToken", ""));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame) instanceof RicercaFragment);
        assertEquals("Login effettuato con successo!", ShadowToast.getTextOfLatestToast());

        // "non mostrare" is remembered
        ShadowDialog.reset();
        apriLogin();
        assertNull(ShadowDialog.getLatestDialog());

        RisultatoActivity risultato = cerca("AB123CD");
        // Telaio, uso and the last formality appear only with an accepted token; with an unknown
        // one, the telaio field holds a message instead.
        assertEquals("ZFA31200000765432", ((TextView) risultato.findViewById(R.id.telaio)).getText().toString());
        assertEquals("Proprio", ((TextView) risultato.findViewById(R.id.uso)).getText().toString());
        assertTrue(((TextView) risultato.findViewById(R.id.ultima_form)).getText().toString().endsWith(" - Iscrizione"));
        assertEquals(View.VISIBLE, risultato.findViewById(R.id.ultima_form).getVisibility());
    }

    @Test
    public void unTokenSconosciutoChiedeDiRifareIlLogin() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("aciToken", "scaduto").commit();
        RisultatoActivity risultato = cerca("AB123CD");
        assertEquals("E' necessario reinserire le credenziali d'accesso di Aci dal menù laterale.",
                ((TextView) risultato.findViewById(R.id.telaio)).getText().toString());
        // the portale's data still show
        assertEquals("FIAT", ((TextView) risultato.findViewById(R.id.mar)).getText().toString());
    }
}
