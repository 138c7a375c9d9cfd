/*
 * Background task that checks for exactly one plate argument and always delivers a freshly
 * constructed, otherwise untouched InfotargaResponseBean to receiveData on the main thread.
 */
package com.cytato.infotarga.client;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytato.infotarga.domain.bean.InfotargaResponseBean;

public abstract class FacileClient extends AsyncTask<String, Integer, InfotargaResponseBean> implements CallbackReceiver {

    @Override
    protected InfotargaResponseBean doInBackground(String... params) {
        InfotargaResponseBean responseBean = new InfotargaResponseBean();
        if (params != null) {
            try {
                // A wrong argument count returns early, and a null params array skips the block;
                // either way the same empty bean is returned.
                if (params.length != 1) {
                    return responseBean;
                }
                String targa = params[0];

            } catch (Throwable t) {
                // Any Throwable, errors included, is reported to Crashlytics instead of ending the
                // background task.
                FirebaseCrashlytics.getInstance().recordException(t);
            }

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
