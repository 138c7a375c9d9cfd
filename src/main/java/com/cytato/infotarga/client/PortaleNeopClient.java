package com.cytato.infotarga.client;

import android.os.AsyncTask;

import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

/**
 * Reads from the portale whether new drivers may drive the vehicle (neop "S" or "N"), with the
 * power (kw) and the tare (tar) the answer rests on. Param: targa.
 */
public abstract class PortaleNeopClient extends AsyncTask<String, Integer, InfotargaResponseBean> implements CallbackReceiver {

    @Override
    protected InfotargaResponseBean doInBackground(String... params) {
        InfotargaResponseBean responseBean = PortaleClasseClient.leggiPortale("neopatentati?targa=" + params[0]);
        responseBean.setOrigin("PORTALE_NEOP");
        return responseBean;
    }

    @Override
    protected void onPostExecute(InfotargaResponseBean responseBean) {
        receiveData(responseBean);
    }

    @Override
    public abstract void receiveData(Object data);
}
