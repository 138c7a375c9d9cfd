/*
 * Checks BaseAction's plate validity rule, the dictated-plate conversion and the parsing of server
 * dates into day/month/year.
 */
package com.cytato.infotarga.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plate checks and the spoken-plate and date conversions the search and the lists rest on. */
public class BaseActionTest {

    @Test
    public void targaValidaSoloConAlmenoCinqueLettereOCifre() {
        assertTrue(BaseAction.targaIsValid("AB123"));
        assertFalse(BaseAction.targaIsValid("AB12"));
        // A space or a dash makes a plate invalid even when it has enough letters and digits.
        assertFalse(BaseAction.targaIsValid("AB 123"));
        assertFalse(BaseAction.targaIsValid("AB-123CD"));
    }

    @Test
    public void codiceDettatoEDataDelServer() {
        assertEquals("AB123CD", new BaseAction().detectFromCode("ancona bologna 123 como  domodossola"));
        assertEquals("03/11/2026", BaseAction.formatData("2026-11-03T00:00:00.000Z"));
        // A date not in the server's ISO form gives the empty string rather than an error.
        assertEquals("", BaseAction.formatData("03/11/2026"));
    }
}
