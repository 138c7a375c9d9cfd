/*
 * Lets the user choose the history filters and keeps them in the default shared preferences.
 * onCreate reads the three stored strings and marks the matching radio buttons and check boxes.
 * The apply button reads the views back, writes all three keys in one edit and closes the screen.
 * The views' tags are the only link between the layout and the stored strings, so a tag must match
 * the value the history compares against.
 */
package com.cytato.infotarga.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cytato.infotarga.R;

import java.util.Arrays;
import java.util.List;

/**
 * Filters of the history, stored as HistoryFragment reads them: "furto" and "assi" as "" (any),
 * "0" or "1", "veicoli" as the chosen type codes joined by ';' ("" for all). Each choice carries
 * its value as the view's tag.
 */
public class FilterActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private RadioGroup furto;
    private RadioGroup assi;
    private ViewGroup veicoli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Filtra");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        furto = findViewById(R.id.filtro_furto);
        assi = findViewById(R.id.filtro_assi);
        veicoli = findViewById(R.id.filtro_veicoli);
        seleziona(furto, preferences.getString("furto", ""));
        seleziona(assi, preferences.getString("assi", ""));
        // An empty stored value splits into a list holding one empty string, so no box with a
        // non-empty tag is checked. A stored "A;C" checks exactly the boxes tagged A and C.
        List<String> codici = Arrays.asList(preferences.getString("veicoli", "").split(";"));
        for (int i = 0; i < veicoli.getChildCount(); i++) {
            // Every child of the container is cast to CheckBox, so the layout must hold nothing
            // else there.
            CheckBox veicolo = (CheckBox) veicoli.getChildAt(i);
            veicolo.setChecked(codici.contains((String) veicolo.getTag()));
        }

        findViewById(R.id.applica).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applica();
            }
        });
    }

    /**
     * Checks the child whose value equals the stored one; with no match the group keeps its layout
     * state. A stored "" selects the untagged choice, because valore maps a missing tag to "".
     */
    private void seleziona(RadioGroup gruppo, String valore) {
        for (int i = 0; i < gruppo.getChildCount(); i++) {
            if (valore.equals(valore(gruppo.getChildAt(i)))) {
                gruppo.check(gruppo.getChildAt(i).getId());
            }
        }
    }

    /** The choice without a tag stands for any value. */
    private String valore(View scelta) {
        return scelta.getTag() == null ? "" : (String) scelta.getTag();
    }

    /**
     * Joins the tags of the checked boxes in layout order, with ';' only between codes. For
     * example, checked boxes tagged A and C give "A;C", and no checked box gives "", which means
     * all types.
     */
    private void applica() {
        StringBuilder codici = new StringBuilder();
        for (int i = 0; i < veicoli.getChildCount(); i++) {
            CheckBox veicolo = (CheckBox) veicoli.getChildAt(i);
            if (veicolo.isChecked()) {
                if (codici.length() > 0) {
                    codici.append(";");
                }
                codici.append(veicolo.getTag());
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // screen that reads them after finish() already sees the new values.
        preferences.edit()
                .putString("furto", valore(findViewById(furto.getCheckedRadioButtonId())))
                .putString("assi", valore(findViewById(assi.getCheckedRadioButtonId())))
                .putString("veicoli", codici.toString())
                .apply();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, so changes not confirmed with the apply
        // button are dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
