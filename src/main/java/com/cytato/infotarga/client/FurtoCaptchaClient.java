/*
 * Makes two HTTP GETs off the main thread. The first page only supplies the session cookie; the
 * second request, sent with that cookie, returns the captcha image tied to that session. Each
 * connection has 25-second connect and read timeouts. Any exception is logged and swallowed, and
 * the bean always reaches receiveData through onPostExecute, on the main thread, with subclasses
 * supplying receiveData.
 */
package com.cytato.infotarga.client;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.cytato.infotarga.domain.bean.PrepareBeanFurto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * First step of the theft check: opens a crimnet session and loads its captcha. The bean holds the
 * session as a whole cookie ("PHPSESSID=..."), which FurtoClient sends back, and the captcha
 * image. When either cannot be had the bean is marked erroreRicerca.
 */
public abstract class FurtoCaptchaClient extends AsyncTask<Void, Void, PrepareBeanFurto> implements CallbackReceiver {

    private static final String CRIMNET = "https://crimnet.dcpc.interno.gov.it/crimnet/";

    @Override
    protected PrepareBeanFurto doInBackground(Void... params) {
        PrepareBeanFurto bean = new PrepareBeanFurto();
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // The page body is never read; this request is made only for its Set-Cookie headers.
            connection = (HttpURLConnection) new URL(CRIMNET + "ricerca-targhe-telai-rubati-smarriti").openConnection();
            connection.setReadTimeout(25000);
            connection.setConnectTimeout(25000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Header names are compared ignoring case. The status line's null key is skipped,
                // because equalsIgnoreCase(null) is false.
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String cookie : header.getValue()) {
                            if (cookie.startsWith("PHPSESSID=")) {
                                // Keeps only "PHPSESSID=value" and drops attributes such as the
                                // path. If several cookies match, the last one wins.
                                bean.setPHPSESSID(cookie.split(";")[0]);
                            }
                        }
                    }
                }
            }
            connection.disconnect();

            // Without a session the captcha is not requested, since it would not belong to any
            // session FurtoClient could use.
            if (bean.getPHPSESSID() != null) {
                connection = (HttpURLConnection) new URL(CRIMNET + "it/veicoli/captcha.php").openConnection();
                connection.setReadTimeout(25000);
                connection.setConnectTimeout(25000);
                // Sending the cookie ties the captcha image to the session just opened.
                connection.setRequestProperty("Cookie", bean.getPHPSESSID());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new BufferedInputStream(connection.getInputStream());
                    // null when the bytes are not an image
                    bean.setCaptcha(BitmapFactory.decodeStream(in));
                }
            }
        } catch (Exception ex) {
            Log.e("FURTO", "Errore captcha furto");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The outcome rests on the captcha alone. A missing cookie, a non-200 status or bytes that
        // are not an image all leave it null and mark the search as failed.
        bean.setErroreRicerca(bean.getCaptcha() == null);
        return bean;
    }

    @Override
    protected void onPostExecute(PrepareBeanFurto prepareBeanFurto) {
        // AsyncTask runs this on the main thread, so receiveData may update views directly.
        receiveData(prepareBeanFurto);
    }

    @Override
    public abstract void receiveData(Object data);
}
