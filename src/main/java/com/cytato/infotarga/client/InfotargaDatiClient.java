/*
 * Posts a plate and token to the Infotarga data endpoint in the background and passes the
 * Gson-decoded SegnalazioniResponseBean to receiveData on the main thread. A network error, a
 * non-200 status or a parse exception each yield a default-constructed bean instead of decoded
 * data.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.cytato.infotarga.domain.bean.SegnalazioniResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class InfotargaDatiClient extends AsyncTask<String, Integer, SegnalazioniResponseBean> implements CallbackReceiver {

    @Override
    protected SegnalazioniResponseBean doInBackground(String... params) {
        HttpURLConnection connection = null;
        String response = null;
        BufferedInputStream bufferedInputStream = null;
        try {

            // Open connection
            connection = (HttpURLConnection) new URL("https://infotarga.example/api/dati").openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // params[0] is the plate and params[1] the token, both sent unencoded; a shorter array
            // throws inside the try and is only logged, giving the default bean.
            String postData = "targa=" + params[0] + "&token=" + params[1];
            int postDataLenght = postData.getBytes().length;
            // The fixed length is the exact byte count computed above in the platform default
            // charset, which PrintWriter also uses when writing.
            connection.setFixedLengthStreamingMode( postDataLenght );
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(postData);
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // This early return still runs the finally block, so the connection is
                // disconnected.
                return new SegnalazioniResponseBean();
            }
            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            response = BaseAction.readStream(bufferedInputStream);

        } catch (Exception ex) {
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

        SegnalazioniResponseBean result = new SegnalazioniResponseBean();
        if (response != null) {
            try {
                Gson json = new Gson();
                // On a parse exception, result keeps the default bean assigned above.
                result = json.fromJson(response, SegnalazioniResponseBean.class);
            } catch (Exception ex) {
                Log.e("ERRORE", "Infotarga Client -Gson().fromJson- targa: ");
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(SegnalazioniResponseBean segnalazioniResponseBean) {
        receiveData(segnalazioniResponseBean);
    }

    @Override
    public abstract void receiveData(Object data);
}
