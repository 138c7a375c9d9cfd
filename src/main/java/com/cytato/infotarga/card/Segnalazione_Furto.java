/*
 * Drives a view holding two cards, one for items of type "T" and one for type "S", filled from a
 * SegnalazioniResponseBean fetched for a plate and user token. init binds the views, wires
 * previous/next arrows for each card and then starts the fetch through an InfotargaDatiClient run
 * on the AsyncTask thread pool. When data arrives, receiveData scans the single mixed item list
 * once, counting each type and remembering the first index of each, then fills and shows each card
 * that has at least one item. The arrow handlers move through that same shared list with
 * nextElement and previousElement, which skip items of the other type and keep indexTaglia and
 * indexSegnalazione as the cursor of each card.
 */
package com.cytato.infotarga.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.cytato.infotarga.R;
import com.cytato.infotarga.client.InfotargaDatiClient;
import com.cytato.infotarga.domain.bean.Item;
import com.cytato.infotarga.domain.bean.SegnalazioniResponseBean;
import com.cytato.infotarga.util.BaseAction;

public class Segnalazione_Furto extends GenericCard {

    private Context context;

    private TextView segnalazione;
    private TextView coloreSegn;
    private TextView dataSegn;
    private TextView infoSegn;

    private TextView taglia;
    private TextView coloreTaglia;
    private TextView dataTaglia;
    private TextView infoTaglia;

    private CardView cardTaglia;
    private CardView cardSegn;

    private ImageView segnPrec;
    private ImageView segnSucc;

    private ImageView tagliaPrec;
    private ImageView tagliaSucc;

    private String targa;
    private String userToken;

    private View view;

    /**
     * Whole fetched response, shared by both cards and by the arrow handlers; it stays null until
     * receiveData assigns it, so the handlers rely on the data having arrived.
     */
    private SegnalazioniResponseBean segnalazioniTaglieMaster;

    /**
     * Cursors into the full mixed item list, not into a per-type list: each holds the position of
     * the item of its type now shown, and both start at 0 even when no item of that type exists.
     */
    private int indexSegnalazione;
    private int indexTaglia;

    /**
     * Only stores its arguments; no view lookup or fetch happens until init is called.
     */
    public Segnalazione_Furto(View view, Context context, String targa, String userToken) {
        this.view = view;
        this.context = context;
        this.targa = targa;
        this.userToken = userToken;
    }

    /**
     * Every child view is looked up before the fetch starts, because both the click handlers and
     * the fetch callback write to these fields, and the callback cannot run before startRicerca is
     * reached at the end.
     */
    public void init() {

        cardTaglia = view.findViewById(R.id.card_taglia);
        cardSegn = view.findViewById(R.id.card_segn);

        infoTaglia = view.findViewById(R.id.info_taglia);
        infoSegn = view.findViewById(R.id.info_segn);

        coloreSegn = view.findViewById(R.id.colore_segn);
        dataSegn = view.findViewById(R.id.data_segn);

        coloreTaglia = view.findViewById(R.id.colore_taglia);
        dataTaglia = view.findViewById(R.id.data_taglia);

        taglia = view.findViewById(R.id.taglia);
        segnalazione = view.findViewById(R.id.segnalazione);

        tagliaPrec = view.findViewById(R.id.taglia_prec);
        tagliaPrec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon and tint are reapplied on each click along with the text, matching what
                // receiveData sets for the first item.
                Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_report_problem_white_18dp);
                img.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
                taglia.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                // previousElement returns the current index unchanged when no earlier "T" item
                // exists, so a click on the first one just redraws it.
                int index = previousElement("T");
                taglia.setText(segnalazioniTaglieMaster.getItems().get(index).getText());
                coloreTaglia.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(index).getColore()));
                dataTaglia.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(index).getData())));
            }

        });
        tagliaSucc = view.findViewById(R.id.taglia_succ);
        tagliaSucc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_report_problem_white_18dp);
                img.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
                taglia.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                // nextElement returns the current index when no later "T" item exists; with types
                // [S, T, S, T] and indexTaglia at 3, a click redraws item 3.
                int index = nextElement("T");
                taglia.setText(segnalazioniTaglieMaster.getItems().get(index).getText());
                coloreTaglia.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(index).getColore()));
                dataTaglia.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(index).getData())));
            }

        });

        segnPrec = view.findViewById(R.id.segn_prec);
        segnPrec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_flash_on_white_24dp);
                img.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
                segnalazione.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                // Same stepping as the "T" card, but on indexSegnalazione, so the two cards move
                // independently through the one list.
                int index = previousElement("S");
                segnalazione.setText(segnalazioniTaglieMaster.getItems().get(index).getText());
                coloreSegn.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(index).getColore()));
                dataSegn.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(index).getData())));
            }

        });
        segnSucc = view.findViewById(R.id.segn_succ);
        segnSucc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_flash_on_white_24dp);
                img.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
                segnalazione.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                int index = nextElement("S");
                segnalazione.setText(segnalazioniTaglieMaster.getItems().get(index).getText());
                coloreSegn.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(index).getColore()));
                dataSegn.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(index).getData())));
            }

        });

        startRicerca();
    }

    /**
     * Passes the plate and token as task arguments and runs on the shared AsyncTask thread pool
     * instead of the serial default executor, so it can run alongside other tasks.
     */
    private void startRicerca() {

        try {

            new InfotargaDatiClient() {

                @Override
                public void receiveData(Object object) {

                    // A null result leaves both cards untouched; any other object is cast, so a
                    // response of another type would throw a ClassCastException here.
                    segnalazioniTaglieMaster = (SegnalazioniResponseBean) object;

                    if (segnalazioniTaglieMaster != null) {

                        int countTaglie = 0;
                        int countSegnalazioni = 0;
                        // One pass counts items per type, comparing the type case-insensitively,
                        // and records only the first index of each type as the starting cursor;
                        // for types [S, T, S, T] this gives indexSegnalazione 0, indexTaglia 1 and
                        // two of each. Items of any other type are ignored by both cards.
                        for (int i = 0; i < segnalazioniTaglieMaster.getItems().size(); i++) {

                            if (segnalazioniTaglieMaster.getItems().get(i).getTipo().equalsIgnoreCase("T")) {
                                if (countTaglie == 0) {
                                    indexTaglia = i;
                                }
                                countTaglie += 1;
                            }
                            if (segnalazioniTaglieMaster.getItems().get(i).getTipo().equalsIgnoreCase("S")) {
                                if (countSegnalazioni == 0) {
                                    indexSegnalazione = i;
                                }
                                countSegnalazioni += 1;
                            }
                        }

                        if (countTaglie > 0) {

                            // With a single item the arrows are hidden since there is nowhere to
                            // move; with more, the count message is set instead and the arrows
                            // keep their layout state.
                            if (countTaglie == 1) {
                                tagliaSucc.setVisibility(View.GONE);
                                tagliaPrec.setVisibility(View.GONE);
                            } else {
                                infoTaglia.setText("Su questo veicolo risultano " + countTaglie + " taglie");
                            }

                            Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_report_problem_white_18dp);
                            img.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
                            taglia.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                            taglia.setText(segnalazioniTaglieMaster.getItems().get(indexTaglia).getText());
                            coloreTaglia.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(indexTaglia).getColore()));
                            dataTaglia.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(indexTaglia).getData())));
                            // The card is shown only after it has been filled, and keeps its
                            // layout state when its type has no items.
                            cardTaglia.setVisibility(View.VISIBLE);
                        }

                        if (countSegnalazioni > 0) {

                            // Same rule as for the "T" card above.
                            if (countSegnalazioni == 1) {
                                segnSucc.setVisibility(View.GONE);
                                segnPrec.setVisibility(View.GONE);
                            } else {
                                infoSegn.setText("Su questo veicolo risultano " + countSegnalazioni + " segnalazioni");
                            }

                            Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_flash_on_white_24dp);
                            img.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
                            segnalazione.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                            segnalazione.setText(segnalazioniTaglieMaster.getItems().get(indexSegnalazione).getText());
                            coloreSegn.setText(BaseAction.fromHtml("<b>Colore:</b> " + segnalazioniTaglieMaster.getItems().get(indexSegnalazione).getColore()));
                            dataSegn.setText(BaseAction.fromHtml("<b>Data:</b> " + BaseAction.formatData(segnalazioniTaglieMaster.getItems().get(indexSegnalazione).getData())));
                            cardSegn.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targa, userToken);

        } catch (Exception e) {
            // Only exceptions thrown while creating or launching the task are caught and printed
            // here; anything thrown inside receiveData happens later, outside this try block.
            e.printStackTrace();
        }

    }

    /**
     * Scans forward from the item after the current cursor for the next item of the given type,
     * moves that type's cursor to it and returns it; if none is found the cursor stays and its
     * value is returned. For types [S, T, S, T] and tipo "T" at cursor 1 it returns 3; called
     * again at 3 the loop finds nothing and 3 comes back. Any tipo other than "T" reads and
     * updates the "S" cursor.
     */
    private int nextElement(String tipo) {

        int init = 0;
        if (tipo.equalsIgnoreCase("T")) {
            init = indexTaglia;
        } else {
            init = indexSegnalazione;
        }

        // When the cursor is already the last index the loop below runs zero times and the cursor
        // is returned as is.
        if (segnalazioniTaglieMaster.getItems().size() > init) {

            for (int i = init + 1; i < segnalazioniTaglieMaster.getItems().size(); i++) {
                if (segnalazioniTaglieMaster.getItems().get(i).getTipo().equalsIgnoreCase(tipo)) {
                    if (tipo.equalsIgnoreCase("T")) {
                        indexTaglia = i;
                    } else {
                        indexSegnalazione = i;
                    }
                    return i;
                }
            }

        }

        return init;
    }

    /**
     * Mirror of nextElement, scanning backward down to index 0; for "T" in [S, T, S, T], cursor 3
     * gives 1, and at 1 no earlier "T" exists so 1 is returned again.
     */
    private int previousElement(String tipo) {

        int init = 0;
        if (tipo.equalsIgnoreCase("T")) {
            init = indexTaglia;
        } else {
            init = indexSegnalazione;
        }

        // A cursor at 0 has nothing before it, so the scan is skipped.
        if (init > 0) {

            for (int i = init - 1; i >= 0; i--) {
                if (segnalazioniTaglieMaster.getItems().get(i).getTipo().equalsIgnoreCase(tipo)) {
                    if (tipo.equalsIgnoreCase("T")) {
                        indexTaglia = i;
                    } else {
                        indexSegnalazione = i;
                    }
                    return i;
                }
            }

        }

        return init;
    }

}
