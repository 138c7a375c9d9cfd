package com.cytato.infotarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.db.DbManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RisultatoActivityTest extends ProvaBase {

    private RisultatoActivity risultato;

    private String testo(int id) {
        return ((TextView) risultato.findViewById(id)).getText().toString();
    }

    private boolean visibile(int id) {
        return risultato.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the plate on the search screen, as a user does, and opens the results it starts. */
    private void cerca(String targa) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((EditText) main.findViewById(R.id.targa)).setText(targa);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RisultatoActivity.class.getName(), intent.getComponent().getClassName());
        risultato = Robolectric.buildActivity(RisultatoActivity.class, intent).setup().get();
    }

    @Test
    public void unaTargaNotaMostraDatiAssicurazioneESegnalazioni() {
        cerca("AB123CD");
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        assertEquals("FIAT", testo(R.id.mar));
        assertEquals("PANDA", testo(R.id.mod));
        assertEquals("51", testo(R.id.kw));
        assertEquals("69", testo(R.id.cav));
        assertEquals("EURO 6", testo(R.id.eur));
        assertEquals("Autorizzati alla guida", testo(R.id.neop));
        assertEquals("effettua il login Aci dal menù laterale", testo(R.id.telaio));

        attendi("assicurazione", () -> visibile(R.id.result_assi));
        String assi = testo(R.id.assicurazione);
        assertTrue(assi, assi.startsWith("Assicurazione attiva presso: GENERALI"));
        assertTrue(assi, assi.contains("Numero Polizza: PL0012345"));

        attendi("segnalazioni", () -> visibile(R.id.card_segn) && visibile(R.id.card_taglia));
        assertTrue(testo(R.id.segnalazione).startsWith("Auto ferma da giorni"));

        Cursor riga = new DbManager(RuntimeEnvironment.getApplication()).query(null, null);
        assertTrue(riga.moveToFirst());
        assertEquals("AB123CD", riga.getString(riga.getColumnIndex("targa")));
        assertEquals("A", riga.getString(riga.getColumnIndex("tipo")));
        assertEquals(0, riga.getInt(riga.getColumnIndex("assicurata")));
        riga.close();
    }

    @Test
    public void unaTargaSconosciutaMostraDatiNonDisponibili() {
        cerca("ZZ999ZZ");
        attendi("dati veicolo", () -> visibile(R.id.result_datiVeicolo));
        assertEquals("n.d.", testo(R.id.mar));
        assertEquals("n.d.", testo(R.id.neop));
        attendi("assicurazione", () -> visibile(R.id.result_assi));
        assertEquals("Al momento non disponibile", testo(R.id.assicurazione));
    }
}
