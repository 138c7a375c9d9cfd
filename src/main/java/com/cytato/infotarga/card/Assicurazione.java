/*
 * Drives the insurance card: init binds the card's views and starts an asynchronous
 * PortaleAssiClient query for targa and tipo, with a loading panel shown meanwhile. A non-null
 * reply is merged into the shared Singleton master data. aggiornaView then turns the status code
 * into coloured text and a spoken phrase, sounds an alarm for status 1, and writes the status to
 * the local database. Two flags, shared by the refresh button and the client callback, let the
 * user drop a running query and start a new one later. A parsed expiry date shows a button that
 * opens a calendar event for that date.
 */
package com.cytato.infotarga.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytato.infotarga.R;
import com.cytato.infotarga.client.PortaleAssiClient;
import com.cytato.infotarga.db.DbManager;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Assicurazione extends GenericCard {
    private View view;
    private Context context;
    /**
     * True while a query is considered running. The refresh button cancels when it is true and
     * starts a new query when it is false. The client callback clears it on any reply.
     */
    private boolean downloadDatiAssi = true;
    /**
     * Checked by the callback: a reply that arrives after the user cancelled finds it false and is
     * dropped without touching the card.
     */
    private boolean showDatiAssi = true;
    private String targa;
    private String tipo;
    /**
     * When true, aggiornaView reads the result aloud after showing it.
     */
    private boolean leggiDopoRicerca;
    private boolean darkMode;

    private View ledAssi;
    private LinearLayout loadAssi;
    private LinearLayout resultAssi;
    private TextView labelAssi;
    private ImageView refreshAssi;
    private ProgressBar progressBarAssi;
    private ImageView addEventAssi;
    private TextView testoCaricamentoAssi;

    /**
     * Expiry parsed in aggiornaView and read by the calendar button. That button is made visible
     * only right after a successful parse.
     */
    private Date scadenzaAssi;

    public Assicurazione(View view, Context context, String targa, String tipo, boolean leggiDopoRicerca, boolean darkMode) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.tipo = tipo;
        this.leggiDopoRicerca = leggiDopoRicerca;
        this.darkMode = darkMode;
    }

    public void init() {
        ledAssi = view.findViewById(R.id.led_assi);
        loadAssi = view.findViewById(R.id.load_assi);
        resultAssi = view.findViewById(R.id.result_assi);
        labelAssi = view.findViewById(R.id.assicurazione);
        testoCaricamentoAssi = view.findViewById(R.id.testo_caricamento_assi);

        refreshAssi = view.findViewById(R.id.refreshAssi);
        refreshAssi.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        refreshAssi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only happens on the UI side: the client keeps running, but with
                // showDatiAssi false its reply is ignored. The icon switches to the reload arrow,
                // so the next tap takes the else branch.
                if(downloadDatiAssi) {
                    downloadDatiAssi = false;
                    showDatiAssi = false;
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
                } else {
                    showDatiAssi = true;
                    downloadDatiAssi = true;
                    // Both flags are set before the restart so the new reply passes the
                    // showDatiAssi check. startRicerca calls setLoadView again itself.
                    setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
                    startRicerca();
                }
            }
        });

        progressBarAssi = view.findViewById(R.id.progress_assi);

        addEventAssi = view.findViewById(R.id.addEventAssi);
        addEventAssi.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        addEventAssi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // The event begins at the stored expiry as an all-day event and ends one hour
                    // later (60 * 60 * 1000 = 3,600,000 ms). A null scadenzaAssi would throw on
                    // getTime and end up in the catch below.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, scadenzaAssi.getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, scadenzaAssi.getTime()
                            + 60 * 60 * 1000);
                    intent.putExtra(CalendarContract.Events.TITLE, "Scadenza RCA per: " + targa);
                    // The flag lets startActivity work even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Non è stato possibile aprire il calendario, se il problema persiste cantattami via mail.", Toast.LENGTH_LONG).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        // The first query starts as soon as the views are bound, so the card shows nothing until
        // init has run.
        startRicerca();
    }

    /**
     * Shows the loading panel and runs the client on the thread pool executor with targa and tipo
     * as parameters. receiveData is the callback that routes the reply.
     */
    private void startRicerca() {
        setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true, darkMode);
        PortaleAssiClient portaleAssiClient = new PortaleAssiClient() {
            @Override
            public void receiveData(Object result){
                downloadDatiAssi = false;
                // A null reply means the query failed, so the card falls back to the reload state.
                // A non-null reply is merged first, so aggiornaView works on the combined master
                // data rather than on this reply alone.
                if (result != null) {
                    if(showDatiAssi) {
                        Singleton.getInstance().mergeMasterData((InfotargaResponseBean) result);
                        aggiornaView(Singleton.getInstance().getMasterData());
                    }
                } else {
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false, darkMode);
                }
            }
        };
        // Set before execute so that a tap during the query cancels it instead of starting
        // another.
        downloadDatiAssi = true;
        portaleAssiClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{targa, tipo});
    }

    /**
     * Normalises the expiry string, picks the text by status code, shows the result, optionally
     * reads it aloud, and stores the status in the local database.
     */
    private void aggiornaView(InfotargaResponseBean risultatoAssi) {

        // The literal 01/01/0001 is never shown; it becomes an empty expiry.
        if (risultatoAssi.getScad().trim().equalsIgnoreCase("01/01/0001") ) {
            risultatoAssi.setScad("");
        } else if(risultatoAssi.getAss() == 1 && (!risultatoAssi.getScad().trim().equalsIgnoreCase("01/01/0001") || risultatoAssi.getScad().trim().equalsIgnoreCase(""))) {
            try {
                Date dataAss = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).parse(risultatoAssi.getScad().trim());
                Date now = new Date();

                if (dataAss.after(now)) {
                    risultatoAssi.setScad("");
                }
            } catch (Exception e) {
                risultatoAssi.setScad("");
            }
        }

        // By this point scad is empty or a date string, and parsing decides the outcome. An empty
        // or malformed value throws and is only logged. The calendar button then stays hidden, as
        // setLoadView left it, and scadenzaAssi keeps any earlier value.
        if (!risultatoAssi.getScad().trim().equalsIgnoreCase("01/01/0001") || risultatoAssi.getScad().trim().equalsIgnoreCase("")) {
            try {
                this.scadenzaAssi = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).parse(risultatoAssi.getScad().trim());
                addEventAssi.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("Errore", "Errore format scadenza assi");
            }
        }

        String testoAssicurazione;
        String frasePerAudio;

        // Each status case picks the richest message whose trimmed fields are all non-empty,
        // trying scad+comp+numP, then scad+comp, then scad, then none. For example, status 0 with
        // scad and comp set but numP blank takes the second branch. A status other than 1, 0 or -1
        // sets no text, yet the result panel is still shown below.
        switch (risultatoAssi.getAss())
        {
            case 1:
                if (risultatoAssi.getScad().trim().length() > 0 && risultatoAssi.getComp().trim().length() > 0 && risultatoAssi.getNumP().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione scaduta il <b>" + risultatoAssi.getScad() + "</b> presso: <b>" + risultatoAssi.getComp()
                            + "</b><br>Numero Polizza: <b>" +
                            risultatoAssi.getNumP() + "</b>";
                    frasePerAudio = "Assicurazione scaduta il " + risultatoAssi.getScad() + " presso " + risultatoAssi.getComp() + ", numero polizza " + risultatoAssi.getNumP();
                } else if (risultatoAssi.getScad().trim().length() > 0 && risultatoAssi.getComp().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione scaduta il <b>" + risultatoAssi.getScad() + "</b> presso <b>" + risultatoAssi.getComp() + "</b>";
                    frasePerAudio = "Assicurazione scaduta il " + risultatoAssi.getScad() + " presso " + risultatoAssi.getComp();
                } else if (risultatoAssi.getScad().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione scaduta il <b>" + risultatoAssi.getScad() + "</b>";
                    frasePerAudio = "Assicurazione scaduta il " + risultatoAssi.getScad();
                } else {
                    testoAssicurazione = "Assicurazione scaduta";
                    frasePerAudio = "Assicurazione scaduta";
                }

                setCardContentResult(testoAssicurazione, frasePerAudio, R.color.red, R.drawable.ic_report_problem_white_18dp);
                // Only the expired status sounds the alarm.
                playAllarme(context);
            break;
            case 0:
                if (risultatoAssi.getScad().trim().length() > 0 && risultatoAssi.getComp().trim().length() > 0 && risultatoAssi.getNumP().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione attiva presso: <b>" + risultatoAssi.getComp() + "</b>"
                            + "<br>Scadenza: <b>" + risultatoAssi.getScad() + "</b><br>Numero Polizza: <b>" + risultatoAssi.getNumP() + "</b>";
                    frasePerAudio = "Assicurazione attiva presso " + risultatoAssi.getComp() + " con scadenza " + risultatoAssi.getScad() + ", numero polizza " + risultatoAssi.getNumP();
                } else if (risultatoAssi.getScad().trim().length() > 0 && risultatoAssi.getComp().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione attiva presso: <b>" + risultatoAssi.getComp() + "</b>"
                            + "<br>Scadenza: <b>" + risultatoAssi.getScad();
                    frasePerAudio = "Assicurazione attiva presso " + risultatoAssi.getComp() + " con scadenza " + risultatoAssi.getScad();
                } else if (risultatoAssi.getScad().trim().length() > 0) {
                    testoAssicurazione = "Assicurazione attiva con scadenza <b>" + risultatoAssi.getScad() + "</b>";
                    frasePerAudio = "Assicurazione attiva con scadenza " + risultatoAssi.getScad();
                } else {
                    testoAssicurazione = "Assicurazione attiva";
                    frasePerAudio = "Assicurazione attiva";
                }

                setCardContentResult(testoAssicurazione, frasePerAudio, R.color.green, R.drawable.ic_check_circle_white_18dp);
            break;
            case -1:
                testoAssicurazione = "Al momento non disponibile";

                setCardContentResult(testoAssicurazione, "dati assicurativi non disponibili", R.color.secondary_text, R.drawable.ic_help_white_18dp);
            break;
        }

        // The result panel replaces the loading panel only after its content has been filled in.
        setResultView();

        if (leggiDopoRicerca) {
            leggiRisultato(context);
        }

        // aggiornamento dei dati in cache locale/db
        new DbManager(context).updateAssi(Singleton.getInstance().getIdDb(), risultatoAssi.getAss());
    }

    /**
     * Used by the start, cancel and failure paths. It shows the loading panel with the given
     * message, hides the result panel and the calendar button, and shows the spinner only when
     * show is true. It resets the LED to the neutral tile colour chosen by darkMode. The drawable
     * argument becomes the refresh button icon: the clear icon while loading, the reload arrow
     * when idle.
     */
    private void setLoadView(int id, int drawableRefresh, boolean show, boolean darkMode) {
        loadAssi.setVisibility(View.VISIBLE);
        resultAssi.setVisibility(View.GONE);
        addEventAssi.setVisibility(View.GONE);
        progressBarAssi.setVisibility((show) ? View.VISIBLE : View.GONE);

        Drawable iconRefresh = ContextCompat.getDrawable(context, drawableRefresh);
        iconRefresh.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshAssi.setImageDrawable(iconRefresh);

        ledAssi.setBackgroundResource((darkMode ? R.color.tile_VB : R.color.tile));

        testoCaricamentoAssi.setText(id);
    }

    /**
     * Puts the reload arrow back on the refresh button, because downloadDatiAssi is false once a
     * reply has arrived and a tap now restarts the query.
     */
    private void setResultView() {
        loadAssi.setVisibility(View.GONE);
        resultAssi.setVisibility(View.VISIBLE);

        Drawable iconRefresh = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        iconRefresh.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshAssi.setImageDrawable(iconRefresh);
        animationLed(ledAssi);
    }

    /**
     * One colour drives the text, the LED background and the tint of the left icon. The spoken
     * phrase is appended to the Singleton with a leading space and a trailing comma, falling back
     * to the HTML text when audioText is null.
     */
    private void setCardContentResult(String htmlText, String audioText, int colorId, int iconId) {
        labelAssi.setText(BaseAction.fromHtml(htmlText));
        labelAssi.setTextColor(ContextCompat.getColor(context, colorId));
        ledAssi.setBackgroundResource(colorId);

        Drawable iconRefresh = ContextCompat.getDrawable(context, iconId);
        iconRefresh.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.MULTIPLY);
        labelAssi.setCompoundDrawablesWithIntrinsicBounds(iconRefresh, null, null, null);
        Singleton.getInstance().appendFraseDaRiprodurre(" " + (audioText != null ? audioText : htmlText) + ", ");
    }
}
