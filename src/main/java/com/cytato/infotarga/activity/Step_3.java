/*
 * Runs a one-time in-app purchase that turns ads off, using Google Play Billing. On creation it
 * sends a user without a Firebase sign-in to Step_2, shows a connection dialog and starts the
 * billing connection. When setup succeeds, it either grants the item at once because it is already
 * owned, or it loads the product details that the buy button needs. Purchase results come back
 * through onPurchasesUpdated, which acknowledges the purchase and then grants it. Granting stores
 * "removeAds" in the default shared preferences and opens MainActivity.
 */
package com.cytato.infotarga.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.cytato.infotarga.R;

import java.util.ArrayList;
import java.util.List;

public class Step_3 extends Activity implements PurchasesUpdatedListener {

    /**
     * Product details for the no-ads item, filled in by the loadSkuList callback. It stays null
     * until then, so the buy button shows an error snackbar instead of launching the billing flow.
     */
    private SkuDetails skuDetailsNoAds;
    private BillingClient billingClient;
    private ProgressDialog progress;

    /**
     * Shared by alreadyPurchased and loadSkuList and never reset, so MAX_RETRY is one retry budget
     * for both queries together, not a separate budget for each.
     */
    private int retry = 0;
    private static final int MAX_RETRY = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_3);

        // checkIfLogged starts Step_2 but does not finish this activity, so the rest of onCreate
        // still runs and billing setup goes ahead.
        checkIfLogged();
        setupSfondo();
        // The dialog has to exist before setupInAppPurchase, because onBillingSetupFinished
        // dismisses it.
        loadProgressDialog();

        setupInAppPurchase(this);

        Button compra = findViewById(R.id.compra);
        compra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details can be missing because setup failed, the details query has not
                // returned yet, or the query returned no matching product.
                if(skuDetailsNoAds != null) {
                    // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsNoAds)
                            .build();
                    // The outcome arrives asynchronously in onPurchasesUpdated, because
                    // setupInAppPurchase registered this activity as the purchases listener.
                    billingClient.launchBillingFlow(Step_3.this, flowParams);
                }else{
                    Snackbar snack = Snackbar.make(findViewById(R.id.root), "Non è possibile effettuare l'acquisto. Prova più tardi.", Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }
        });

        Button salta = findViewById(R.id.salta);
        salta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Step_3.this, MainActivity.class));
            }
        });
    }

    private void loadProgressDialog() {
        // Indeterminate dialog. It is made cancelable so the user can dismiss it with back before
        // billing setup finishes.
        progress = ProgressDialog.show(Step_3.this, "Connessione" , "Connessione in-app purchease in corso.", true);
        progress.setCancelable(true);
    }

    private void setupSfondo() {
        try{
            // Any exception while setting the background image is logged and swallowed, so
            // onCreate goes on to the billing setup.
            ImageView sfondo = findViewById(R.id.sfondo);
            sfondo.setImageResource(R.drawable.ads);
        }catch (Exception e){
            Log.e("ERR", "Errore immagine");
        }
    }

    private void checkIfLogged() {
        // A null current user means nobody is signed in.
        if(FirebaseAuth.getInstance().getCurrentUser() == null){
            Intent goLoggin = new Intent(this, Step_2.class);
            startActivity(goLoggin);
        }
    }

    private void setupInAppPurchase(final Activity activity) {

        // setListener(this) sends every purchase update to onPurchasesUpdated.
        // enablePendingPurchases lets pending purchases reach that listener, and isNoAdsPurchased
        // filters them out.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The isFinishing check skips dismissing the dialog on an activity that is already
                // going away. The dialog may also have been cancelled by the user already.
                if(progress != null && progress.isShowing() && !isFinishing()) {
                    progress.dismiss();
                }
                // Only an OK result goes on to check ownership or load details. Any other code
                // leaves skuDetailsNoAds null.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    if(alreadyPurchased()){
                        grantItemAndExit();
                    }else {
                        loadSkuList();
                    }

                }else{
                    Snackbar snack = Snackbar.make(findViewById(R.id.root), "Non è possibile effettuare l'acquisto. Prova più tardi.", Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a message is shown here; startConnection is not called again.
                Snackbar snack = Snackbar.make(findViewById(R.id.root), "Non è possibile effettuare l'acquisto. Prova più tardi.", Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }
    
    private boolean alreadyPurchased(){
        // queryPurchases returns synchronously from the client's purchase cache, so the recursive
        // retry below repeats at once with no delay.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = result.getPurchasesList();
        // A null list is retried through recursion. Starting from retry 0, the counter reaches 1,
        // 2 and 3, and the fourth null result returns false. That is at most four queries.
        if(purchases==null){

            //Retry
            if(retry<MAX_RETRY){
                retry++;
                return alreadyPurchased();
            }else {
                return false;
            }

        }else {
            // One qualifying purchase is enough to count as owned.
            for(Purchase purchase : purchases){
                if(isNoAdsPurchased(purchase)){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only the PURCHASED state counts, so pending purchases are not granted. The product id must
     * match the no-ads id exactly.
     */
    private boolean isNoAdsPurchased(Purchase purchase) {
        return purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && "com.cytato.infotarga.noads".equals(purchase.getSku());
    }
    
    /**
     * Requests details for the single no-ads in-app product.
     */
    private void loadSkuList() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("com.cytato.infotarga.noads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                        // Only a null list triggers a retry; the BillingResult code is not
                        // examined. Each retry is a new asynchronous query and draws on the same
                        // counter that alreadyPurchased may have used up.
                        if(skuDetailsList == null){
                            //Retry
                            if(retry<MAX_RETRY){
                                retry++;
                                loadSkuList();
                            }else {
                                Snackbar snack = Snackbar.make(findViewById(R.id.root), "Non è possibile effettuare l'acquisto. Prova più tardi.", Snackbar.LENGTH_LONG);
                                snack.show();
                            }
                        }else {
                            // An empty list, or one without the no-ads id, leaves skuDetailsNoAds
                            // null.
                            for(SkuDetails current: skuDetailsList){
                                if(current.getSku().equals("com.cytato.infotarga.noads")){
                                    skuDetailsNoAds = current;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The grant path runs only when the response is OK and the list is non-null.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            // Any error, including a cancelled purchase flow.
            Snackbar snack = Snackbar.make(findViewById(R.id.root), "Si è verificato un errore durante l'acquisto, riprova più tardi.", Snackbar.LENGTH_LONG);
            snack.show();
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Pending purchases and other products are ignored.
        if (isNoAdsPurchased(purchase)) {
            // Acknowledge purchase and grant the item to the user
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The callback grants the item whatever code the acknowledgement's BillingResult
                // carries.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        grantItemAndExit();
                    }
                });
            }
        }
    }

    /**
     * apply() writes the flag to disk asynchronously. MainActivity is then started, and this
     * activity is not finished.
     */
    private void grantItemAndExit() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("removeAds", true);
        edit.apply();

        Intent start = new Intent(Step_3.this, MainActivity.class);
        startActivity(start);
    }
}
