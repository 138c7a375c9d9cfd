/*
 * Sends a delete request for one item, identified by a token and an item id, to the Infotarga API,
 * and reports to receiveData whether the server answered 200. The response body is never read;
 * only the status code decides the Boolean result.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class InfotargaDeleteUserContent extends AsyncTask<String, Integer, Boolean> implements CallbackReceiver {

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        // esito stays false on any exception or non-200 status, so false covers both network
        // errors and server refusals.
        boolean esito = false;
        try {
            connection = (HttpURLConnection) new URL("https://infotarga.example/api/delete").openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // params[0] is the token and params[1] the item id; a shorter array throws
            // ArrayIndexOutOfBoundsException, which the generic catch records in Crashlytics, and
            // the result is false.
            String token = params[0];
            String idItemForm = params[1];
            String postData = "token=" + token;
            postData += "&idItem=" + idItemForm;
            int postDataLenght = postData.getBytes().length;
            connection.setFixedLengthStreamingMode( postDataLenght );
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(postData);
            out.close();
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                esito = true;
            }
        } catch (IOException ex) {
            // IOExceptions, including timeouts after 10 seconds, are only logged, while other
            // exceptions go to Crashlytics.
            Log.e("ERRORE", "Problema con la rete");
        }  catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return esito;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        receiveData(aBoolean);
    }

    @Override
    public abstract void receiveData(Object object);
}
