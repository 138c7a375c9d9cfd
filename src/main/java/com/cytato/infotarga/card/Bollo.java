/*
 * Drives the bollo card of a plate lookup screen: it binds widgets from a given root view, wires
 * the refresh, captcha, search and calendar buttons, and switches between a prepare, a load and a
 * result panel. init must run once after construction and ends in startRicerca, which shows the
 * load panel with the not-available text. aggiornaView turns a response bean into the card: it
 * formats the amount, derives the expiry date for the calendar button, and picks message, colour
 * and icon from the status code before showing the result panel. aggiornaDatiVeicolo fills the
 * vehicle detail fields. Spoken summary text builds up in the shared Singleton through
 * setCardContentResult.
 */
package com.cytato.infotarga.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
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
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;
import com.cytato.infotarga.domain.bean.PrepareBeanBollo;
import com.cytato.infotarga.util.BaseAction;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Card controller that owns every widget reference it looks up in init; no field except the
 * constructor arguments is usable before init runs.
 */
public class Bollo extends GenericCard {
    private boolean showDatiBollo = true;
    private TextView marca;
    private TextView modello;
    private TextView cilindtrata;
    private TextView alimentazione;
    private TextView cavalli;
    private TextView ecoDiesel;
    private TextView kwResp;
    private TextView classe;
    private TextView tara;
    private TextView uso;
    private TextView numeroAssi;
    private TextView annoAcq;
    private TextView imm;
    private TextView neop;
    private TextView regione;
    private TextView prop;
    private TextView label_row12;
    private TextView ultimaFormalita;
    /**
     * Last day of the bollo expiry month, set only by aggiornaView; the calendar button is made
     * visible only after this is assigned.
     */
    private Date scadenzaBollo;
    private ImageView addEventBollo;
    private ImageView addEventRevi;
    private View ledBollo;
    private View ledRevi;
    private TextView checkRevisione;
    private TextView telaio;
    private Context context;

    private View view;
    private String targa;
    private EditText captchaCodeBollo;
    private ImageView captchaBollo;
    private ProgressBar progressBarBollo;
    private TextView infoBollo;
    private LinearLayout loadBollo;
    private LinearLayout resultBollo;
    private LinearLayout prepareBollo;
    private TextView testoCaricamentoBollo;
    private TextView labelBollo;
    private ImageView refreshBollo;
    private String tipo;
    private PrepareBeanBollo prepareBeanBollo;
    private boolean forceBolloLowerCase = false;
    /**
     * Refresh toggle state: true while a lookup is shown as running, false after the user pressed
     * refresh to stop it.
     */
    private boolean downloadDatiBollo = true;
    private String cookie;
    private boolean darkMode = false;

    /**
     * Only stores arguments; no view is looked up here, so init must be called before any other
     * method.
     */
    public Bollo(View view, Context context, String targa, String tipo, String cookie, boolean forceBolloLowerCase, boolean darkMode) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.tipo = tipo;
        this.cookie = cookie;
        this.forceBolloLowerCase = forceBolloLowerCase;
        this.darkMode = darkMode;
    }

    /**
     * Looks up all widgets, tints icons with the accent colour and attaches listeners, then starts
     * the first lookup.
     */
    public void init() {
        ledBollo = view.findViewById(R.id.led_bollo);
        loadBollo = view.findViewById(R.id.load_bollo);
        resultBollo = view.findViewById(R.id.result_bollo);
        prepareBollo = view.findViewById(R.id.prepare_bollo);
        labelBollo = view.findViewById(R.id.bollo);
        infoBollo = view.findViewById(R.id.infoBollo);
        testoCaricamentoBollo = view.findViewById(R.id.testo_caricamento_bollo);
        progressBarBollo = view.findViewById(R.id.progress_bollo);
        refreshBollo = view.findViewById(R.id.refreshBollo);
        refreshBollo.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        refreshBollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // captchaCodeBollo is assigned further down in init; this body runs only on a
                // click, after init has returned, so the field is set by then.
                captchaCodeBollo.setText("");
                // Alternates on each press: from the stopped state it restarts with the clear icon
                // and a progress bar, otherwise it switches to the reload text and autorenew icon
                // without starting anything.
                if (!downloadDatiBollo) {
                    showDatiBollo = true;
                    downloadDatiBollo = true;
                    setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true);
                    startRicerca();
                } else {
                    downloadDatiBollo = false;
                    showDatiBollo = false;
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false);
                }
            }
        });
        captchaCodeBollo = view.findViewById(R.id.captchaCodeBollo);
        captchaCodeBollo.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_ATOP);
        captchaCodeBollo.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Only the keyboard search action is handled and consumed; other actions return false so
        // the default behaviour still runs.
        captchaCodeBollo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resolveCode();
                    return true;
                }
                return false;
            }
        });
        Button cercaBollo = view.findViewById(R.id.cercaBollo);
        cercaBollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveCode();
            }
        });
        addEventBollo = view.findViewById(R.id.addEventBollo);
        addEventBollo.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        addEventBollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the platform calendar editor prefilled with an all-day event on
                    // scadenzaBollo titled with the plate.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", scadenzaBollo.getTime());
                    intent.putExtra("allDay", true);
                    // The end is one hour after the start (60 * 60 * 1000 = 3,600,000 ms).
                    intent.putExtra("endTime", scadenzaBollo.getTime() + 60 * 60 * 1000);
                    intent.putExtra("title", "Scadenza Bollo per: " + targa);
                    // Needed because context need not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Non è stato possibile aprire il calendario, se il problema persiste cantattami via mail.", Toast.LENGTH_LONG).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        addEventRevi = view.findViewById(R.id.addEventRevi);
        ledRevi = view.findViewById(R.id.led_revisione);
        checkRevisione = view.findViewById(R.id.checkRevisione);
        captchaBollo = view.findViewById(R.id.captcha_bollo);
        // Unlike the refresh button, tapping the captcha image always restarts, forcing both flags
        // back to true.
        captchaBollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaCodeBollo.setText("");
                showDatiBollo = true;
                downloadDatiBollo = true;
                setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true);
                startRicerca();
            }
        });
        label_row12 = view.findViewById(R.id.label_row12);
        ultimaFormalita = view.findViewById(R.id.ultima_form);
        telaio = view.findViewById(R.id.telaio);
        marca = view.findViewById(R.id.mar);
        modello = view.findViewById(R.id.mod);
        cilindtrata = view.findViewById(R.id.cil);
        alimentazione = view.findViewById(R.id.ali);
        cavalli = view.findViewById(R.id.cav);
        ecoDiesel = view.findViewById(R.id.ecoDiesel);
        kwResp = view.findViewById(R.id.kw);
        classe = view.findViewById(R.id.eur);
        tara = view.findViewById(R.id.tara);
        uso = view.findViewById(R.id.uso);
        numeroAssi = view.findViewById(R.id.numeroAssi);
        annoAcq = view.findViewById(R.id.acq);
        imm = view.findViewById(R.id.imm);
        neop = view.findViewById(R.id.neop);
        regione = view.findViewById(R.id.regione);
        prop = view.findViewById(R.id.prop);
        // Must stay last: startRicerca calls setLoadView, which touches addEventBollo,
        // progressBarBollo and other fields assigned above.
        startRicerca();
    }

    private void resolveCode() {

    }

    /**
     * Shows the load panel with the not-available text, the clear icon and no progress bar, so a
     * progress bar shown by a caller just before is hidden again.
     */
    private void startRicerca() {
        setLoadView(R.string.bolloNonDisponibile, R.drawable.ic_clear_black_24dp, false);
    }


    /**
     * Fills the result panel from a response; the amount and expiry strings must be non-null since
     * they are trimmed without checks.
     */
    private void aggiornaView(InfotargaResponseBean resp) {

        // Reformats a plain amount in place; a comma is first turned into a dot so both separators
        // parse. Example: "1234,5" parses to 1234.5 and becomes "€ 1.234,50".
        if (resp.getBol().trim().length() > 0) {
            try {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setGroupingSeparator('.');
                symbols.setDecimalSeparator(',');
                DecimalFormat decimalFormat = new DecimalFormat("€ #,###.00", symbols);
                resp.setBol(decimalFormat.format(Double.parseDouble(resp.getBol().replace(",", "."))));
            } catch (Exception e) {
                Log.e("ERREORE", "parser valuta - targa: " + targa);
            }

        }

        // Skips the placeholder date and empty values, so scadenzaBollo and the calendar button
        // stay as they were.
        if (!resp.getScadBol().trim().equalsIgnoreCase("01/01/0001") && !resp.getScadBol().trim().equalsIgnoreCase("")) {
            try {
                String[] scadDate = resp.getScadBol().split(";");
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy", Locale.ITALY);
                Calendar c = Calendar.getInstance();
                // Only the part after the first ';' is read, as month/year; a value without ';'
                // throws, is caught and leaves the button hidden.
                c.setTime(sdf.parse(scadDate[1]));
                // Moves to the last day of that month, taking month length and leap years into
                // account, e.g. 29 for a February in a leap year.
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                c.set(Calendar.DAY_OF_MONTH, max);
                scadenzaBollo = c.getTime();
                addEventBollo.setVisibility(View.VISIBLE); // aggiungo evento bollo
            } catch (Exception e) {
                Log.e("Errore", "Errore format scadenza bollo");
            }
        }

        // Status codes: 0 paid, 1 expired or unpaid, 2 data not retrievable, 3 exempt, 4 payment
        // term with amounts, -1 plate not found; any other value sets no text but the result panel
        // is still shown.
        switch (resp.getBollo()) {
            case 0: {
                String element;
                String frase;
                // With an expiry the text includes expiry and formatted amount; without one only
                // the status is shown.
                if (resp.getScadBol().trim().length() > 0) {
                    element = "Risulta pagato con scadenza " + resp.getScadBol() + " con un importo di " + resp.getBol();
                    frase = " Il bollo risulta pagato con scadenza " + resp.getScadBol() + ", ";
                } else {
                    element = "Risulta pagato";
                    frase = " il bollo risulta pagato, ";
                }
                // Only the paid and unpaid cases pass true, making the info view visible.
                setCardContentResult(element, frase, R.color.green, R.drawable.ic_check_circle_white_18dp, true);
                break;
            }

            case 1: {
                String element;
                String frase;
                if (resp.getScadBol().trim().length() > 0) {
                    element = "Scaduto il " + resp.getScadBol() + ", totale da pagare " + resp.getBol();
                    frase = " Il bollo risulta scaduto il " + resp.getScadBol() + ", totale da pagare " + resp.getBol() + ", ";
                } else {
                    element = "Non risulta pagato";
                    frase = " Il bollo non risulta pagato, ";
                }
                setCardContentResult(element, frase, R.color.red, R.drawable.ic_report_problem_white_18dp, true);
                break;
            }

            case 2: {
                String element = "Al momento non è possibile recuperare i dati relativi al bollo";
                // Neutral colour, chosen by darkMode; passing null for frase makes the element
                // text the spoken one.
                setCardContentResult(element, null, darkMode ? R.color.primary_text_VB : R.color.secondary_text, R.drawable.ic_help_white_18dp, false);
                break;
            }

            case 3: {
                String element = "Il veicolo è esente dal pagamento del bollo";
                setCardContentResult(element, null, R.color.green, R.drawable.ic_check_circle_white_18dp, false);
                break;
            }

            case 4: {
                String element;
                String frase;
                // Both strings are ';'-separated pairs: payment term then expiry, base amount then
                // total due if still unpaid.
                String[] importo = resp.getBol().split(";");
                String[] data = resp.getScadBol().split(";");
                // Two amounts give the full breakdown; otherwise two dates alone give the term and
                // expiry; otherwise the generic unavailable message.
                if (importo.length == 2) {
                    element = "Termine di pagamento: <b>" + data[0] + "</b><br>";
                    element += "Scadenza: <b>" + data[1] + "</b><br>";
                    element += "Importo: <b>" + importo[0] + "€</b><br><br>";
                    element += "Qualora l'importo non sia stato ancora pagato <u>al momento della ricerca</u> il totale è di <b>" + importo[1] + "€</b>.";
                } else if (data.length == 2) {
                    element = "Il termine di pagamento è il <b>" + data[0] + "</b>, la scadenza è l'<b>" + data[1];
                } else {
                    element = "Al momento non è possibile recuperare i dati relativi al bollo";
                }
                // The spoken phrase is the same text without the HTML tags, e.g. "Scadenza:
                // <b>X</b><br>" becomes "Scadenza: X".
                frase = element.replaceAll("(<b>|</b>|<u>|</u>|<br>)", "");
                setCardContentResult(element, frase, darkMode ? R.color.primary_text_VB : R.color.secondary_text, R.drawable.ic_check_circle_white_18dp, false);
                break;
            }

            case -1: {
                String element = "Targa non trovata.";
                String frase = "I dati bollo non sono disponibili";
                setCardContentResult(element, frase, darkMode ? R.color.primary_text_VB : R.color.secondary_text, R.drawable.ic_help_white_18dp, false);
            }
        }

        // Runs after every status so the result panel, LED animation and revision check are always
        // refreshed.
        setResultView();
    }

    /**
     * Fills the vehicle fields, computing kW and horsepower and possibly deriving the
     * novice-driver flag into the shared master data.
     */
    private void aggiornaDatiVeicolo(InfotargaResponseBean resp) {
        int kw = 0;

        try {
            // Decimal kW is truncated toward zero, e.g. "55.9" gives 55.
            kw = (int) Double.parseDouble(resp.getKw());
            // Derivation only for types starting with 'A' or 'R' and when the response has no neop
            // value; a null or empty tipo throws and lands in the catch.
            if ((tipo.charAt(0) == 'A' || tipo.charAt(0) == 'R') && resp.getNeop().equalsIgnoreCase("")) {
                if (!resp.getKw().equalsIgnoreCase("") && resp.getTar().equalsIgnoreCase("")) {
                    if (kw > 70)
                        Singleton.getInstance().getMasterData().setNeop("N");
                } else if (!resp.getKw().equalsIgnoreCase("") && !resp.getTar().equalsIgnoreCase("")) {
                    // Ratio is kW per tonne of tare plus 75. Example: kw 60, tare 1000 gives 60 /
                    // 1.075 ≈ 55.8, above 55, so "N"; kw 50 gives about 46.5 and "S".
                    double val = (double) Integer.parseInt(resp.getTar()) + 75;
                    if (kw > 70 || (kw / (val / 1000)) > 55)
                        Singleton.getInstance().getMasterData().setNeop("N");
                    else
                        Singleton.getInstance().getMasterData().setNeop("S");
                }
            }
        } catch (Exception e) {
            // Any parse failure, including an unparsable tare after a good kW, resets kw so
            // neither kW nor horsepower is shown.
            kw = 0;
        }

        String cavalli = "";
        if (kw > 0) {
            double kwDouble = kw;
            // Converts kW to horsepower with factor 1.36 and rounds, e.g. 74 kW gives 100.64 and
            // shows 101.
            kwDouble *= 1.36;
            try {
                cavalli = String.valueOf(Math.round(kwDouble));
            } catch (Exception e) {
                Log.e("ERR", "Errore elaborazione cav");
            }
        }

        String neop = "";
        // Any neop value other than S or N leaves the label untouched.
        if (resp.getNeop().equalsIgnoreCase("S")) neop = "Autorizzati alla guida";
        else if (resp.getNeop().equalsIgnoreCase("N")) neop = "NON autorizzati alla guida";

        // The last-formality row is only ever shown here, never hidden again, so it stays visible
        // for later responses.
        if (!resp.getRad().equalsIgnoreCase("")) {
            ultimaFormalita.setText(resp.getRad());
            ultimaFormalita.setVisibility(View.VISIBLE);
            label_row12.setVisibility(View.VISIBLE);
        }

        // Each field is written only when non-empty, keeping whatever the layout or an earlier
        // response put there.
        if (!resp.getTela().equalsIgnoreCase("")) telaio.setText(resp.getTela());
        if (!resp.getMar().equalsIgnoreCase("")) marca.setText(resp.getMar());
        if (!resp.getMod().equalsIgnoreCase("")) modello.setText(resp.getMod());
        if (!resp.getCil().equalsIgnoreCase("")) cilindtrata.setText(resp.getCil());
        if (!resp.getAli().equalsIgnoreCase("")) alimentazione.setText(resp.getAli());
        if (!cavalli.equalsIgnoreCase("")) this.cavalli.setText(cavalli);
        if (kw != 0) kwResp.setText(String.valueOf(kw));
        if (!resp.getEcoDiesel().equalsIgnoreCase("")) ecoDiesel.setText(resp.getEcoDiesel());
        if (!resp.getEur().equalsIgnoreCase("")) classe.setText(resp.getEur());
        if (!resp.getImm().equalsIgnoreCase("")) imm.setText(resp.getImm());
        if (!resp.getAnnoAcquisto().equalsIgnoreCase(""))
            annoAcq.setText(resp.getAnnoAcquisto());
        if (!resp.getTar().equalsIgnoreCase("")) tara.setText(resp.getTar());
        if (!resp.getNumeroAssi().equalsIgnoreCase(""))
            numeroAssi.setText(resp.getNumeroAssi());
        if (!resp.getProp().equalsIgnoreCase("")) prop.setText(resp.getProp());
        if (!resp.getRegione().equalsIgnoreCase("")) regione.setText(resp.getRegione());
        if (!neop.equalsIgnoreCase("")) this.neop.setText(neop);
        if (!resp.getUso().equalsIgnoreCase("")) uso.setText(resp.getUso());
    }

    /**
     * Shows only the prepare panel, resets the refresh icon to autorenew and the LED to the
     * neutral tile colour.
     */
    private void setPrepareView() {
        prepareBollo.setVisibility(View.VISIBLE);
        loadBollo.setVisibility(View.GONE);
        resultBollo.setVisibility(View.GONE);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshBollo.setImageDrawable(icon);
        ledBollo.setBackgroundResource(darkMode ? R.color.tile_VB : R.color.tile);
    }

    /**
     * Shows only the load panel and hides the calendar button, since an old expiry may no longer
     * apply; the icon and text are the caller's, tinted with the accent colour.
     */
    private void setLoadView(int resText, int resIcon, boolean showProgressBar) {
        prepareBollo.setVisibility(View.GONE);
        loadBollo.setVisibility(View.VISIBLE);
        resultBollo.setVisibility(View.GONE);
        addEventBollo.setVisibility(View.GONE);
        progressBarBollo.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        Drawable icon = ContextCompat.getDrawable(context, resIcon);
        icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshBollo.setImageDrawable(icon);
        ledBollo.setBackgroundResource(darkMode ? R.color.tile_VB : R.color.tile);
        testoCaricamentoBollo.setText(resText);
    }

    /**
     * Shows only the result panel and delegates the LED animation and the revision check to
     * inherited helpers.
     */
    private void setResultView() {
        prepareBollo.setVisibility(View.GONE);
        loadBollo.setVisibility(View.GONE);
        resultBollo.setVisibility(View.VISIBLE);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshBollo.setImageDrawable(icon);
        animationLed(ledBollo);
        verificaScadenzaRevisione(addEventRevi, ledRevi, checkRevisione, context);
    }

    /**
     * Writes the HTML element text, tints text, LED and status icon with one colour resource, and
     * queues the spoken phrase.
     */
    private void setCardContentResult(String element, String frase, int colorText, int iconStatus,
                                      boolean spendiInfo) {
        labelBollo.setText(BaseAction.fromHtml(element));
        labelBollo.setTextColor(ContextCompat.getColor(context, colorText));
        ledBollo.setBackgroundResource(colorText);
        Drawable icon = ContextCompat.getDrawable(context, iconStatus);
        icon.setColorFilter(ContextCompat.getColor(context, colorText), PorterDuff.Mode.MULTIPLY);
        labelBollo.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Falls back to element when frase is null; padding with spaces keeps appended phrases
        // apart.
        Singleton.getInstance().appendFraseDaRiprodurre(" " + (frase != null ? frase : element) + " ");
        // spendiInfo controls only the info view; cases 0 and 1 pass true.
        infoBollo.setVisibility(spendiInfo ? View.VISIBLE : View.GONE);
    }
}
