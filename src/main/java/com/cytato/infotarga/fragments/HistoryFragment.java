/*
 * Shows the stored lookup history as a list filtered by saved preferences, and lets the user wipe
 * it or share it as semicolon-separated text. onCreateView inflates the layout and either hides
 * the banner or loads an ad. onResume then binds the views, builds a parameterised WHERE clause
 * from the filter preferences, queries DbManager, and fills both the adapter and the csv builder
 * in one pass over the cursor. The download button shares that text through a chooser started for
 * a result, with a progress dialog that onActivityResult dismisses; the delete button confirms
 * through dialogClickListener before clearing the table.
 */
package com.cytato.infotarga.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.FilterActivity;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.adapter.ItemHistoryAdapter;
import com.cytato.infotarga.db.DbManager;
import com.cytato.infotarga.domain.TipiVeicoli;
import com.cytato.infotarga.domain.bean.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryFragment extends Fragment {

    /**
     * Header columns appear in the same order as each row's fields are appended in onResume.
     */
    private static final String FILE_HEADER = "id;targa;tipo;data;furto;assicurazione";
    private static final String COMMA_DELIMITER = ";";
    private static final String NEW_LINE_SEPARATOR = "\n";

    private TextView total;
    private ListView listview;
    private TextView elimina;
    private Context context;
    private TextView download;
    private Dialog dialog;
    private FloatingActionButton fab;
    /**
     * Rebuilt from scratch on every onResume, so it reflects the filter and data as of the last
     * resume; salvaCsv shares whatever it holds.
     */
    private StringBuilder csv;
    private DbManager db;
    /**
     * Request code that ties the share chooser launched in salvaCsv to the dismissal in
     * onActivityResult.
     */
    static final int CONDIVISIONE_REQUEST = 1;

    /**
     * A positive answer deletes every row via db.deleteAll() and swaps in an adapter over an empty
     * list, so the screen clears without a new query; a negative answer does nothing. db and
     * listview are assigned in onResume, so this relies on onResume having run first.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    db.deleteAll();
                    ItemHistoryAdapter adapter = new ItemHistoryAdapter(getActivity(), new ArrayList<>(), total);
                    listview.setAdapter(adapter);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        context = container.getContext();
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // When "removeAds" is true the AdView is hidden entirely; otherwise a default AdRequest is
        // loaded each time the view is created.
        boolean admob = SP.getBoolean("removeAds", false);

        AdView mAdView = view.findViewById(R.id.adView);


        if (admob) {

            mAdView.setVisibility(View.GONE);

        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return view;

    }

    @Override
    public void onResume() {

        super.onResume();
        ActionBar ab = (((MainActivity) getActivity()).getSupportActionBar());
        if (ab != null)
            ab.setTitle("Cronologia");


        // The tint for the delete and download icons defaults to the primary colour and switches
        // to the dark-mode text colour when "dark_mode" is set; MULTIPLY blends it with the white
        // icons.
        int colorPrimary = R.color.primary;
        boolean darkMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_mode", false);

        if (darkMode) {
            colorPrimary = R.color.secondary_text_VB;
            ((TextView) getActivity().findViewById(R.id.download)).setTextColor(ContextCompat.getColor(getActivity(), R.color.secondary_text_VB));
            ((TextView) getActivity().findViewById(R.id.elimina)).setTextColor(ContextCompat.getColor(getActivity(), R.color.secondary_text_VB));
        }


        // Views are looked up again on each resume; the code after this block uses listview,
        // elimina and download, so it expects the fragment's view to exist.
        if (getView() != null) {
            listview = getView().findViewById(R.id.listView_results);
            total = getView().findViewById(R.id.total);
            elimina = getView().findViewById(R.id.elimina);

            Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep_white_24dp);
            img.setColorFilter(ContextCompat.getColor(context, colorPrimary), PorterDuff.Mode.MULTIPLY);
            elimina.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

            download = getView().findViewById(R.id.download);
            Drawable imgDown = ContextCompat.getDrawable(context, R.drawable.ic_file_download_white_24dp);
            imgDown.setColorFilter(ContextCompat.getColor(context, colorPrimary), PorterDuff.Mode.MULTIPLY);
            download.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDown, null);

            fab = getView().findViewById(R.id.filtra);

        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // An empty string means no filter for each preference; "veicoli" holds type codes
        // separated by ";".
        String furto = preferences.getString("furto", "");
        String ass = preferences.getString("assi", "");
        String veicoli = preferences.getString("veicoli", "");
        String[] motoAutoBus = veicoli.split(";");

        // Example: furto "1", assi empty and veicoli "a;b" give "rubata=? AND ( tipo=? OR tipo=? )
        // " with parameters ["1","a","b"]. With only veicoli set, the OR chain has no parentheses,
        // e.g. "tipo=? OR tipo=?". Values always go through ? placeholders, added in the same
        // order as their markers.
        StringBuilder sqlBuilder = new StringBuilder();
        String sqlSelect = "";
        boolean startP = false;
        List<String> paramsList = new ArrayList<>();

        if (!furto.equalsIgnoreCase("")) {
            sqlBuilder.append("rubata=?");
            paramsList.add(furto);
        }

        if (!ass.equalsIgnoreCase("")) {
            // The AND is needed only when the rubata condition came first.
            if (!furto.equalsIgnoreCase(""))
                sqlBuilder.append(" AND ");
            sqlBuilder.append("assicurata=?");
            paramsList.add(ass);
        }

        if (!veicoli.equalsIgnoreCase("")) {

            if (!furto.equalsIgnoreCase("") || !ass.equalsIgnoreCase("")) {
                sqlBuilder.append(" AND ( ");
                startP = true;
            }

            // Filtro per tipo veicolo
            for (int i = 0; i < motoAutoBus.length; i++) {
                sqlBuilder.append("tipo=?");
                if (i + 1 < motoAutoBus.length) {
                    sqlBuilder.append(" OR ");
                }
                paramsList.add(motoAutoBus[i]);
            }

        }

        if (startP) {
            sqlBuilder.append(" ) ");
        }

        sqlSelect = sqlBuilder.toString();
        String[] sqlParams = null;

        // With no filter the clause stays empty and sqlParams stays null, so DbManager.query
        // receives ("", null).
        if (!sqlSelect.equalsIgnoreCase("")) {
            sqlParams = paramsList.toArray(new String[paramsList.size()]);
        }


        db = new DbManager(getActivity());

        Cursor cursor = db.query(sqlSelect, sqlParams);
        ArrayList<HistoryBean> history = new ArrayList<HistoryBean>();

        // Header first, then one line per row: a running index from 0 (not the row _ID), the
        // plate, the type name, the formatted date and the two status words.
        csv = new StringBuilder();
        csv.append(FILE_HEADER);
        csv.append(NEW_LINE_SEPARATOR);
        HistoryBean bean = null;
        int i = 0;

        // Each row fills a HistoryBean for the adapter and a CSV line at the same time, so the
        // list and the export show the same rows in the same order.
        while (cursor.moveToNext()) {

            bean = new HistoryBean();
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            bean.setId(id);

            csv.append(i++);
            csv.append(COMMA_DELIMITER);
            String targa = cursor.getString(cursor.getColumnIndex("targa"));
            bean.setTarga(targa);
            csv.append(targa);
            csv.append(COMMA_DELIMITER);


            String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
            bean.setTipo(tipo);
            csv.append(getName(tipo));
            csv.append(COMMA_DELIMITER);

            long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            bean.setTimestamp(timestamp);


            //Format data
            csv.append(getData(timestamp));
            csv.append(COMMA_DELIMITER);

            int rubata = cursor.getInt(cursor.getColumnIndex("rubata"));
            bean.setRubata(rubata);


            csv.append(getName(rubata));
            csv.append(COMMA_DELIMITER);


            int assicurata = cursor.getInt(cursor.getColumnIndex("assicurata"));
            bean.setAssicurata(assicurata);

            csv.append(getName(assicurata));
            csv.append(NEW_LINE_SEPARATOR);


            history.add(bean);
        }
        cursor.close();

        // total is passed in so the adapter can update the count label.
        ItemHistoryAdapter adapter = new ItemHistoryAdapter(getActivity(), history, total);
        listview.setAdapter(adapter);
        elimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity()).setMessage("Vuoi eliminare tutta la cronologia?").setPositiveButton("Elimina", dialogClickListener)
                        .setNegativeButton("Annulla", dialogClickListener).show();

            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvaCsv();
            }
        });


        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), FilterActivity.class);
                    startActivity(i);
                }
            });
        }
    }


    /**
     * Maps a stored type code to its display name, comparing case-insensitively. Any value that
     * matches none of the first three codes, including null, falls through to the CICLOMOTORE
     * name.
     */
    private String getName(String val) {
        String tipo = val;
        if (TipiVeicoli.AUTO.getCode().equalsIgnoreCase(val)) {
            tipo = TipiVeicoli.AUTO.getName();
        } else if (TipiVeicoli.AUTOCARRO.getCode().equalsIgnoreCase(val)) {
            tipo = TipiVeicoli.AUTOCARRO.getName();

        } else if (TipiVeicoli.MOTO.getCode().equalsIgnoreCase(val)) {
            tipo = TipiVeicoli.MOTO.getName();

        } else {
            tipo = TipiVeicoli.CICLOMOTORE.getName();

        }

        return tipo;
    }

    /**
     * 0 becomes "OK", 1 becomes "KO" and any other value "ERR"; this is used for both the rubata
     * and the assicurata columns.
     */
    private String getName(int val) {
        String esito = "ERR";


        switch (val) {

            case 0: {
                esito = "OK";
                break;
            }
            case 1: {
                esito = "KO";
                break;
            }

        }

        return esito;
    }


    /**
     * Treats timestamp as milliseconds since the epoch and formats it in the device's default time
     * zone, so 0 prints as 01/01/1970 01:00 in a UTC+1 zone. A new SimpleDateFormat is built on
     * each call.
     */
    private String getData(long timestamp) {
        Date data = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY);
        return sdf.format(data);

    }


    private void salvaCsv() {

        // Once onResume has run, csv always starts with the header, so this check passes even when
        // no rows matched, and header-only text is shared.
        if (csv.length() > 0) {

            // The indeterminate progress dialog stays up until onActivityResult sees
            // CONDIVISIONE_REQUEST; if starting the chooser throws, the exception is reported to
            // Crashlytics.
            dialog = ProgressDialog.show(context, "", "Estrazione in corso. Attendi...", true);
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");


                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Infotarga_History");
                shareIntent.putExtra(Intent.EXTRA_TEXT, csv.toString());
                startActivityForResult(Intent.createChooser(shareIntent, "Seleziona dove condividere"), CONDIVISIONE_REQUEST);


            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }


        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent dataIntent) {

        // Result code and data are ignored, so any return from the chooser closes the progress
        // dialog; a failure while dismissing is only logged.
        if (requestCode == CONDIVISIONE_REQUEST) {

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("ERROR", "Errore in fase di chiusura di Progress Dismiss.");
                }
            }

        }
    }

}
