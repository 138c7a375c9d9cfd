/*
 * Screen for creating or editing a plate report: it fills a form from intent extras, or from saved
 * state after recreation, checks the input and sends it to InfotargaSetUserContent on the
 * thread-pool executor. onCreate refreshes the Firebase ID token into default shared preferences
 * under "userToken", and salvaDati later reads it there as the first request parameter. After the
 * location permission is granted, GPS updates feed latGps/lonGps, which the "recupera" button
 * copies into the coordinate fields; onDestroy unregisters that listener. Three TextWatchers cap
 * the lengths of the text, colour and plate fields, and the save button runs the checks before
 * salvaDati locks the button and shows a progress dialog until the reply arrives.
 */
package com.cytato.infotarga.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.cytato.infotarga.R;
import com.cytato.infotarga.client.InfotargaSetUserContent;
import com.cytato.infotarga.util.BaseAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity aggiunta/modifica.
 */

public class ItemActivity extends AppCompatActivity {

    /**
     * Today's day, zero-based month (Calendar.MONTH) and year, captured once in onCreate and used
     * only as the date picker's starting date.
     */
    private int giorno;
    private int mese;
    private int anno;

    /**
     * Writes picked dates as dd/MM/yyyy, the same shape formatData produces, so edited and
     * prefilled dates look alike.
     */
    private SimpleDateFormat dateFormatter;
    private EditText targa;
    /**
     * The fields ending in A hold values read from the intent or from saved state; onCreate turns
     * null into "" for most of them, while idItemA, tipoA and visA may stay null.
     */
    private String targaA;
    private EditText colore;
    private String coloreA;
    private Spinner spinnerTipo;
    private String tipoA;
    private Spinner spinnerVisibilita;
    private String visA;
    private EditText data;
    private String dataA;
    private EditText lat;
    private String latA;
    private EditText lon;
    private String lonA;
    private EditText testo;
    private TextView labelTesto;
    private String testoA;
    private TextView labelData;
    /**
     * Id of the item being edited; null for a new item, which salvaDati sends as an empty string.
     */
    private String idItemA;
    private SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        SP = PreferenceManager.getDefaultSharedPreferences(this);
        if (user != null) {
            // Forces a token refresh; the result is stored asynchronously, so a save started
            // before it completes reads whatever userToken is already stored, or "" if there is
            // none.
            user.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        public void onComplete(Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();
                                SharedPreferences.Editor editor = SP.edit();
                                editor.putString("userToken", idToken);
                                editor.apply();
                            }
                        }
                    });
        }
        // A fresh start reads intent extras; with no extras every value stays null and is
        // defaulted below, giving an empty form for a new item.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null) {
                idItemA = getIntent().getStringExtra("idItem");
                targaA = getIntent().getStringExtra("targa");
                tipoA = getIntent().getStringExtra("tipo");
                visA = getIntent().getStringExtra("vis");
                coloreA = getIntent().getStringExtra("colore");
                dataA = getIntent().getStringExtra("data");
                latA = getIntent().getStringExtra("lat");
                lonA = getIntent().getStringExtra("lon");
                testoA = getIntent().getStringExtra("testo");
            }
        } else {
            // After recreation the values come back from onSaveInstanceState under the same keys
            // used for the extras.
            idItemA = (String) savedInstanceState.getSerializable("idItem");
            targaA = (String) savedInstanceState.getSerializable("targa");
            tipoA = (String) savedInstanceState.getSerializable("tipo");
            visA = (String) savedInstanceState.getSerializable("vis");
            coloreA = (String) savedInstanceState.getSerializable("colore");
            dataA = (String) savedInstanceState.getSerializable("data");
            latA = (String) savedInstanceState.getSerializable("lat");
            lonA = (String) savedInstanceState.getSerializable("lon");
            testoA = (String) savedInstanceState.getSerializable("testo");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

        targa = findViewById(R.id.targa);
        if (targaA == null) {
            targaA = "";
        }
        targa.setText(targaA);
        targa.addTextChangedListener(mTextEditorWatcherTarga);
        data = findViewById(R.id.data_evento);
        // TYPE_NULL keeps the keyboard from typing into the date field; its value is set through
        // the picker opened by the click listener below.
        data.setInputType(InputType.TYPE_NULL);
        if (dataA != null) {
            // formatData turns the stored timestamp into dd/MM/yyyy; if parsing fails it returns
            // "", so the field is shown empty.
            dataA = formatData(dataA);
        } else {
            dataA = "";
        }
        data.setText(dataA);
        colore = findViewById(R.id.colore);
        colore.addTextChangedListener(mTextEditorWatcherColore);
        if (coloreA == null) {
            coloreA = "";
        }
        colore.setText(coloreA);
        lat = findViewById(R.id.lat);
        if (latA == null) {
            latA = "";
        }
        lat.setText(latA);
        lon = findViewById(R.id.lon);
        if (lonA == null) {
            lonA = "";
        }
        lon.setText(lonA);

        final Button recupera = findViewById(R.id.recupera);

        labelTesto = findViewById(R.id.labelTesto);
        labelTesto.setText(BaseAction.fromHtml("<b>Testo:</b><br><small>0/250</small>"));
        testo = findViewById(R.id.testo);
        if (testoA != null) {
            testo.setText(testoA);
        } else {
            testoA = "";
            testo.setText(testoA);
        }
        testo.addTextChangedListener(mTextEditorWatcherTesto);
        labelData = findViewById(R.id.labelData);
        spinnerVisibilita = findViewById(R.id.spinner_visibilita);
        spinnerTipo = findViewById(R.id.spinner_tipo);
        if (tipoA != null) {
            // A tipo of "T", in any case, selects position 0 and any other value selects 1; with
            // no tipo the spinner keeps its default selection.
            int pos;
            if (tipoA.equalsIgnoreCase("T")) {
                pos = 0;
            } else {
                pos = 1;
            }
            spinnerTipo.setSelection(pos, true);
        }
        if (visA != null) {
            // Same mapping for visibility: "P" in any case gives position 0, any other value gives
            // 1.
            int pos;
            if (visA.equalsIgnoreCase("P")) {
                pos = 0;
            } else {
                pos = 1;
            }
            spinnerVisibilita.setSelection(pos, true);
        }
        spinnerTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int pos, long id) {
                // Position 0 is the type chosen by "T"; selecting a type only changes the hint and
                // the date label, not the saved data.
                if (pos == 0) {
                    testo.setHint("Es. Chi ritroverà la mia auto sarà ricompensato con ...");
                    labelData.setText("Data evento:");
                } else {
                    testo.setHint("Es. Autosospetta o abbandonata ...");
                    labelData.setText("Data segnalazione:");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        /** IMPOSTO DATA CORRENTE **/
        Calendar newCalendar = Calendar.getInstance();
        giorno = newCalendar.get(Calendar.DAY_OF_MONTH);
        mese = newCalendar.get(Calendar.MONTH);
        anno = newCalendar.get(Calendar.YEAR);
        data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker always opens on today's date from giorno/mese/anno, not on the date
                // already shown in the field.
                DatePickerDialog chooseDate = new DatePickerDialog(
                        ItemActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so monthOfYear passes
                        // straight to set; for example 0 becomes January.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        data.setText(dateFormatter.format(newDate
                                .getTime()));
                    }
                }, anno, mese, giorno);
                chooseDate.show();
            }
        });
        /** RECUPERO DATI **/
        recupera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the last GPS values as text; before any fix has arrived both fields
                // receive "0.0".
                lat.setText(String.valueOf(latGps));
                lon.setText(String.valueOf(lonGps));
            }
        });

        // Starts the permission request or the GPS updates that keep latGps/lonGps current.
        avviaPosizione();

        /** SALVATAGGIO DATI **/
        salva = findViewById(R.id.salva);
        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String latS = lat.getText().toString();
                String lonS = lon.getText().toString();
                // Starts true; each failed check sets it false and shows its own Snackbar, and
                // salvaDati runs only if it is still true at the end.
                boolean verificaVuoti = true;
                // Both coordinates empty is accepted as no position; both filled must parse as
                // doubles within range, so a latitude of 95 fails; exactly one filled is rejected.
                if (latS.trim().length() > 0 && lonS.trim().length() > 0) {
                    try {
                        double _lat = Double.parseDouble(latS);
                        double _lon = Double.parseDouble(lonS);
                        if (!isValidLatLng(_lat, _lon)) {
                            verificaVuoti = false;
                            Snackbar.make(findViewById(R.id.root), "Le coordinate inserite non risultano valide.", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        verificaVuoti = false;
                        Snackbar.make(findViewById(R.id.root), "Le coordinate inserite non risultano valide.", Snackbar.LENGTH_LONG).show();
                    }
                } else if ((latS.trim().length() > 0 && lonS.trim().length() == 0) || (latS.trim().length() == 0 && lonS.trim().length() > 0)) {
                    verificaVuoti = false;
                    Snackbar.make(findViewById(R.id.root), "Le coordinate inserite non risultano valide.", Snackbar.LENGTH_LONG).show();
                }
                // The text check runs only while verificaVuoti is still true and needs more than
                // 10 trimmed characters, so exactly 10 is rejected; the plate check is the else
                // branch, reached when the coordinates failed or the text passed.
                if (verificaVuoti && testo.getText().toString().trim().length() <= 10) {
                    verificaVuoti = false;
                    Snackbar.make(findViewById(R.id.root), "Non puoi lasciare il campo testo vuoto, 10 caratteri minimo", Snackbar.LENGTH_LONG).show();
                } else if (targa.getText().toString().trim().length() == 0) {
                    verificaVuoti = false;
                    Snackbar.make(findViewById(R.id.root), "Le targa è obbligatoria.", Snackbar.LENGTH_LONG).show();
                }

                if (verificaVuoti) {
                    salvaDati();
                }
            }
        });
    }

    /**
     * Kept as a field so salvaDati can disable it and receiveData can enable it again.
     */
    private Button salva;

    public void salvaDati() {
        // Disabling the button first stops further taps from starting a second request while this
        // one runs; it is enabled again only on failure.
        salva.setEnabled(false);
        dialog = ProgressDialog.show(ItemActivity.this, "", "Salvataggio in corso...", true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the token saved by onCreate's listener, or "" if none has been stored yet.
        String token = sp.getString("userToken", "");
        String id_item = "";
        if (idItemA != null) {
            id_item = idItemA;
        }

        String targaS = targa.getText().toString().trim();
        String coloreS = colore.getText().toString().trim();
        String dataS = data.getText().toString().trim();
        String latS = lat.getText().toString().trim();
        String lonS = lon.getText().toString().trim();
        String testoS = testo.getText().toString().trim();

        int posTipo = spinnerTipo.getSelectedItemPosition();
        // Spinner positions index straight into the *_values arrays, so each array has to list its
        // values in the same order as the displayed entries.
        String tipo = getResources().getStringArray(R.array.spinnerTipo_values)[posTipo];

        int posVisib = spinnerVisibilita.getSelectedItemPosition();
        String visib = getResources().getStringArray(R.array.spinnerVisibilita_values)[posVisib];

        // receiveData gets the result cast to boolean; the parameters are passed in this fixed
        // order: token, id, plate, colour, type, visibility, date, lat, lon, text.
        new InfotargaSetUserContent() {
            @Override
            public void receiveData(Object res) {
                // On success the dialog is closed and onBackPressed leaves the screen; on failure
                // the button is enabled again so the user can retry.
                if ((boolean) res) {
                    Snackbar.make(findViewById(R.id.root), "Dati salvati con successo.", Snackbar.LENGTH_LONG).show();
                    try {
                        // An exception while closing the dialog is only logged, so the screen
                        // still leaves afterwards.
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("Errore", "Errore durante la chiusura del dialog");
                    }
                    onBackPressed();
                } else {
                    Snackbar.make(findViewById(R.id.root), "Errore durante la fase di salvataggio, ricontrolla i dati o riprova più tardi.", Snackbar.LENGTH_LONG).show();
                    salva.setEnabled(true);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("Errore", "Errore durante la fase di salvataggio");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{token, id_item, targaS, coloreS, tipo, visib, dataS, latS, lonS, testoS});

    }

    /**
     * Created by salvaDati and dismissed in receiveData once the request answers.
     */
    private ProgressDialog dialog;

    /**
     * Keeps the values onCreate read, under the keys it reads them back with, so that an item
     * being edited keeps its id when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("idItem", idItemA);
        outState.putSerializable("targa", targaA);
        outState.putSerializable("tipo", tipoA);
        outState.putSerializable("vis", visA);
        outState.putSerializable("colore", coloreA);
        outState.putSerializable("data", dataA);
        outState.putSerializable("lat", latA);
        outState.putSerializable("lon", lonA);
        outState.putSerializable("testo", testoA);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
                getBaseContext());
        // The preference defaults to true, so without a stored value the screen stays in portrait.
        boolean rotateScreen = settings.getBoolean("rotazione_schermo", true);
        if (rotateScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// blocked to portrait orientation
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Returns true without inflating any menu resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow, shown with the clear icon set in onCreate, behaves like Back and
            // leaves without saving.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            // The reset item is consumed here and does nothing else.
            case R.id.reset:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private final TextWatcher mTextEditorWatcherTesto = new TextWatcher() {
        @SuppressWarnings("deprecation")
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressWarnings("deprecation")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter updates on every change. Past 250 characters the text is cut, and
            // setText calls this method again with length 250, so pasting 260 characters ends with
            // the label at 250/250 and the cursor at the end.
            int l = s.length();
            labelTesto.setText(BaseAction.fromHtml("<b>Testo:</b><br><small>" + l + "/250</small>"));
            if (l > 250) {
                testo.setText(testo.getText().toString().substring(0, 250));
                testo.setSelection(250);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher mTextEditorWatcherColore = new TextWatcher() {
        @SuppressWarnings("deprecation")
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressWarnings("deprecation")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int l = s.length();
            // Same truncation as the text field, capped at 25 characters and with no counter.
            if (l > 25) {
                colore.setText(colore.getText().toString().substring(0, 25));
                colore.setSelection(25);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher mTextEditorWatcherTarga = new TextWatcher() {
        @SuppressWarnings("deprecation")
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressWarnings("deprecation")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int l = s.length();
            // Plates are capped at 10 characters in the same way.
            if (l > 10) {
                targa.setText(targa.getText().toString().substring(0, 10));
                targa.setSelection(10);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The 'Z' in the pattern is a quoted literal, so the text is read in the device's default time
     * zone with no UTC offset and only day, month and year are kept; any parse error is printed
     * and "" is returned.
     */
    private String formatData(String dateMySql) {
        String formattedDate = "";
        try {
            SimpleDateFormat databaseDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ITALY);
            SimpleDateFormat readableDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
            Date dateString = databaseDate.parse(dateMySql);
            formattedDate = readableDate.format(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public boolean isValidLatLng(double pLat, double pLng) {
        // Bounds are inclusive: latitude -90..90 and longitude -180..180, so (90, 180) passes and
        // a latitude of 90.5 fails.
        if (pLat < -90 || pLat > 90 || pLng < -180 || pLng > 180) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Written only by locationListener and read by the recupera button; Java initialises both to
     * 0.0.
     */
    double latGps;
    double lonGps;

    /**
     * Request code that onRequestPermissionsResult matches to restart avviaPosizione.
     */
    private static final int REQUEST_POSIZIONE = 1;

    private final LocationListener locationListener = new LocationListener() {
        // Only the latest fix is kept; each update overwrites both values.
        public void onLocationChanged(Location location) {
            latGps = location.getLatitude();
            lonGps = location.getLongitude();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Keeps latGps/lonGps at the device's position for "Recupera", after asking for the
     * permission; the answer comes back to onRequestPermissionsResult.
     */
    private void avviaPosizione() {
        // Without the permission it only asks and returns; location work resumes from
        // onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_POSIZIONE);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A last known GPS fix, if there is one, fills latGps/lonGps at once instead of waiting
        // for the first update.
        Location ultima = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (ultima != null) {
            locationListener.onLocationChanged(ultima);
        }
        // Zero minimum time and distance request every GPS update; the listener stays registered
        // until onDestroy.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result when the request is cancelled, skips the restart, so the
        // coordinates stay at 0.0 unless a fix arrived earlier.
        if (requestCode == REQUEST_POSIZIONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            avviaPosizione();
        }
    }

    @Override
    protected void onDestroy() {
        // After the super call, the listener registered in avviaPosizione is removed so GPS
        // updates no longer reach this destroyed activity.
        super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
    }
}
