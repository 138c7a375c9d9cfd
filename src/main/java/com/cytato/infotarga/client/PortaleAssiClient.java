package com.cytato.infotarga.client;

import android.os.AsyncTask;

import com.cytato.infotarga.domain.Constants;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the plate's insurance from the portale: expiry (scad), company code (comp) and policy
 * number (numP). ass becomes 0 while the policy runs, 1 once it has expired and -1 when no policy
 * can be read. Params: targa, tipo.
 */
public abstract class PortaleAssiClient extends AsyncTask<String, Integer, InfotargaResponseBean> implements CallbackReceiver {

    @Override
    protected InfotargaResponseBean doInBackground(String... params) {
        InfotargaResponseBean responseBean = PortaleClasseClient.leggiPortale("assicurazione?targa=" + params[0] + "&tipo=" + params[1]);
        // merge() takes ass only from this origin.
        responseBean.setOrigin("ASSI");
        responseBean.setAss(-1);
        try {
            Date scadenza = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).parse(responseBean.getScad().trim());
            responseBean.setAss(scadenza.before(new Date()) ? 1 : 0);
            // The portale gives the company as its numeric code; an unknown code keeps the number.
            String compagnia = Constants.DICTIONARY_COMP.get(Integer.parseInt(responseBean.getComp().trim()));
            if (compagnia != null) {
                responseBean.setComp(compagnia);
            }
        } catch (Exception e) {
            // No readable expiry: ass stays -1. A company that is already a name stays as it is.
        }
        return responseBean;
    }

    @Override
    protected void onPostExecute(InfotargaResponseBean responseBean) {
        receiveData(responseBean);
    }

    @Override
    public abstract void receiveData(Object data);
}
