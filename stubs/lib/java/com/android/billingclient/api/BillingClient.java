// Stand-in for the Google Play Billing Library's BillingClient, written from this app's calls.
// There is no store here: startConnection reports BILLING_UNAVAILABLE (on the main thread) through
// onBillingSetupFinished, and nothing in this stand-in can report or mark a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    /** The response code this stand-in reports. */
    public interface BillingResponseCode {
        int BILLING_UNAVAILABLE = 3;
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        });
    }

    public static class Builder {

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /** The listener is never called: no purchase is ever updated here. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases, where the library's build
         * throws.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
