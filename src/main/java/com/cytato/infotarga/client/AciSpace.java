/*
 * Fetches registry data for one plate from the ACI visuraTarga REST endpoint on a background
 * thread and hands an InfotargaResponseBean to receiveData on the main thread. doInBackground
 * seeds the bean with an origin and -1 markers, then performs one authenticated GET. On a 200 it
 * maps the Gson-parsed Aci1ResponseBean onto the bean, while a 401 or any other status puts a
 * user-facing message in the tela field instead. Callers pass exactly three strings to execute
 * (plate, series, token), and subclasses supply receiveData.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.cytato.infotarga.domain.bean.Aci1ResponseBean;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;
import com.cytato.infotarga.util.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class AciSpace extends AsyncTask<String, Integer, InfotargaResponseBean> implements CallbackReceiver {

    @Override
    protected InfotargaResponseBean doInBackground(String... params) {
        // Ass, fur and bollo are set to -1 here and nowhere else in this method, so callers see -1
        // for them on every path.
        InfotargaResponseBean responseBean = new InfotargaResponseBean();
        responseBean.setOrigin("ACI_SPACE");
        responseBean.setAss(-1);
        responseBean.setFur(-1);
        responseBean.setBollo(-1);
        if (params != null) {
            HttpURLConnection connection = null;
            BufferedInputStream bufferedInputStream = null;
            String response = null;
            try {
                // Any argument count other than three returns the bean with only its origin and -1
                // markers set; a null argument below does the same.
                if (params.length != 3) {
                    return responseBean;
                }
                String targa = params[0];
                String serie = params[1];
                String authToken = params[2];

                if (targa == null || serie == null || authToken == null) {
                    return responseBean;
                }

                // Map the plate series to the service's serieTarga code
                if(serie.equals("A") || params[1].equals("R")) {
                    serie = "1";
                } else {
                    // Any other series, for example "B" or an empty string, is sent as code 4.
                    serie = "4";
                }

                // Open connection
                connection = (HttpURLConnection) new URL("https://spt.services.aci.it/servizipratasse/rest/pra/secured/visuraTarga?serieTarga="+serie+"&targa="+targa+"&tracciaChiamata=false").openConnection();
                // The token from params[2] authenticates the call, while the application key
                // header is the same on every request.
                connection.setRequestProperty("X-Token-Id", authToken);
                connection.setRequestProperty("X-Application-Key-Session", "YOUR_APPLICATION_KEY");
                // Both timeouts are 25 seconds; a timeout surfaces as an IOException, which is
                // logged and leaves the bean without vehicle data.
                connection.setReadTimeout(25000);
                connection.setConnectTimeout(25000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                int responseCode = connection.getResponseCode();

                // Only a 200 reads a body; on other codes response stays null, so the mapping
                // block below is skipped and tela carries the message instead.
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                    response = BaseAction.readStream(bufferedInputStream);
                } else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    responseBean.setTela("E' necessario reinserire le credenziali d'accesso di Aci dal menù laterale.");
                }  else {
                    responseBean.setTela("Per continuare ad utilizzare Aci dentro Infotarga è necessario effettuare almeno una ricerca attraverso l'app ufficiale di Aci Space.");
                }

            } catch (IOException ex) {
                // Network failures are only logged, and the bean is still returned with whatever
                // was set before the failure.
                Log.e("ERRORE", "Problema con la rete");
            } finally {
                // Cleanup also runs for the early returns above, where both references are still
                // null, and closes the stream before dropping the connection.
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
            if (response != null) {
                try {
                    Gson gson = new Gson();
                    // Any exception while mapping, such as a NullPointerException from a missing
                    // datiVeicolo, lands in the outer catch, so fields set before it stay set and
                    // later ones stay unset.
                    Aci1ResponseBean aciResponse = gson.fromJson(response, Aci1ResponseBean.class);


                    responseBean.setMar(aciResponse.getDatiVeicolo().getFabbrica());
                    responseBean.setMod(aciResponse.getDatiVeicolo().getTipo());
                    String alimentazione = aciResponse.getDatiVeicolo().getAlimentazione();
                    if(alimentazione !=null && alimentazione.length()>0) {
                        // Keeps the first character and lower-cases the rest, so "DIESEL" becomes
                        // "Diesel"; a null or empty value leaves ali unset.
                        alimentazione = alimentazione.charAt(0) + alimentazione.substring(1).toLowerCase();
                        responseBean.setAli(alimentazione);
                    }
                    responseBean.setCil(aciResponse.getDatiVeicolo().getCilindrata());
                    responseBean.setImm(aciResponse.getDatiVeicolo().getDataPrimaImmatricolazione());
                    // Prefixing an empty string turns whatever type getKw returns into its text
                    // form.
                    responseBean.setKw("" + aciResponse.getDatiVeicolo().getKw());
                    String uso = aciResponse.getDatiVeicolo().getUso();
                    if(uso!= null && uso.length()>0) {
                        uso = uso.charAt(0) + uso.substring(1).toLowerCase();
                        responseBean.setUso(uso);
                    }
                    // On success tela is overwritten with the telaio value; the message branches
                    // never reach here because they leave response null.
                    responseBean.setTela(aciResponse.getDatiVeicolo().getTelaio());
                    if(aciResponse.getDatiVeicolo().getUltimaFormalita()!= null) {
                        String rad = aciResponse.getDatiVeicolo().getUltimaFormalita().getDescrizione();
                        if (rad != null && rad.length() > 0) {
                            rad = rad.charAt(0) + rad.substring(1).toLowerCase();
                        }
                        // Yields text such as "<data> - Descrizione", with the separator added
                        // even when the description is null or empty.
                        responseBean.setRad(aciResponse.getDatiVeicolo().getUltimaFormalita().getData() + " - "+ rad);
                    }
                    // The boolean flag is stored as the string "S" or "N".
                    boolean ultratrentennale = aciResponse.isUltratrentennale();
                    if(ultratrentennale) {
                        responseBean.setUltraTrent("S");
                    } else {
                        responseBean.setUltraTrent("N");
                    }
                    // neopatentati is read from a separate org.json parse of the same body; if the
                    // key is missing or not a boolean, getBoolean throws, the inner catch absorbs
                    // it and neop stays unset while every field set above is kept.
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        boolean neopatentati  = jsonObject.getBoolean("neopatentati");
                        if (neopatentati) {
                            responseBean.setNeop("S");
                        } else {
                            responseBean.setNeop("N");
                        }
                    } catch (Exception ex) {
                        Log.e("", "");
                    }

                } catch (Exception ex) {
                    Log.e("ERRORE", "ACI_SPACE Client -Gson().fromJson");
                }
            }
        }
        return responseBean;
    }

    /**
     * Runs on the main thread with the bean returned by doInBackground, which never returns null.
     */
    @Override
    protected void onPostExecute(InfotargaResponseBean responseBean) {
        receiveData(responseBean);
    }

    @Override
    public abstract void receiveData(Object data);
}
