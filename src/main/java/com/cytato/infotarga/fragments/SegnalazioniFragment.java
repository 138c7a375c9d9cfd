/*
 * Shows the signed-in user's list of entries, fetched with the user token stored in preferences.
 * onCreateView sends the user to Step_2 when no Firebase user is signed in. It then inflates
 * either the ad-free layout or the ad layout with a loaded banner, chosen by the "removeAds"
 * preference. onResume runs once the view exists: it binds the list, the total label and the add
 * button, then starts an asynchronous client. That client's receiveData callback fills the label
 * and the list adapter, or shows a snackbar when no data arrives. The add button opens
 * ItemActivity.
 */
package com.cytato.infotarga.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.ItemActivity;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.Step_2;
import com.cytato.infotarga.adapter.ItemSegnalazioniAdapter;
import com.cytato.infotarga.client.InfotargaGetDataByTokenClient;
import com.cytato.infotarga.domain.bean.SegnalazioniResponseBean;
import com.cytato.infotarga.util.BaseAction;

public class SegnalazioniFragment extends Fragment {

    private Context fragmentContext;
    private FloatingActionButton fab;
    private TextView total;
    private ListView listview;
    private View viewFragmen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Application context is kept so onResume can read preferences without depending on the
        // activity later.
        fragmentContext = getActivity().getApplicationContext();

        // The redirect does not return early, so the layout below is still inflated and returned.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(getActivity(), Step_2.class));
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        boolean removeAds = sharedPreferences.getBoolean("removeAds", false);

        // The preference defaults to false, so the ad layout is used unless "removeAds" was
        // explicitly stored as true.
        if (removeAds) {
            viewFragmen = inflater.inflate(R.layout.fragment_segnalazioni_no_ads, container, false);
        } else {
            viewFragmen = inflater.inflate(R.layout.fragment_segnalazioni, container, false);
            AdView mAdView = viewFragmen.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        return viewFragmen;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the hosting activity to be MainActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        if(actionBar!=null) {
            actionBar.setTitle("Inserimenti");
        }

        // Views are looked up again on every resume; without a view the fields keep whatever they
        // held before.
        if(getView() != null) {
            this.listview = getView().findViewById(R.id.listView_results);
            this.total  = getView().findViewById(R.id.total);
            this.fab = getView().findViewById(R.id.add);
        }

        // An empty default stands for "no token": in that case no request is made and the list
        // keeps its current content.
        String localToken = PreferenceManager.getDefaultSharedPreferences(fragmentContext).getString("userToken","");

        if(!localToken.equalsIgnoreCase("")) {
            try {
                InfotargaGetDataByTokenClient getDataByTokenClient = new InfotargaGetDataByTokenClient() {
                    @Override
                    public void receiveData(Object data) {
                        // Only null data shows the snackbar; a non-null response with null items
                        // leaves the list and total untouched.
                        if (data != null) {
                            SegnalazioniResponseBean segnalazioniList = (SegnalazioniResponseBean) data;
                            if (segnalazioniList.getItems() != null) {
                                String totalResults = getTotalText(segnalazioniList.getItems().size()) + "</small>";
                                total.setText(BaseAction.fromHtml(totalResults));
                                // The adapter receives the root view and the total label as well
                                // as the response, not just the items.
                                ItemSegnalazioniAdapter segnalazioniAdapter = new ItemSegnalazioniAdapter(getActivity(), viewFragmen, total, segnalazioniList);
                                listview.setAdapter(segnalazioniAdapter);
                            }
                        }
                        else{
                            Snackbar.make(viewFragmen, "Dati al momento non disponibili riprova più tardi.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                };
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queuing on the default serial executor; the token is its single parameter.
                getDataByTokenClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Setting the listener on each resume replaces the one set on the previous resume.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ItemActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Picks singular or plural wording: 1 gives "<b>1</b> <small>RISULTATO TROVATO</small>", while
     * 0 or 3 use "RISULTATI TROVATI".
     */
    private String getTotalText(int total){return ((total == 1) ? "<b>" + total + "</b> <small>RISULTATO TROVATO</small>" : "<b>" + total + "</b> <small>RISULTATI TROVATI</small>");}
}
