/*
 * Sends ten positional strings (token, idItem, targa, colore, tipo, visibility, data, lat, lon and
 * testo) as a form-encoded POST to the update-user-content endpoint on a background thread. The
 * Boolean result is true only when the server answers 200. Network errors, other statuses and
 * missing or null arguments all end in false. onPostExecute forwards that Boolean to receiveData,
 * which each subclass implements, on the UI thread.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class InfotargaSetUserContent extends AsyncTask<String, Integer, Boolean> implements CallbackReceiver {

    @Override
    protected Boolean doInBackground(String... strings) {
        // Starts false, so every path that does not reach the 200 check returns false.
        Boolean ritorno = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL("https://infotarga.it/api/updateUserContent");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Callers must pass the values at exactly these positions, 0 to 9. Fewer arguments
            // raise an out-of-bounds exception, which the generic catch records before false is
            // returned.
            String token = strings[0];
            String idItem = strings[1];
            String targa = strings[2];
            String colore = strings[3];
            String tipo = strings[4];
            String visibility = strings[5];
            String data = strings[6];
            String lat = strings[7];
            String lon = strings[8];
            String testo = strings[9];

            // Each value is form-encoded, so that '&', '=', '+' or '%' typed by the user reach the
            // server as typed.
            String query = "token=" + URLEncoder.encode(token, "UTF-8");
            query += "&idItem=" + URLEncoder.encode(idItem, "UTF-8");
            query += "&targa=" + URLEncoder.encode(targa, "UTF-8");
            query += "&colore=" + URLEncoder.encode(colore, "UTF-8");
            query += "&tipo=" + URLEncoder.encode(tipo, "UTF-8");
            query += "&visibility=" + URLEncoder.encode(visibility, "UTF-8");
            query += "&data=" + URLEncoder.encode(data, "UTF-8");
            query += "&lat=" + URLEncoder.encode(lat, "UTF-8");
            query += "&lon=" + URLEncoder.encode(lon, "UTF-8");
            query += "&testo=" + URLEncoder.encode(testo, "UTF-8");
            // URLEncoder output is ASCII, so getBytes yields one byte per character and the
            // declared length equals what PrintWriter writes.
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(query);
            out.close();
            // Only the status code decides the result; the response body is never read.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ritorno = true;
            }
        } catch (IOException e) {
            Log.e("ERRORE", "Problema con la rete");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }finally {
            if(urlConnection!=null) {
                urlConnection.disconnect();
            }
        }
        return ritorno;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // aBoolean is never null here, because doInBackground always returns a Boolean.
        this.receiveData(aBoolean);
    }

    @Override
    public abstract void receiveData(Object o);
}
