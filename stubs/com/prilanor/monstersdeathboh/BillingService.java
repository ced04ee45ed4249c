/*
 * Stand-in for Android Market in-app billing. Billing can be reached, but no purchase goes through:
 * every request is answered unpaid, so the item stays unowned.
 */
package com.prilanor.monstersdeathboh;

import android.util.Log;

public class BillingService {

    /**
     * @return whether the purchase went through: never.
     */
    public boolean requestPurchase(String itemId, String developerPayload) {
        Log.i("BillingService", "requestPurchase " + itemId + ": unpaid");
        return false;
    }
}
