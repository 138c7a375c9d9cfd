/*
 * Checks InfotargaResponseBean.merge: a bean from an origin other than ASSI leaves the master's
 * ass as it was, one from ASSI sets it, and a blank mar in the incoming bean keeps the value
 * already merged.
 */
package com.cytato.infotarga.domain.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How the cards' partial answers fold into the master data. */
public class MergeTest {

    private static InfotargaResponseBean risposta(String origine, int ass) {
        InfotargaResponseBean risposta = new InfotargaResponseBean();
        risposta.setOrigin(origine);
        risposta.setAss(ass);
        return risposta;
    }

    @Test
    public void soloLAssicurazioneDecideAssEIVuotiNonCancellano() {
        InfotargaResponseBean master = new InfotargaResponseBean();
        master.setAss(-1);
        InfotargaResponseBean classe = risposta("PORTALE_CLASSE", 0);
        classe.setMar("FIAT");
        master.merge(classe);
        assertEquals(-1, master.getAss());

        InfotargaResponseBean assi = risposta("ASSI", 1);
        assi.setMar("  ");
        // Two spaces count as blank here, so FIAT survives this merge.
        master.merge(assi);
        assertEquals(1, master.getAss());
        assertEquals("FIAT", master.getMar());
    }
}
