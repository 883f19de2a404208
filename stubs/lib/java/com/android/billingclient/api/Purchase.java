// Stand-in for the Google Play Billing Library's Purchase, written from this app's calls (a type
// only, in PurchasesUpdatedListener). It cannot be made outside this package, and this stand-in
// never makes one.
package com.android.billingclient.api;

public final class Purchase {

    private Purchase() {
    }
}
