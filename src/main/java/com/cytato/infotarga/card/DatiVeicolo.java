/*
 * Shows a vehicle-data card for one plate: init binds the layout's views and starts up to three
 * background lookups, and each lookup hands its result to accorpaDatiVeicolo. That method merges
 * each result into the Singleton master data and counts down the shared lock. When the last lookup
 * reports back, it renders the merged data through aggiornaView, unless the user cancelled the
 * display. aggiornaView fills every field, using "n.d." for missing values, and can queue each
 * value for speech. A refresh icon switches between cancelling the pending display and starting a
 * new lookup.
 */
package com.cytato.infotarga.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytato.infotarga.R;
import com.cytato.infotarga.client.AciSpace;
import com.cytato.infotarga.client.PortaleClasseClient;
import com.cytato.infotarga.client.PortaleNeopClient;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

/**
 * Card holding the plate, type and token used for the lookups, plus references to every view it
 * fills. The constructor only stores its arguments, so init must run before any other method,
 * because the views are null until then.
 */
public class DatiVeicolo extends GenericCard {

    private View view;
    private Context context;
    private String targa;
    private String tipo;
    private String token;
    /**
     * When true, aggiornaView calls leggiRisultato once the fields are filled.
     */
    private boolean leggiDopoRicerca;
    /**
     * When true, each non-empty value is also appended to the Singleton speech text as "Label:
     * value, ".
     */
    private boolean leggiAncheDati;

    /**
     * Gates rendering: accorpaDatiVeicolo only calls aggiornaView when this is still true after
     * the last lookup returns.
     */
    private boolean showDatiVeicolo = true;
    /**
     * True while lookups are pending and false once the count reaches zero or the user cancels; it
     * decides what the refresh click does.
     */
    private boolean downloadDatiVeicolo = true;

    private TextView label_row12;
    private TextView ultimaFormalita;
    private TextView telaio;
    private TextView marca;
    private TextView modello;
    private TextView cilindtrata;
    private TextView alimentazione;
    private TextView cavalli;
    private TextView kwResp;
    private TextView ecoDiesel;
    private TextView classe;
    private TextView imm;
    private TextView annoAcq;
    private TextView tara;
    private TextView numeroAssi;
    private TextView prop;
    private TextView regione;
    private TextView neop;
    private TextView uso;
    private LinearLayout loadDatiVeicolo;
    private GridLayout resultDatiVeicolo;
    private ProgressBar progressBarDatiVeicolo;
    private TextView testoCaricamentoDatiVeicolo;
    private ImageView refreshDatiVeicolo;
    private ImageView addEventRevi;
    private View ledRevi;
    private TextView checkRevisione;

    /**
     * Number of lookups still awaited: startRicerca adds one per request it launches, and
     * accorpaDatiVeicolo subtracts one per callback.
     */
    private int lock = 0;

    public DatiVeicolo(View view, Context context, String targa, String tipo, String token, boolean leggiDopoRicerca, boolean leggiAncheDati) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.tipo = tipo;
        this.token = token;
        this.leggiDopoRicerca = leggiDopoRicerca;
        this.leggiAncheDati = leggiAncheDati;
    }

    /**
     * Binds all views by id, then wires the refresh icon and launches the first search, so the
     * card starts in the loading state.
     */
    public void init() {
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

        loadDatiVeicolo = view.findViewById(R.id.load_datiVeicolo);
        resultDatiVeicolo = view.findViewById(R.id.result_datiVeicolo);
        progressBarDatiVeicolo = view.findViewById(R.id.progress_datiVeicolo);
        testoCaricamentoDatiVeicolo = view.findViewById(R.id.testo_caricamento_datiVeicolo);
        refreshDatiVeicolo = view.findViewById(R.id.refreshDatiVeicolo);
        refreshDatiVeicolo.setColorFilter(ContextCompat.getColor(context, R.color.accent));
        refreshDatiVeicolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a download is pending, a click hides the future result by clearing
                // showDatiVeicolo and shows the reload text and icon without a progress bar. The
                // lookups keep running, and their callbacks still decrement lock.
                if (downloadDatiVeicolo) {
                    downloadDatiVeicolo = false;
                    showDatiVeicolo = false;
                    setLoadView(R.string.reloadText, R.drawable.ic_autorenew_black_24dp, false);
                } else {
                    showDatiVeicolo = true;
                    downloadDatiVeicolo = true;
                    setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true);

                    startRicerca();
                }
            }
        });
        addEventRevi = view.findViewById(R.id.addEventRevi);
        ledRevi = view.findViewById(R.id.led_revisione);
        checkRevisione = view.findViewById(R.id.checkRevisione);
        startRicerca();
    }

    /**
     * Puts the card in the loading state and launches the lookups on the AsyncTask thread pool, so
     * they run in parallel. Each callback goes to accorpaDatiVeicolo.
     */
    private void startRicerca() {
        setLoadView(R.string.loadString, R.drawable.ic_clear_black_24dp, true);
        // AciSpace is only queried when a token exists, so lock reaches 3 with a token and 2
        // without one. With a token of length 5, for example, all three start, and the third
        // callback brings lock back to 0.
        if(this.token.length() > 0) {
            AciSpace dati = new AciSpace() {
                public void receiveData(Object risultatoQuery) {
                    accorpaDatiVeicolo(risultatoQuery);
                }
            };
            // lock is raised before each execute call so that no early callback can drive it to
            // zero while another request is still to be launched.
            lock++;
            dati.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targa, tipo, this.token);
        }
        PortaleClasseClient classe = new PortaleClasseClient() {
            @Override
            public void receiveData(Object risultatoQuery) {
                accorpaDatiVeicolo(risultatoQuery);
            }
        };
        lock++;
        classe.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targa, tipo);

        PortaleNeopClient neopat = new PortaleNeopClient() {
            @Override
            public void receiveData(Object risultatoQuery) {
                accorpaDatiVeicolo(risultatoQuery);
            }
        };
        lock++;
        neopat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targa);
        // Marks the download as pending, so the next refresh click cancels the display instead of
        // starting again.
        downloadDatiVeicolo = true;
    }

    /**
     * Builds the displayed values from the merged response. kW feeds both the horsepower figure
     * and the new-driver rule, and each field falls back to "n.d." when empty.
     */
    private void aggiornaView(InfotargaResponseBean res) {
        String cav = "";
        String necCompGuida = "";
        int kwInteri = 0;
        try {
            // The cast truncates the shown kW, so "55.9" gives 55, while the rules below use the
            // exact value. An empty or non-numeric kW, or a non-numeric tara throws. The catch then
            // sets kwInteri to 0, even if kW had parsed.
            double kw = Double.parseDouble(res.getKw());
            kwInteri = (int) kw;
            // The new-driver rule only applies when the type starts with "A" or "R" and no
            // new-driver value came back from the lookups; the result goes into the Singleton
            // master data.
            if ((tipo.startsWith("A") || tipo.startsWith("R")) && (res.getNeop().equalsIgnoreCase(""))) {
                if (!(res.getKw().equalsIgnoreCase("") || res.getTar().equalsIgnoreCase(""))) {
                    //Kw rapporto tara < 55 kW/t per Neopat
                    double massa = 75 + Double.parseDouble(res.getTar());
                    massa = massa / 1000;
                    double potTara = kw / massa;
                    if (kw > 70) {
                        //Neopatenti con potenza più di 70 kw
                        Singleton.getInstance().getMasterData().setNeop("N");
                    } else if (potTara > 55) {
                        //Rapporto potenza / tara > 55
                        Singleton.getInstance().getMasterData().setNeop("N");
                    } else {
                        Singleton.getInstance().getMasterData().setNeop("S");
                    }
                } else if (!res.getKw().equalsIgnoreCase("")) {
                    //Neopatenti con potenza più di 70 kw AND tara non conosciuto
                    if (kw > 70) {
                        Singleton.getInstance().getMasterData().setNeop("N");
                    }
                }
            }
        } catch (Exception e) {
            kwInteri = 0;
        }

        // Horsepower is 1.36 times the truncated kW, rounded. For kW 55, 74.8 rounds to "75". A kW
        // of 0 or one that failed to parse leaves cav empty, so the field shows "n.d.".
        if (kwInteri > 0) {
            //Converte kw in cavalli
            double convertCav = 1.36 * kwInteri;
            try {
                cav = String.valueOf(Math.round(convertCav));
            } catch (Exception e) {
                Log.e("ERR", "Errore elaborazione cav");
            }
        }

        //Lettura neopatentati
        if (res.getNeop().equalsIgnoreCase("S")) {
            necCompGuida = "Autorizzati alla guida";
        } else if (res.getNeop().equalsIgnoreCase("N")) {
            necCompGuida = "NON autorizzati alla guida";
        }
        if(leggiAncheDati)
            Singleton.getInstance().appendFraseDaRiprodurre("Dati veicolo: ");

        // The last-formality row and its label are only made visible when a value exists.
        // Otherwise their visibility is left unchanged.
        if (!res.getRad().equalsIgnoreCase("")) {
            ultimaFormalita.setText(res.getRad());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Ultima formalità: " + res.getRad() + ", ");
            ultimaFormalita.setVisibility(View.VISIBLE);
            label_row12.setVisibility(View.VISIBLE);
        }

        if (!res.getTela().equalsIgnoreCase("")) {
            telaio.setText(res.getTela());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Telaio: " + res.getTela() + ", ");
        } else if(this.token.length() > 0)
            telaio.setText("n.d.");
        else
            telaio.setText(R.string.effettua_il_login);

        if (!res.getMar().equalsIgnoreCase("")) {
            marca.setText(res.getMar());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Marca: " + res.getMar() + ", ");
        } else
            marca.setText("n.d.");

        if (!res.getMod().equalsIgnoreCase("")) {
            modello.setText(res.getMod());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Modello: " + res.getMod() + ", ");
        } else
            modello.setText("n.d.");

        if (!res.getCil().equalsIgnoreCase("")) {
            cilindtrata.setText(res.getCil());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Cilindrata: " + res.getCil() + ", ");
        } else
            cilindtrata.setText("n.d.");
        if (!res.getAli().equalsIgnoreCase("")) {
            alimentazione.setText(res.getAli());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Alimentazione: " + res.getAli() + ", ");
        } else
            alimentazione.setText("n.d.");

        if (!cav.equalsIgnoreCase("")) {
            cavalli.setText(cav);
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Cavalli: " + cav + ", ");
        } else
            cavalli.setText("n.d.");

        // Shows the truncated kW, so a parse failure, which sets it to 0, also displays "n.d.".
        if (kwInteri != 0) {
            kwResp.setText(String.valueOf(kwInteri));
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Kilowatt: " + kwInteri + ", ");
        } else
            kwResp.setText("n.d.");

        if (!res.getEcoDiesel().equalsIgnoreCase("")) {
            ecoDiesel.setText(res.getEcoDiesel());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("EcoDiesel: " + res.getEcoDiesel() + ", ");
        } else
            ecoDiesel.setText("n.d.");

        if (!res.getEur().equalsIgnoreCase("")) {
            classe.setText(res.getEur());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Classe: " + res.getEur() + ", ");
        } else
            classe.setText("n.d.");

        if (!res.getImm().equalsIgnoreCase("")) {
            imm.setText(res.getImm());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Immatricolazione: " + res.getImm() + ", ");
        } else
            imm.setText("n.d.");

        if (!res.getAnnoAcquisto().equalsIgnoreCase("")) {
            annoAcq.setText(res.getAnnoAcquisto());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Anno acquisto: " + res.getAnnoAcquisto() + ", ");
        } else
            annoAcq.setText("n.d.");

        if (!res.getTar().equalsIgnoreCase("")) {
            tara.setText(res.getTar());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Peso: " + res.getTar() + ", ");
        } else
            tara.setText("n.d.");

        if (!res.getNumeroAssi().equalsIgnoreCase("")) {
            numeroAssi.setText(res.getNumeroAssi());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Numero assi: " + res.getNumeroAssi() + ", ");
        } else
            numeroAssi.setText("n.d.");

        if (!res.getProp().equalsIgnoreCase("")) {
            prop.setText(res.getProp());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Proprietario: " + res.getProp() + ", ");
        } else
            prop.setText("n.d.");

        if (!res.getRegione().equalsIgnoreCase("")) {
            regione.setText(res.getRegione());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Regione: " + res.getRegione() + ", ");
        } else
            regione.setText("n.d.");

        if (!necCompGuida.equalsIgnoreCase("")) {
            neop.setText(necCompGuida);
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Neopatentati: " + necCompGuida.toLowerCase() + ", ");
        } else
            neop.setText("n.d.");

        if (!res.getUso().equalsIgnoreCase("")) {
            uso.setText(res.getUso());
            if(leggiAncheDati)
                Singleton.getInstance().appendFraseDaRiprodurre("Uso: " + res.getUso() + ", ");
        } else
            uso.setText("n.d.");
        // Switches to the result grid only after every field is set, then reads the result aloud
        // if requested.
        setResultView();

        if (leggiDopoRicerca) {
            leggiRisultato(context);
        }
    }
    /**
     * Shows the loading panel and hides the result grid. text is the status message resource,
     * iconResource is the refresh icon, and progressValue decides whether the progress bar is
     * visible. The icon is tinted with the accent colour using MULTIPLY.
     */
    private void setLoadView(int text, int iconResource, boolean progressValue) {
        loadDatiVeicolo.setVisibility(View.VISIBLE);
        resultDatiVeicolo.setVisibility(View.GONE);
        progressBarDatiVeicolo.setVisibility(progressValue ? View.VISIBLE : View.GONE);
        Drawable mDrawable = ContextCompat.getDrawable(context, iconResource);
        mDrawable.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshDatiVeicolo.setImageDrawable(mDrawable);
        testoCaricamentoDatiVeicolo.setText(text);
    }

    /**
     * Swaps the loading panel for the result grid, restores the refresh icon and then runs the
     * inherited revision-expiry check on the revision widgets.
     */
    private void setResultView() {
        loadDatiVeicolo.setVisibility(View.GONE);
        resultDatiVeicolo.setVisibility(View.VISIBLE);
        Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_autorenew_black_24dp);
        mDrawable.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        refreshDatiVeicolo.setImageDrawable(mDrawable);
        verificaScadenzaRevisione(addEventRevi, ledRevi, checkRevisione, context);
    }

    /**
     * Synchronized so that concurrent callbacks merge and decrement one at a time. A null result
     * still counts down lock, so a failed lookup does not stop the card from rendering.
     */
    private synchronized void accorpaDatiVeicolo(Object data) {
        if(data != null) Singleton.getInstance().mergeMasterData((InfotargaResponseBean) data);
        this.lock--;
        // Only the callback that brings lock to zero ends the download and, if display was not
        // cancelled, renders the accumulated master data.
        if(lock == 0) {
            downloadDatiVeicolo = false;
            if(showDatiVeicolo)
                aggiornaView(Singleton.getInstance().getMasterData());
        }
    }
}
