/*
 * Drives the revision card through captcha, code entry and result. init binds the views and
 * listeners and calls startRicerca, whose callback either shows the captcha or ends the search as
 * failed. resolveCode sends the typed code with the session kept in prepareRevisioneBean, so it
 * relies on a finished startRicerca. A wrong captcha leads back to startRicerca; any other answer
 * reaches terminaRicerca, which records the outcome in the Singleton and adds the card's sentence
 * to the phrase read aloud.
 */
package com.cytato.infotarga.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.provider.CalendarContract;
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
import com.cytato.infotarga.client.PrepareRevisioneClient;
import com.cytato.infotarga.client.RevisioneClient;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;
import com.cytato.infotarga.domain.bean.PrepareRevisioneBean;
import com.cytato.infotarga.domain.bean.RevisioneBean;
import com.cytato.infotarga.domain.bean.RevisioneResponseBean;

/**
 * Revision check, in two steps like the theft check: PrepareRevisioneClient loads the portale's
 * session and captcha, then RevisioneClient sends the typed code. The latest revision goes into
 * the master data, and the revision row of the vehicle data card shows whether it is in order.
 */
public class Revisione extends GenericCard {

    private View view;
    private Context context;
    private String targa;
    private String tipo;
    private boolean leggiDopoRicerca;

    private View ledRevi;
    private TextView checkRevisione;
    private ImageView addEventRevi;
    private LinearLayout loadRevisione;
    private LinearLayout prepareRevisione;
    private ProgressBar progressBarRevisione;
    private TextView testoCaricamentoRevisione;
    private ImageView captchaRevisione;
    private EditText captchaCodeRevisione;

    /**
     * Replaced on every startRicerca, so resolveCode always sends the cookie of the captcha
     * currently shown.
     */
    private PrepareRevisioneBean prepareRevisioneBean;

    public Revisione(View view, Context context, String targa, String tipo, boolean leggiDopoRicerca) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.tipo = tipo;
        this.leggiDopoRicerca = leggiDopoRicerca;
    }

    public void init() {
        ledRevi = view.findViewById(R.id.led_revisione);
        checkRevisione = view.findViewById(R.id.checkRevisione);
        loadRevisione = view.findViewById(R.id.load_revisione);
        prepareRevisione = view.findViewById(R.id.prepare_revisione);
        progressBarRevisione = view.findViewById(R.id.progress_revisione);
        testoCaricamentoRevisione = view.findViewById(R.id.testo_caricamento_revisione);

        addEventRevi = view.findViewById(R.id.addEventRevi);
        addEventRevi.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        addEventRevi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception here, whether from reading the expiry or from starting the
                    // calendar, ends in the catch below, which shows a message and reports it.
                    long scadenza = Singleton.getInstance().getScadenzaRevisione().getTime();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, scadenza);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                    // All-day event ending one hour after its start: 60 * 60 * 1000 = 3,600,000
                    // ms.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, scadenza + 60 * 60 * 1000);
                    intent.putExtra(CalendarContract.Events.TITLE, "Scadenza revisione per: " + targa);
                    // The flag lets the start succeed even when the context passed to the card is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Non è stato possibile aprire il calendario, se il problema persiste cantattami via mail.", Toast.LENGTH_LONG).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        captchaCodeRevisione = view.findViewById(R.id.captchaCodeRevisione);
        captchaCodeRevisione.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key submits the code like the button does; other actions
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resolveCode();
                    return true;
                }
                return false;
            }
        });
        Button cercaRevisione = view.findViewById(R.id.cercaRevisione);
        cercaRevisione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveCode();
            }
        });

        captchaRevisione = view.findViewById(R.id.captcha_revisione);
        // Tapping the image asks for a new captcha, for when the current one is unreadable.
        captchaRevisione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaCodeRevisione.setText("");
                startRicerca();
            }
        });

        // The first captcha is fetched as soon as the card is built, with no user action needed.
        startRicerca();
    }

    private void startRicerca() {
        setLoadView(R.string.loadString, true);
        new PrepareRevisioneClient() {
            @Override
            public void receiveData(Object bean) {
                prepareRevisioneBean = (PrepareRevisioneBean) bean;
                // A missing captcha means the session could not be prepared. The search then ends
                // as an error at once, without asking the user for anything.
                if (prepareRevisioneBean.getCaptcha() != null) {
                    captchaRevisione.setImageBitmap(prepareRevisioneBean.getCaptcha());
                    loadRevisione.setVisibility(View.GONE);
                    prepareRevisione.setVisibility(View.VISIBLE);
                } else {
                    terminaRicerca(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void resolveCode() {
        // Hides the keyboard first so the loading view and any result are not covered.
        closeKeyboard(view, context);
        setLoadView(R.string.loadString, true);
        // The five parameters are passed in this order: address, cookie, type, plate, code. The
        // client reads them by position, so the order must match it.
        new RevisioneClient() {
            @Override
            public void receiveData(Object bean) {
                RevisioneResponseBean risposta = (RevisioneResponseBean) bean;
                // The old captcha is spent, so the field is cleared and tinted red and a new
                // captcha is fetched. terminaRicerca is not reached, so the card stays open for
                // another try.
                if (risposta.isErroreCaptcha()) {
                    captchaCodeRevisione.setText("");
                    captchaCodeRevisione.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_ATOP);
                    captchaCodeRevisione.setHint("Reinserisci il codice");
                    Toast.makeText(context, "Il captcha inserito risulta errato, riprova.", Toast.LENGTH_SHORT).show();
                    startRicerca();
                    return;
                }
                // An answer with no error but an empty list still ends as a success, with nothing
                // merged into the master data.
                if (!risposta.isErrore() && risposta.getLista().size() > 0) {
                    // The portale lists the revisions newest first.
                    RevisioneBean ultima = risposta.getLista().get(0);
                    InfotargaResponseBean revisione = new InfotargaResponseBean();
                    revisione.setDataRevisione(ultima.getDataRevisione());
                    revisione.setEsitoRevisione(ultima.getEsitoRevisione());
                    revisione.setNumeroKm(ultima.getNumeroKm());
                    Singleton.getInstance().mergeMasterData(revisione);
                }
                // Reached for every answer except a wrong captcha; isErrore decides whether the
                // card shows the not-available message.
                terminaRicerca(risposta.isErrore());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prepareRevisioneBean.getUrlRevisione(),
                prepareRevisioneBean.getCookieString(), tipo, targa, captchaCodeRevisione.getText().toString().trim());
    }

    /**
     * Ends the revision search, shows its outcome on the revision row and takes its turn in the
     * read-aloud countdown.
     */
    private void terminaRicerca(boolean errore) {
        Singleton.getInstance().getMasterData().setErroreRecuperoRevisione(errore);
        // Set before the read-aloud step below, so this card counts as finished when it is
        // checked.
        Singleton.getInstance().setRicercaRevisioneTerminata(true);
        prepareRevisione.setVisibility(View.GONE);
        if (errore) {
            setLoadView(R.string.revisioneNonDisponibile, false);
        } else {
            loadRevisione.setVisibility(View.GONE);
        }
        // Sets the LED, the revision text and its visibility from the data merged so far; the
        // phrase below depends on that visibility.
        verificaScadenzaRevisione(addEventRevi, ledRevi, checkRevisione, context);
        if (checkRevisione.getVisibility() == View.VISIBLE) {
            // Adds the row's text as " text, " so it joins the other cards' sentences.
            Singleton.getInstance().appendFraseDaRiprodurre(" " + checkRevisione.getText() + ", ");
        }
        // Runs after both a success and an error, so reading aloud is not held back by a failed
        // revision search.
        if (leggiDopoRicerca) {
            leggiRisultato(context);
        }
    }

    /**
     * Swaps the captcha panel for the loading row. progress is false only for the final
     * not-available message, which shows text with no spinner.
     */
    private void setLoadView(int testo, boolean progress) {
        prepareRevisione.setVisibility(View.GONE);
        loadRevisione.setVisibility(View.VISIBLE);
        progressBarRevisione.setVisibility(progress ? View.VISIBLE : View.GONE);
        testoCaricamentoRevisione.setText(testo);
    }
}
