/*
 * Posts a token as a form field to the data-by-token endpoint on a background thread, reads the
 * body of a 200 reply as text and parses it with Gson into a SegnalazioniResponseBean.
 * onPostExecute hands the result to receiveData, which each concrete subclass supplies, so the
 * caller gets it on the UI thread. A network error, a non-200 status or JSON that will not parse
 * all give a null bean instead of an exception.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.cytato.infotarga.domain.bean.SegnalazioniResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class InfotargaGetDataByTokenClient extends AsyncTask<String, Integer, SegnalazioniResponseBean> implements CallbackReceiver {
    @Override
    protected SegnalazioniResponseBean doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;InputStream in = null;
        String readStream = null;
        try {
            URL url = new URL("https://infotarga.it/api/datiByToken");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            String query="token="+strings[0];
            // Fixed-length mode needs the exact body size in bytes. getBytes and the PrintWriter
            // below both use the platform default charset, so the length matches what is written.
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(query);
            out.close();
            // For any status other than 200, readStream stays null, so Gson is never called and
            // the method returns null.
            if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(urlConnection.getInputStream());
                readStream = BaseAction.readStream(in);
            }
        } catch (IOException e) {
            // An IOException is only logged, while any other exception goes to Crashlytics. In
            // both cases readStream may still be null afterwards.
            Log.e("ERRORE","Problema con la rete");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(urlConnection!=null) {
                urlConnection.disconnect();
            }
        }
        // srb stays null when nothing was read or when the JSON does not parse.
        SegnalazioniResponseBean srb = null;
        if(readStream!=null) {
            try {
                Gson gson = new Gson();
                srb = gson.fromJson(readStream, SegnalazioniResponseBean.class);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return srb;
    }

    @Override
    protected void onPostExecute(SegnalazioniResponseBean segnalazioniResponseBean) {
        // Runs on the UI thread, and receiveData gets either the parsed bean or null.
        this.receiveData(segnalazioniResponseBean);
    }

    @Override
    public abstract void receiveData(Object o);
}
