/*
 * Base activity that creates one BillingProcessor per screen in onCreate and offers subscribe to
 * start a purchase. Whenever billing starts, completes a purchase or restores history, it writes
 * the owned and paid state to App. Activity results go to billing first, and the processor is
 * released on destroy. Subclasses may override the key and product getters, which onCreate and
 * every billing call read.
 */
package com.valtavo.hopper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Base of the screens that can sell the subscription. Billing runs through the Play Store's
 * billing service; the purchase state it reports is recorded in App.
 */
public abstract class InAppBillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /** The app's Play billing public key and subscription, the same for every screen. */
    static final String IAB_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnJIYIM29XEfp63MSVL1VcqCTlIIWft957t5N/Q/+DaM+r9gQbEfuGy9prKw1ZD9xl2mncsuP8Mx4gQYjSkMN0c6kZnzpIhZ2LTvUvqCdlF6sdKbE9V8R2ozqKgfR8AipPMGlwE89jIlGiTV+04zcRYmlfuz0vI5nfKEzCFiPxr3T5sS5O2YjgTQ1/LBW5jiEy6Gxsc2HsCaO7QV8tNb1bHv2yqQaSrgpz06Ytsw1n1Bg2WuqHRlKQqE/83GkZeJ3HAMecXZwhmGeyLN4GngEdqmVdjaOxg3pDQcG9D6rTPGmjEiM672uVazMg8k1StILdEjm4DVjxz3myuxfhDUYFwIDAQAB";
    static final String SUBSCRIPTION_SKU = "hopper_vpn_monthly";

    /**
     * Null before onCreate runs, so subscribe and the billing callbacks rely on onCreate having
     * run first.
     */
    protected BillingProcessor billingProcessor;

    public String getIABPublicKey() {
        return IAB_PUBLIC_KEY;
    }

    public String getSubscriptionSKU() {
        return SUBSCRIPTION_SKU;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingProcessor = new BillingProcessor(this, getIABPublicKey(), this);
    }

    /** Starts the purchase of the subscription. */
    public void subscribe() {
        billingProcessor.subscribe(this, getSubscriptionSKU());
    }

    private void recordSubscription() {
        TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(getSubscriptionSKU());
        boolean subscribed = billingProcessor.isSubscribed(getSubscriptionSKU());
        // Paid requires owned, transaction details present, and a purchase state of
        // PurchasedSuccessfully; owned with no details records subscribed true and paid false.
        App.setSubscription(subscribed, subscribed && details != null
                && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully);
    }

    @Override
    public void onBillingInitialized() {
        // Refreshes the owned purchases from the store before reading them, so the recorded state
        // does not rest only on the cached list.
        billingProcessor.loadOwnedPurchasesFromGoogle();
        recordSubscription();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        recordSubscription();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        recordSubscription();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only logged; the recorded subscription state is left unchanged.
        Log.w("Billing", "billing error " + errorCode, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing handles its own purchase result; any other request reaches the normal handler.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the processor that onCreate created.
        billingProcessor.release();
        super.onDestroy();
    }
}
