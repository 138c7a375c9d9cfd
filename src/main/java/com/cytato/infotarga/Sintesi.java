package com.cytato.infotarga;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads a phrase aloud in Italian with TextToSpeech. The engine starts asynchronously, so
 * startLettura speaks at once when it is ready, or as soon as it becomes ready.
 */
public class Sintesi implements TextToSpeech.OnInitListener {

    private final String frase;
    private final TextToSpeech textToSpeech;
    private boolean pronta = false;
    private boolean richiesta = false;

    public Sintesi(String frase, Context context) {
        this.frase = frase;
        this.textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    public void startLettura() {
        richiesta = true;
        if (pronta) {
            leggi();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.ITALIAN);
            pronta = true;
            if (richiesta) {
                leggi();
            }
        }
    }

    private void leggi() {
        textToSpeech.speak(frase, TextToSpeech.QUEUE_FLUSH, null, "infotarga");
    }
}
