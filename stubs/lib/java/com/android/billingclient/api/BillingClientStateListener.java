// Stand-in for the Google Play Billing Library's BillingClientStateListener, written from this app's calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
