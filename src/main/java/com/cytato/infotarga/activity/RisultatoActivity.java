/*
 * Shows everything known about one plate on a single screen. onCreate clears the shared Singleton,
 * records the search as a new history row whose id is kept in the Singleton, and then builds each
 * card over the root view with the plate, the type and the options it reads from preferences. The
 * cards share results only through the Singleton, so it must be reset and given the row id before
 * any card starts.
 */
package com.cytato.infotarga.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cytato.infotarga.R;
import com.cytato.infotarga.card.Assicurazione;
import com.cytato.infotarga.card.Bollo;
import com.cytato.infotarga.card.DatiVeicolo;
import com.cytato.infotarga.card.Furto;
import com.cytato.infotarga.card.Revisione;
import com.cytato.infotarga.card.Segnalazione_Furto;
import com.cytato.infotarga.card.Singleton;
import com.cytato.infotarga.db.DbManager;

import java.util.Date;

/**
 * Results of one plate (extras "targa" and "tipo"): saves the search in the history, then starts
 * every card on the one layout.
 */
public class RisultatoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risultato);
        String targa = getIntent().getStringExtra("targa");
        String tipo = getIntent().getStringExtra("tipo");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(targa);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Must come first: the cards write their results and the read-aloud phrase into this
        // shared state, and stale data from an earlier plate would otherwise mix in.
        Singleton.getInstance().init();
        // Theft and insurance start as not available (-1); the cards update the row.
        Singleton.getInstance().setIdDb(new DbManager(this).save(targa, tipo, new Date().getTime(), -1, -1));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean darkMode = sp.getBoolean("dark_mode", false);
        // One flag shared by the cards, so each of them can take part in reading the outcome
        // aloud.
        boolean leggiDopoRicerca = sp.getBoolean("leggi_risultato", false);
        View view = findViewById(R.id.root);

        // A missing token is passed as an empty string.
        new DatiVeicolo(view, this, targa, tipo, sp.getString("aciToken", ""), leggiDopoRicerca, sp.getBoolean("leggi_dati_veicolo", false)).init();
        new Assicurazione(view, this, targa, tipo, leggiDopoRicerca, darkMode).init();
        new Revisione(view, this, targa, tipo, leggiDopoRicerca).init();
        // The length is stored as a string. A value that is not a whole number makes
        // Long.parseLong throw and stops onCreate; the default is "5".
        new Furto(view, this, targa, sp.getBoolean("furto_auto_search", false), Long.parseLong(sp.getString("furto_code_length", "5")), darkMode).init();
        new Bollo(view, this, targa, tipo, "", false, darkMode).init();
        new Segnalazione_Furto(view, this, targa, sp.getString("userToken", "")).init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen; the history row saved in onCreate stays.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
