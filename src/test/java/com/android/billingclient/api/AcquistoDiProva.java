package com.android.billingclient.api;

/**
 * Test code only: lets the billing stand-in's purchase flow buy, as a paying user's would.
 */
public class AcquistoDiProva {

    public static void pagato(boolean pagato) {
        BillingClient.paid = pagato;
    }
}
