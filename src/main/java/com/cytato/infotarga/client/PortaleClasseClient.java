package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the environmental class of a plate (eur), with make, model and fuel, from the portale's
 * service. Params: targa, tipo.
 */
public abstract class PortaleClasseClient extends AsyncTask<String, Integer, InfotargaResponseBean> implements CallbackReceiver {

    static final String PORTALE = "https://www.ilportaledellautomobilista.it/api/";

    @Override
    protected InfotargaResponseBean doInBackground(String... params) {
        InfotargaResponseBean responseBean = leggiPortale("classe?targa=" + params[0] + "&tipo=" + params[1]);
        responseBean.setOrigin("PORTALE_CLASSE");
        return responseBean;
    }

    /**
     * GET of one portale service, whose JSON uses InfotargaResponseBean's names. A failed call, a
     * plate the portale does not know or an unreadable answer give an empty bean, which the cards
     * show as not available.
     */
    static InfotargaResponseBean leggiPortale(String servizio) {
        HttpURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        String response = null;
        try {
            connection = (HttpURLConnection) new URL(PORTALE + servizio).openConnection();
            connection.setReadTimeout(25000);
            connection.setConnectTimeout(25000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                response = BaseAction.readStream(bufferedInputStream);
            }
        } catch (IOException ex) {
            Log.e("ERRORE", "Problema con la rete");
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        InfotargaResponseBean responseBean = null;
        if (response != null) {
            try {
                responseBean = new Gson().fromJson(response, InfotargaResponseBean.class);
            } catch (Exception ex) {
                Log.e("ERRORE", "Portale Client -Gson().fromJson- servizio: " + servizio);
            }
        }
        return responseBean != null ? responseBean : new InfotargaResponseBean();
    }

    @Override
    protected void onPostExecute(InfotargaResponseBean responseBean) {
        receiveData(responseBean);
    }

    @Override
    public abstract void receiveData(Object data);
}
