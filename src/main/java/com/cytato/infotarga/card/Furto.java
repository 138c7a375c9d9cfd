package com.cytato.infotarga.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytato.infotarga.R;
import com.cytato.infotarga.client.FurtoCaptchaClient;
import com.cytato.infotarga.client.FurtoClient;
import com.cytato.infotarga.db.DbManager;
import com.cytato.infotarga.domain.bean.PrepareBeanFurto;
import com.cytato.infotarga.util.BaseAction;

/**
 * Card for the theft check. It works in two steps: startRicerca fetches a captcha and a session,
 * then resolveCode sends the typed code with that session's PHPSESSID.
 */
public class Furto extends GenericCard {

    private View view;

    private Context context;

    private LinearLayout prepareFurto;
    private LinearLayout loadFurto;
    private View ledFurto;
    private TextView labelFurto;
    private Button crimnetButton;
    private LinearLayout resultFurto;

    private TextView competenza;

    private TextView testoCaricamentoFurto;
    private ProgressBar progressBarFurto;
    private ImageView refreshFurto;
    private ImageView captchaFurto;

    /**
     * True from just before a request is executed until its reply arrives. While it is true, the
     * refresh icon acts as a cancel button.
     */
    private boolean downloadDatiFurto = true;
    /**
     * When false, a reply that arrives later from resolveCode is dropped instead of shown. This is
     * how a cancelled search is ignored.
     */
    private boolean showDatiFurto = true;

    private EditText captchaCodeFurto;

    private String targa;

    /**
     * Only used with furtoAutoSearch. The search fires as soon as the typed text is exactly this
     * long.
     */
    private long furtoCodeLenght;

    private boolean furtoAutoSearch;

    private PrepareBeanFurto prepareBeanFurto;

    private boolean darkMode;

    public Furto(View view, Context context, String targa, boolean furtoAutoSearch, long furtoCodeLenght, boolean darkMode) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.furtoAutoSearch = furtoAutoSearch;
        this.furtoCodeLenght = furtoCodeLenght;
        this.darkMode = darkMode;
    }

    public void init() {
        ledFurto = view.findViewById(R.id.led_fur);
        labelFurto = view.findViewById(R.id.furto);

        loadFurto = view.findViewById(R.id.load_furto);
        prepareFurto = view.findViewById(R.id.prepare_furto);
        resultFurto = view.findViewById(R.id.result_furto);

        competenza = view.findViewById(R.id.competenza);

        progressBarFurto = view.findViewById(R.id.progress_furto);
        testoCaricamentoFurto = view.findViewById(R.id.testo_caricamento_furto);

        refreshFurto = view.findViewById(R.id.refreshFurto);
        refreshFurto.setColorFilter(ContextCompat.getColor(context, R.color.accent));

        refreshFurto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto search on and furtoCodeLenght equal to 0, this clear would itself fire
                // resolveCode.
                captchaCodeFurto.setText("");

                // A request is in flight, so cancel it: show the reload state and hide any late
                // result. Otherwise restart from a new captcha.
                if (downloadDatiFurto) {
                    downloadDatiFurto = false;
                    showDatiFurto = false;
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
                } else {
                    showDatiFurto = true;
                    downloadDatiFurto = true;
                    setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
                    startRicerca();
                }
            }
        });

        crimnetButton = view.findViewById(R.id.crimnet);


        crimnetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = "https://www.crimnet.dcpc.interno.gov.it";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-Activity context requires a new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "Non è stato possibile collegarsi al sito.", Toast.LENGTH_LONG).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });


        captchaCodeFurto = view.findViewById(R.id.captchaCodeFurto);
        captchaCodeFurto.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_ATOP);
        captchaCodeFurto.setRawInputType(InputType.TYPE_CLASS_TEXT);
        captchaCodeFurto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning false for the others keeps
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resolveCode();
                    return true;
                }
                return false;
            }
        });

        Button cercaFurto = view.findViewById(R.id.cercaFurto);
        cercaFurto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveCode();
            }
        });
        // With auto search the button is hidden, so reaching the configured length is the only
        // trigger besides the keyboard action.
        if (furtoAutoSearch) {
            cercaFurto.setVisibility(View.GONE);
            captchaCodeFurto.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == furtoCodeLenght) {
                        resolveCode();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }

        captchaFurto = view.findViewById(R.id.captcha_furto);
        // Tapping the image asks for a new captcha and session, for when the current one is
        // unreadable.
        captchaFurto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaCodeFurto.setText("");
                showDatiFurto = true;
                downloadDatiFurto = true;
                setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
                startRicerca();
            }
        });


        startRicerca();
    }

    /**
     * Sends the plate, the session from the last captcha and the typed code. Without a captcha
     * bean there is no session to send, so only the reload state is shown.
     */
    private void resolveCode() {
        closeKeyboard(view, context);
        if (prepareBeanFurto != null) {
            setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
            FurtoClient furtoClient = new FurtoClient() {
                @Override
                public void receiveData(Object bean) {
                    // Cleared before checking the bean, so refresh goes back to acting as retry
                    // whether or not the reply is usable.
                    downloadDatiFurto = false;
                    if (bean != null) {
                        if (showDatiFurto) {
                            aggiornaView((PrepareBeanFurto) bean);
                        }
                    } else {
                        setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
                    }
                }
            };
            // Set before executing, so a refresh tap during the download is treated as cancel,
            // and this new search's reply is shown even after an earlier cancel.
            downloadDatiFurto = true;
            showDatiFurto = true;
            furtoClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targa, prepareBeanFurto.getPHPSESSID(), captchaCodeFurto.getText().toString());
        } else {
            setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
        }
    }

    /**
     * First step: loads a captcha image and a session. A bean flagged as a search error goes
     * straight to the result view. A bean with neither error nor captcha leaves the loading view
     * on screen.
     */
    private void startRicerca() {
        setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
        FurtoCaptchaClient furtoClient = new FurtoCaptchaClient() {
            @Override
            public void receiveData(Object bean) {
                downloadDatiFurto = false;
                if (bean != null) {
                    prepareBeanFurto = (PrepareBeanFurto) bean;
                    if (prepareBeanFurto.isErroreRicerca()) {
                        aggiornaView(prepareBeanFurto);
                    } else if (prepareBeanFurto.getCaptcha() != null) {
                        captchaFurto.setImageBitmap(prepareBeanFurto.getCaptcha());
                        setPrepareView(darkMode);
                    }
                } else {
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
                }
            }
        };
        downloadDatiFurto = true;
        furtoClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Shows the outcome of a reply. A wrong captcha clears the field, tints it red and restarts
     * with a new captcha. A search error shows the unavailable message. Otherwise the theft state
     * is shown, stored and saved.
     */
    private void aggiornaView(PrepareBeanFurto bean) {

        if (bean.isErroreCaptcha()) {

            captchaCodeFurto.setText("");

            captchaCodeFurto.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_ATOP);

            captchaCodeFurto.setHint("Reinserisci il codice");

            startRicerca();

            Toast.makeText(context, "Il captcha inserito risulta errato, riprova.", Toast.LENGTH_SHORT).show();

        } else if (bean.isErroreRicerca()) {
            setCardContentResult("La ricerca dei veicoli rubati è disponibile per il momento solo attravero il sito <b>www.crimnet.dcpc.interno.gov.it</b>", "dati furto non disponibili", R.color.secondary_text, R.drawable.ic_help_white_18dp, true);
            setResultView();
        } else {
            // getFurto: 1 means a report exists, 0 none, -1 data not available. Any other value
            // leaves the label unchanged but is still stored and saved.
            Singleton.getInstance().getMasterData().setFur(bean.getFurto());

            competenza.setText(bean.getCompetenza());

            switch (bean.getFurto()) {
                case 1:
                    setCardContentResult(bean.getDenuncia(), null, R.color.red, R.drawable.ic_report_problem_white_18dp, false);
                    // The alarm sounds only when the play_allarme preference is on.
                    playAllarme(context);
                    break;
                case 0:
                    setCardContentResult("Non sono presenti denunce", null, R.color.green, R.drawable.ic_check_circle_white_18dp, false);
                    break;
                case -1:
                    setCardContentResult("La ricerca dei veicoli rubati è disponibile per il momento solo attravero il sito <b>crimnet.dcpc.interno.gov.it</b>", "dati furto non disponibili", R.color.secondary_text, R.drawable.ic_help_white_18dp, true);
                    break;
            }
            // Saved under the record id held by Singleton, so the history entry of the current
            // search gets the theft state.
            new DbManager(context).updateFurto(Singleton.getInstance().getIdDb(), bean.getFurto());
            setResultView();
        }
    }

    /**
     * The speciale flag only picks the led colour, tile_VB instead of tile.
     */
    private void setPrepareView(boolean speciale) {
        prepareFurto.setVisibility(View.VISIBLE);
        loadFurto.setVisibility(View.GONE);
        resultFurto.setVisibility(View.GONE);

        Drawable refresh = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        refresh.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshFurto.setImageDrawable(refresh);
        ledFurto.setBackgroundResource(speciale ? R.color.tile_VB : R.color.tile);
    }

    /**
     * report is a string resource. drawable is the refresh icon: the clear icon while loading, so
     * a tap cancels, or the autorenew icon, so a tap retries. progress toggles the spinner.
     */
    private void setLoadView(int report, int drawable, boolean progress, boolean speciale) {
        prepareFurto.setVisibility(View.GONE);
        loadFurto.setVisibility(View.VISIBLE);
        resultFurto.setVisibility(View.GONE);

        progressBarFurto.setVisibility(progress ? View.VISIBLE : View.GONE);

        Drawable refresh = ContextCompat.getDrawable(context, drawable);
        refresh.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshFurto.setImageDrawable(refresh);
        ledFurto.setBackgroundResource(speciale ? R.color.tile_VB : R.color.tile);
        testoCaricamentoFurto.setText(report);
    }

    /**
     * The led slides in from the left each time a result is shown.
     */
    private void setResultView() {

        prepareFurto.setVisibility(View.GONE);
        loadFurto.setVisibility(View.GONE);
        resultFurto.setVisibility(View.VISIBLE);

        Drawable refresh = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        refresh.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshFurto.setImageDrawable(refresh);
        animationLed(ledFurto);
    }

    /**
     * fraseAudio, when given, is spoken instead of report, since report may hold HTML. Each call
     * appends to the phrase to be read, wrapped as " text, ".
     */
    private void setCardContentResult(String report, String fraseAudio, int color, int drawable, boolean collegamentoCrimnet) {
        labelFurto.setText(BaseAction.fromHtml(report));
        labelFurto.setTextColor(ContextCompat.getColor(context, color));
        ledFurto.setBackgroundResource(color);

        Drawable icona = ContextCompat.getDrawable(context, drawable);
        icona.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.MULTIPLY);
        labelFurto.setCompoundDrawablesWithIntrinsicBounds(icona, null, null, null);

        Singleton.getInstance().appendFraseDaRiprodurre(" " + (fraseAudio != null ? fraseAudio : report) + ", ");
        crimnetButton.setVisibility(collegamentoCrimnet ? View.VISIBLE : View.GONE);
    }
}
