/*
 * Checks the in-app purchase step that follows sign-in. A failed purchase leaves the ads on and
 * skip goes to the search screen; a paid purchase sets removeAds and hides the ads on the main
 * screens. Each test starts signed in with Firebase before Step_3 is built. The @After step sets
 * AcquistoDiProva.pagato back to false, so a paying test does not carry over into the next one.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.AcquistoDiProva;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.Step_3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class Step3Test extends ProvaBase {

    private Step_3 step3;

    @Before
    public void accedi() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("carla@example.it", "segreta");
        step3 = Robolectric.buildActivity(Step_3.class).setup().get();
        // signed in, no detour through the sign-in step
        assertNull(shadowOf(step3).getNextStartedActivity());
    }

    @After
    public void nonPagato() {
        AcquistoDiProva.pagato(false);
    }

    @Test
    public void senzaPagamentoLAcquistoFallisceESaltaVaAllaRicerca() {
        // Without pagato(true), the purchase fails: an error snackbar appears and removeAds stays
        // false.
        step3.findViewById(R.id.compra).performClick();
        assertEquals("Si è verificato un errore durante l'acquisto, riprova più tardi.", snackbar(step3));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(step3).getBoolean("removeAds", false));

        step3.findViewById(R.id.salta).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conIlPagamentoSparisconoLePubblicita() {
        AcquistoDiProva.pagato(true);
        step3.findViewById(R.id.compra).performClick();
        // A successful purchase stores removeAds as true and then starts MainActivity.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(step3).getBoolean("removeAds", false));
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The ad view stays GONE on the search and history screens. The reports screen has no
        // adView at all, so findViewById returns null there.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        NavigationView menu = main.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_cronologia, 0);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        menu.getMenu().performIdentifierAction(R.id.nav_inserimenti, 0);
        idle();
        assertNull(main.findViewById(R.id.adView));
    }
}
