/*
 * Hosts the app's screens in one activity under a navigation drawer. onCreate ties the drawer
 * toggle to the action bar and routes menu taps to apriVoce, which either swaps a new fragment
 * into the frame or, for one entry, starts a separate activity. The first fragment is placed only
 * on a fresh start, because after recreation the fragment manager restores the one that was on
 * screen. Permission results are passed on to whichever fragment occupies the frame.
 */
package com.cytato.infotarga.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.cytato.infotarga.R;
import com.cytato.infotarga.fragments.HistoryFragment;
import com.cytato.infotarga.fragments.LoginAciFragment;
import com.cytato.infotarga.fragments.RicercaFragment;
import com.cytato.infotarga.fragments.SegnalazioniFragment;

/**
 * The launcher: a side menu over R.id.frame, where each entry's fragment is placed. The search
 * comes first.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer_layout);
        // The two strings are the accessibility descriptions announced when the drawer opens and
        // closes.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.menu_apri, R.string.menu_chiudi);
        drawer.addDrawerListener(toggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home button becomes the drawer icon; taps on it reach the toggle through
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every entry. Returning false for an unknown id leaves the
                // item unselected in the menu.
                drawer.closeDrawer(GravityCompat.START);
                return apriVoce(item.getItemId());
            }
        });

        // After recreation the restored fragment is already in the frame, so adding the search
        // again would replace it.
        if (savedInstanceState == null) {
            mostra(new RicercaFragment());
        }
    }

    /**
     * Each tap builds a new fragment instance, even when the same entry is already shown, so its
     * state starts over. The ad-removal entry opens Step_3 on top and leaves the current fragment
     * in place.
     */
    private boolean apriVoce(int id) {
        if (id == R.id.nav_ricerca) {
            mostra(new RicercaFragment());
        } else if (id == R.id.nav_cronologia) {
            mostra(new HistoryFragment());
        } else if (id == R.id.nav_inserimenti) {
            mostra(new SegnalazioniFragment());
        } else if (id == R.id.nav_login_aci) {
            mostra(new LoginAciFragment());
        } else if (id == R.id.nav_rimuovi_pubblicita) {
            startActivity(new Intent(this, Step_3.class));
        } else if (id == R.id.nav_impostazioni) {
            mostra(new ImpostazioniFragment());
        } else {
            return false;
        }
        return true;
    }

    private void mostra(Fragment fragment) {
        // replace() removes whatever the frame holds. The transaction is not added to the back
        // stack, so Back leaves the activity instead of going to the previous entry.
        getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the state is restored, so the drawer indicator matches whether the drawer
        // is open.
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon to open or close the drawer; anything else
        // goes to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The fragments ask for permissions through this activity (ActivityCompat.requestPermissions
     * with getActivity()), so the answer is handed on to the fragment on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The settings screen: the preferences that the search, the history and the results read.
     */
    public static class ImpostazioniFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The keys defined in this resource are the ones the other screens read from the
            // default preferences.
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The cast requires this fragment to be hosted by MainActivity. The title is set on
            // every resume, because switching entries does not reset it.
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Impostazioni");
            }
        }
    }
}
