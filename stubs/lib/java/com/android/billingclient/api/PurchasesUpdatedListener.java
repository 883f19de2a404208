// Stand-in for the Google Play Billing Library's PurchasesUpdatedListener, written from this app's
// calls. This stand-in never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
