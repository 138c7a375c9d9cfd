/*
 * Walks MainActivity's side menu. It starts on the search screen with the ad shown, then opens
 * each menu entry in turn and checks the fragment placed in the frame, the action bar title or the
 * activity started. apri performs the menu action, drains the main looper and reads back whatever
 * fragment now fills the frame.
 */
package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.preference.PreferenceFragment;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.Step_2;
import com.cytato.infotarga.activity.Step_3;
import com.cytato.infotarga.fragments.HistoryFragment;
import com.cytato.infotarga.fragments.LoginAciFragment;
import com.cytato.infotarga.fragments.RicercaFragment;
import com.cytato.infotarga.fragments.SegnalazioniFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ProvaBase {

    private MainActivity activity;

    private Fragment apri(int voce) {
        NavigationView menu = activity.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(voce, 0);
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void siAvviaSullaRicercaEIlMenuApreOgniSchermata() {
        // setup runs the activity through create, start and resume; the extra idle lets posted
        // work land before the first checks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame) instanceof RicercaFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Infotarga", activity.getSupportActionBar().getTitle());

        assertTrue(apri(R.id.nav_cronologia) instanceof HistoryFragment);
        assertEquals("Cronologia", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.listView_results).isShown());

        // signed out, Inserimenti leads to the sign-in step
        assertTrue(apri(R.id.nav_inserimenti) instanceof SegnalazioniFragment);
        // ProvaBase signs out before each test, so this entry starts Step_2 as well as showing its
        // fragment.
        assertEquals(Step_2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(apri(R.id.nav_login_aci) instanceof LoginAciFragment);
        assertTrue(activity.findViewById(R.id.webview).isShown());

        PreferenceFragment impostazioni = (PreferenceFragment) apri(R.id.nav_impostazioni);
        assertEquals("Impostazioni", activity.getSupportActionBar().getTitle());
        // Each key must be found in the settings fragment; the key doubles as the assertion
        // message, naming the one missing.
        for (String chiave : new String[]{"genius_keyboard", "ric_auto_voice", "ric_auto_imm", "listPrefVocalButt",
                "auto_open_keyboard", "dark_mode", "play_allarme", "rotazione_schermo", "history_remove_item",
                "leggi_risultato", "leggi_dati_veicolo", "furto_auto_search", "furto_code_length"}) {
            assertNotNull(chiave, impostazioni.findPreference(chiave));
        }

        // This entry's fragment is not checked, only the activity it starts.
        apri(R.id.nav_rimuovi_pubblicita);
        assertEquals(Step_3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The search entry brings back the starting screen.
        assertTrue(apri(R.id.nav_ricerca) instanceof RicercaFragment);
    }
}
