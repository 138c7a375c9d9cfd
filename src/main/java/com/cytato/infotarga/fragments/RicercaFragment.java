/*
 * Lets the user pick a vehicle type (car, truck, motorcycle or moped) and a new or old plate
 * style, type or dictate a plate into one text field, and open RisultatoActivity with the plate
 * and type code. onCreateView wires every listener, and onResume reloads the preference flags each
 * time the fragment returns. Typed or dictated text goes through the TextWatcher, which may switch
 * the keyboard type and start the search once the length fits. tipoVeicoloSelect and targaNew are
 * shared by setColor, geniusKeyboard and lunghezzaCorretta. fromVoice marks text that came from
 * speech so the watcher applies the voice auto-search preference instead of the typing one.
 */
package com.cytato.infotarga.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.domain.TipiVeicoli;
import com.cytato.infotarga.util.BaseAction;

import java.util.ArrayList;

/**
 * This is the fragment to search a license plate
 */
public class RicercaFragment extends Fragment {

    //La view di Ricerca che poi e' ritornata
    private View viewFragmen;

    //Pulsante per la ricerca o per la voce
    private FloatingActionButton fab;

    //Tipo di veicolo selezionato
    private String tipoVeicoloSelect = "A";

    /**
     * Mutually exclusive toggles for the plate style; each click sets targaNew and swaps the
     * accent and neutral colors between the two buttons.
     */
    private Button buttonTargaNew, buttonTargaOld;

    //Icona e testo per ogni tipo di veicolo
    private ImageView logoAuto, logoAutocarro, logoMoto, logoCiclomotore;
    /**
     * Recolored together by setColor so that only the selected vehicle type shows the accent
     * color.
     */
    private TextView textAuto, textAutocarro, textMoto, textCiclomotore;

    //boolean per determinare il tipo di targa(vecchia o nuova)
    private boolean targaNew = true;

    /**
     * Plate input; its length drives auto-search, and its emptiness chooses between the clear icon
     * and the microphone icon on the right.
     */
    private EditText targa;

    //A quale pulsante associare la voce
    private int defAutoButt;

    /**
     * Recreated on each promptSpeechInput call and released in onDestroy.
     */
    private SpeechRecognizer speech;

    /**
     * Application context captured in onCreateView; used for colors, preferences, resources and
     * toasts so they do not depend on the activity reference.
     */
    private Context fragmentContext;

    //Dialog mostrata durante l'ascolto del microfono
    private Dialog dialogMicrofono;

    //boolean per determinare se la ricerca automatica con voce
    private boolean ricercaAutomaticaVoce;

    //boolean per determinare se e' impostata la cerca automatica con
    //inserimento da tastiera
    private boolean isRicercaAutomaticaImm;

    //boolean per determinare se il testo arriva dalla voce
    private Boolean fromVoice = false;

    //boolean tastiera furba attiva
    private boolean geniusKeyboardSP;

    //Codice di richiesta del permesso per il microfono
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    //Input type di default
    private int defaultInputType;

    //boolean per cancellare il testo
    private boolean cancella = false;

    //Input filter che accetta solo lettere e cifre
    InputFilter filter = new InputFilter() {
        // If any character in the inserted range is not a letter or digit, the whole insertion is
        // replaced by "" and dropped. Example: pasting "AB-12" inserts nothing, while "AB12" goes
        // in. TextView applies filters in setText too, which is why dictated text has its spaces
        // removed before it is set.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            // Null tells the framework to keep the source text unchanged.
            return null;
        }
    };

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public RicercaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate della vista
        fragmentContext = getActivity().getApplicationContext();
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        viewFragmen = inflater.inflate(R.layout.fragment_ricerca, container, false);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentContext);
        // When the "removeAds" preference is true the banner is hidden and no ad is requested;
        // otherwise a default request is loaded.
        boolean noAdMob = sharedPreferences.getBoolean("removeAds", false);
        AdView mAdView = viewFragmen.findViewById(R.id.adView);
        if(noAdMob)
            mAdView.setVisibility(View.GONE);
        else{
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // Icons and labels for the four vehicle types, used by setColor for highlighting.
        logoAuto = viewFragmen.findViewById(R.id.logo_auto);
        textAuto = viewFragmen.findViewById(R.id.text_auto);
        logoAutocarro = viewFragmen.findViewById(R.id.logo_autocarro);
        textAutocarro = viewFragmen.findViewById(R.id.text_autocarro);
        logoMoto = viewFragmen.findViewById(R.id.logo_moto);
        textMoto = viewFragmen.findViewById(R.id.text_moto);
        logoCiclomotore = viewFragmen.findViewById(R.id.logo_ciclomotore);
        textCiclomotore = viewFragmen.findViewById(R.id.text_ciclomotore);

        //Click sul pulsante per le automobili
        LinearLayout automobili = viewFragmen.findViewById(R.id.button_auto);
        // Each of the four vehicle buttons works the same way: store its one-letter code ("A",
        // "R", "M", "C"), recolor, and ask the IME to show the keyboard for the plate field.
        automobili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setColor compares this code case-insensitively; any value other than A, R or M
                // highlights the moped entry.
                tipoVeicoloSelect = "A";
                setColor();
                // SHOW_IMPLICIT only asks for the keyboard; the null check covers a missing input
                // service.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(targa, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        //Click sul pulsante per gli autocarri
        LinearLayout autocarro = viewFragmen.findViewById(R.id.button_autocarro);
        autocarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Truck code.
                tipoVeicoloSelect = "R";
                setColor();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(targa, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        //Click sul pulsante per le moto
        LinearLayout moto = viewFragmen.findViewById(R.id.button_moto);
        moto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Motorcycle code.
                tipoVeicoloSelect = "M";
                setColor();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(targa, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        //Click sul pulsante per i ciclomotori
        LinearLayout ciclomotore = viewFragmen.findViewById(R.id.button_ciclomotore);
        ciclomotore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moped code; lunghezzaCorretta expects 6 characters for it.
                tipoVeicoloSelect = "C";
                setColor();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(targa, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // Read once when the view is created, so the toggle buttons use the inactive background
        // from that moment.
        final boolean darkMode = sharedPreferences.getBoolean("dark_mode", false);

        //Pulsante per la targa nuova
        buttonTargaNew = viewFragmen.findViewById(R.id.button_targa_new);
        buttonTargaNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and colors change here; the keyboard type and length check are
                // re-evaluated at the next text change or click on the field.
                targaNew = true;
                buttonTargaNew.setTextColor(ContextCompat.getColor(fragmentContext, R.color.white));
                buttonTargaNew.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.accent));
                buttonTargaOld.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
                buttonTargaOld.setBackgroundColor(ContextCompat.getColor(fragmentContext, darkMode ? R.color.background_total_VB : R.color.background_total));
            }
        });

        //Pulsante per la targa vecchia
        buttonTargaOld = viewFragmen.findViewById(R.id.button_targa_old);
        buttonTargaOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targaNew = false;
                buttonTargaOld.setTextColor(ContextCompat.getColor(fragmentContext, R.color.white));
                buttonTargaOld.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.accent));
                buttonTargaNew.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
                buttonTargaNew.setBackgroundColor(ContextCompat.getColor(fragmentContext, darkMode ? R.color.background_total_VB : R.color.background_total));
            }
        });


        //Edittext per impostare la targa
        targa = viewFragmen.findViewById(R.id.targa);
        // Installs the letter-or-digit filter.
        targa.setFilters(new InputFilter[]{filter});
        // Handles taps on the right compound drawable, which is either the clear icon or the
        // microphone depending on cancella.
        targa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                // Index 2 of getCompoundDrawables is the right drawable. A release whose raw x
                // lies within that drawable's width of the field's right edge counts as an icon
                // tap; e.g. right edge 1000 and width 72 means x >= 928.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (targa.getRight() - targa.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    // cancella is true while the field has text, so the icon shows the clear
                    // symbol.
                    if (cancella) {
                        targa.setText("");
                        // Restores the default input type because geniusKeyboard may have switched
                        // the field to numeric.
                        targa.setInputType(defaultInputType);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getActivity().getCurrentFocus() != null && imm != null) {
                            imm.showSoftInput(targa, 0);
                        }
                    } else {
                        //Controllo i permessi per il microfono
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Microfono")
                                    .setMessage("Per utilizzare il microfono seleziona \"CONSENTI\" sulla prossima finestra e poi di nuovo sul microfono.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ActivityCompat.requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // Permission already granted, so listening starts at once.
                            promptSpeechInput();
                        }
                    }
                    // Returning true consumes the release so the field does not handle it as an
                    // ordinary tap.
                    return true;
                }
                return false;
            }
        });

        // Central handler for every text change, whether typed, cleared or set from speech.
        targa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the keyboard type for the new cursor position.
                if (geniusKeyboardSP) {
                    geniusKeyboard(targa.getSelectionStart());
                }
                String temp = s.toString();
                // Auto-search is considered only when the length matches the selected vehicle and
                // plate style; startRicerca still checks the format and the connection.
                if (lunghezzaCorretta(temp)) {
                    // Dictated text follows the voice auto-search preference. fromVoice is cleared
                    // only on this branch, so if dictated text has the wrong length the flag stays
                    // set until a later change reaches a valid length.
                    if (fromVoice) {
                        if (ricercaAutomaticaVoce) {
                            startRicerca(temp);
                        }
                        fromVoice = false;
                    } else {
                        if (isRicercaAutomaticaImm)
                            startRicerca(temp);
                    }
                }
                // Swaps the right icon and the cancella flag so the touch listener knows whether a
                // tap clears or starts dictation.
                if (targa.getText().length() > 0) {
                    cancella = true;
                    targa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_white_24dp, 0);
                } else {
                    cancella = false;
                    targa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mic_white_24dp, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Click su EditText per adattare la tastiera alla posizione del cursore
        targa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (geniusKeyboardSP) {
                    geniusKeyboard(targa.getSelectionStart());
                }
            }
        });

        //Ascolto sull'azione di inserimento da tastiera
        //con il pulsante cerca
        targa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search, and only for a trimmed text of the
                // right length; other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String targaTesto = targa.getText().toString().trim();
                    if (lunghezzaCorretta(targaTesto)) {
                        startRicerca(targaTesto);
                        return true;
                    }
                }
                return false;
            }
        });

        //Click sul pulsante per la ricerca o per la voce
        fab = viewFragmen.findViewById(R.id.cerca);
        // The button may be missing from the layout, so every use of fab is guarded.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String targaStart = targa.getText().toString().trim();
                    // defAutoButt comes from the "listPrefVocalButt" preference in onResume; 0
                    // makes the button search, and any other value makes it start dictation.
                    if (defAutoButt != 0) {
                        // Here the permission is requested directly, without the explanatory
                        // dialog used for the field icon.
                        if (ContextCompat.checkSelfPermission(fragmentContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                        } else {
                            promptSpeechInput();
                        }
                    } else {
                        // Trimmed text is passed on; startRicerca reports an invalid format or
                        // missing connection.
                        startRicerca(targaStart);
                    }
                }
            });
        }

        // Captured before geniusKeyboard can change it, so every restore goes back to the layout's
        // original type.
        defaultInputType = targa.getInputType();

        // Initial highlight of the default "A" selection. Before the first onResume,
        // geniusKeyboardSP still holds its default false.
        setColor();

        return viewFragmen;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("Infotarga");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Handles only the microphone request code; on a grant, listening starts immediately.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    promptSpeechInput();
                } else {
                    // Denied or cancelled: the toast points the user to the app settings.
                    Toast.makeText(fragmentContext, "Non puoi effettuare la ricerca vocale senza i permessi, puoi abilitarli nelle impostazioni dell'applicazione. ", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recognizer when the fragment is destroyed.
        if (speech != null) {
            speech.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A valid plate left in the field, such as after returning from a search, is cleared;
        // partial or invalid text is kept.
        if (BaseAction.targaIsValid(targa.getText().toString())) {
            targa.setText("");
        }

        //recup delle preferenze
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentContext);
        // The flags are reloaded on every resume, so preference changes take effect when the user
        // comes back to this screen.
        geniusKeyboardSP = sharedPreferences.getBoolean("genius_keyboard", true);
        ricercaAutomaticaVoce = sharedPreferences.getBoolean("ric_auto_voice", true);
        isRicercaAutomaticaImm = sharedPreferences.getBoolean("ric_auto_imm", true);
        // The list preference is stored as a string; a non-numeric value would throw
        // NumberFormatException here.
        defAutoButt = Integer.parseInt(sharedPreferences.getString("listPrefVocalButt", "0"));
        boolean openKeyboard = sharedPreferences.getBoolean("auto_open_keyboard", false);

        if (fab != null) {
            // The button icon reflects its current role: search when defAutoButt is 0, microphone
            // otherwise.
            if (defAutoButt == 0)
                fab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_24dp));
            else
                fab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_white_24dp));
        }


        // Opens the keyboard on resume only when the "auto_open_keyboard" preference is true.
        if (openKeyboard)
            showKeyboard(fragmentContext, targa);

    }

    /**
     * Single entry point for launching a lookup, used by auto-search, the IME action and the
     * button.
     */
    private void startRicerca(String targaStart) {
        //Controllo connessione dati (se attiva la navigazione e' consentita)
        ConnectivityManager connMgr = (ConnectivityManager) fragmentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service leaves networkInfo null, which counts as offline.
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        // A connecting network is treated as connected.
        boolean connesso = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        // The format is checked first, so an invalid plate shows the format error whatever the
        // connection state.
        if (BaseAction.targaIsValid(targaStart)) {
            if (connesso) {

                //Segno nelle preferenze che e' stata effettuata una ricerca
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragmentContext).edit();
                // Records that a search was made; the "afterSearch" flag is written asynchronously
                // with apply.
                editor.putBoolean("afterSearch", true);
                editor.apply();

                //Nascondo la tastiera
                hideKeyboard(getActivity());
                Intent i = new Intent(getActivity(), RisultatoActivity.class);
                i.putExtra("targa", targaStart);
                // The type extra is the first character of the code as a string, e.g. "A" for
                // cars.
                i.putExtra("tipo", "" + tipoVeicoloSelect.charAt(0));
                startActivity(i);
            } else {
                //Snackbar per segnalare errore
                String snack = fragmentContext.getResources().getString(R.string.error_request);
                Snackbar.make(viewFragmen, snack, Snackbar.LENGTH_LONG).show();
            }
        } else {
            //Snackbar per segnalare errore
            String snack = fragmentContext.getResources().getString(R.string.error_formato_targa);
            Snackbar.make(viewFragmen, snack, Snackbar.LENGTH_LONG).show();
        }
    }

    private void promptSpeechInput() {
        //Mostro la Dialog del microfono
        try {
            // Failures while showing the listening dialog are only logged; recognition still
            // proceeds.
            dialogMicrofono = new Dialog(getActivity());
            dialogMicrofono.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMicrofono.setContentView(R.layout.mic_dialog);
            dialogMicrofono.setCancelable(true);
            dialogMicrofono.show();
        } catch (Exception e) {
            Log.e("ERROR", "Errore in fase di apertura del Dialog");
        }
        // A new recognizer is created on every call, and the field then points to the latest one.
        // The previous one is released first.
        if (speech != null) {
            speech.destroy();
        }
        // Created against the activity; each call replaces the previous instance after destroying
        // it.
        speech = SpeechRecognizer.createSpeechRecognizer(getActivity());
        speech.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                // Stops listening once speech ends and closes the listening dialog.
                speech.stopListening();
                try {
                    if (dialogMicrofono != null)
                        dialogMicrofono.dismiss();
                } catch (Exception e) {
                    Log.e("ERROR", "Errore in fase di chiusura di Dialog Dismiss.");
                }
            }

            @Override
            public void onError(int error) {
                // Any recognition error only closes the dialog; no message is shown.
                try {
                    if (dialogMicrofono != null)
                        dialogMicrofono.dismiss();
                } catch (Exception e) {
                    Log.e("ERROR", "Errore in fase di chiusura di Dialog Dismiss.");
                }
            }

            @Override
            public void onResults(Bundle results) {
                // Set before setText so the TextWatcher, which runs inside setText, treats this
                // text as dictated.
                fromVoice = true;
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {
                    if (matches.size() > 0) {
                        String text = matches.get(0);
                        // Only the first match is used. Texts longer than 14 characters go to
                        // BaseAction.detectFromCode after hyphens become spaces, and its result
                        // goes into the field.
                        if (text.length() > 14) {
                            String text1 = new BaseAction().detectFromCode(text.replace("-", " "));
                            targa.setText(text1);
                        } else {
                            // Shorter texts lose spaces and are upper-cased, e.g. "ab 123 cd"
                            // becomes "AB123CD", 7 characters, which fits a new car plate.
                            text = text.replace(" ", "").toUpperCase();
                            targa.setText(text);
                        }
                    }
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        // Free-form model with one result and the prompt from resources.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            speech.startListening(intent);
        } catch (Exception e) {
            // If startListening throws, the microphone dialog is closed and an error snackbar is shown.
            if (dialogMicrofono != null) {
                dialogMicrofono.dismiss();
            }
            // The message shown when the recognizer cannot start.
            String snack = fragmentContext.getResources().getString(R.string.error_htc_voice);
            Snackbar.make(viewFragmen, snack, Snackbar.LENGTH_LONG).show();
        }

    }

    //Imposto il colore per il tipo di veicolo
    private void setColor() {
        //Modifico i colori delle icone in base al pulsante attivo
        if (tipoVeicoloSelect.equalsIgnoreCase("A")) {
            // Car selected: car icon and label in accent, the other three in the secondary text
            // color.
            logoAuto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.accent));
            textAuto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.accent));
            logoAutocarro.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAutocarro.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoMoto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textMoto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoCiclomotore.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textCiclomotore.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
        } else if (tipoVeicoloSelect.equalsIgnoreCase("R")) {
            logoAuto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAuto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoAutocarro.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.accent));
            textAutocarro.setTextColor(ContextCompat.getColor(fragmentContext, R.color.accent));
            logoMoto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textMoto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoCiclomotore.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textCiclomotore.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
        } else if (tipoVeicoloSelect.equalsIgnoreCase("M")) {
            logoAuto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAuto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoAutocarro.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAutocarro.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoMoto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.accent));
            textMoto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.accent));
            logoCiclomotore.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textCiclomotore.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
        } else {
            // Fallback branch, reached for "C" and any other code, highlights the moped entry.
            logoAuto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAuto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoAutocarro.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textAutocarro.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoMoto.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            textMoto.setTextColor(ContextCompat.getColor(fragmentContext, R.color.secondary_text));
            logoCiclomotore.setColorFilter(ContextCompat.getColor(fragmentContext, R.color.accent));
            textCiclomotore.setTextColor(ContextCompat.getColor(fragmentContext, R.color.accent));
        }
        //Se e' attiva l'opzione della tastiera furba modifico il layout della tastiera
        if (geniusKeyboardSP)
            geniusKeyboard(targa.getSelectionStart());
    }

    //Alterna tastiera numerica e di default in base alla posizione del cursore nella targa
    private void geniusKeyboard(int pos) {
        // New car or truck plates: positions 0-1 use the default keyboard, 2-4 numeric, 5-6
        // default; from 7 on the type is left as is. Example: cursor at 3 in "AB1" gives numeric.
        if ((tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.AUTO.getCode()) || tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.AUTOCARRO.getCode())) && targaNew) {
            if (pos < 2) {
                // Checking before setting avoids resetting the keyboard on every keystroke.
                if (targa.getInputType() != defaultInputType)
                    targa.setInputType(defaultInputType);
            } else if (pos < 5) {
                if (targa.getInputType() != InputType.TYPE_CLASS_NUMBER)
                    targa.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (pos < 7) {
                if (targa.getInputType() != defaultInputType)
                    targa.setInputType(defaultInputType);
            }
        } else if (tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.MOTO.getCode())) {
            // Motorcycles, whatever the plate style: positions 0-1 default, 2-6 numeric.
            if (pos < 2) {
                if (targa.getInputType() != defaultInputType)
                    targa.setInputType(defaultInputType);
            } else if (pos < 7) {
                if (targa.getInputType() != InputType.TYPE_CLASS_NUMBER)
                    targa.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else if (!targaNew && tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.MOTO.getCode())) {
            if (pos < 2) {
                if (targa.getInputType() != defaultInputType)
                    targa.setInputType(defaultInputType);
            } else if (pos < 6) {
                if (targa.getInputType() != InputType.TYPE_CLASS_NUMBER)
                    targa.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else {
            // All other cases, such as mopeds or old car plates, use the default keyboard.
            if (targa.getInputType() != defaultInputType)
                targa.setInputType(defaultInputType);
        }
    }

    /**
     * Uses the window token of the focused view; with no focused view or no input service, the
     * exception is caught and logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("ERR", "Errore durante la chiusura della tastiera");
        }
    }

    /**
     * The request runs 100 ms later on the field's message queue; the try block covers only the
     * posting, not the deferred call inside run.
     */
    public static void showKeyboard(final Context context, final EditText targa) {
        try {
            targa.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(targa, 0);
                }
            }, 100);
        } catch (Exception e) {
            Log.e("ERR", "Errore durante l'apertura della tastiera");
        }
    }

    //Controlla che la lunghezza della targa sia corretta per il tipo di veicolo e di targa
    public boolean lunghezzaCorretta(String targaTesto) {
        // Required lengths: moped 6; car, truck and motorcycle 7 for new plates and 8 for old; any
        // other code returns false. Example: "AB123CD" as a new car plate is true, and as an old
        // one is false.
        boolean isCorretta = false;
        if (tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.CICLOMOTORE.getCode()) && targaTesto.length() == 6) {
            isCorretta = true;
        } else if ((tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.AUTO.getCode()) || tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.AUTOCARRO.getCode()))
                && ((targaNew && targaTesto.length() == 7) || (!targaNew && targaTesto.length() == 8))) {
            isCorretta = true;
        } else if (tipoVeicoloSelect.equalsIgnoreCase(TipiVeicoli.MOTO.getCode()) && ((targaNew && targaTesto.length() == 7) || (!targaNew && targaTesto.length() == 8))) {
            isCorretta = true;
        }
        return isCorretta;
    }
}
