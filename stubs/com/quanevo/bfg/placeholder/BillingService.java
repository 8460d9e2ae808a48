package com.quanevo.bfg.placeholder;

import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which is not here. It answers unpaid: no purchase goes
 * through, so there is nothing to consume or acknowledge. Only a test's own call to markPaid makes
 * a purchase token paid. Its answers go to the log.
 */
public class BillingService {
    private static final String TAG = "BillingService";
    private final Set<String> m_paidTokens = new HashSet<>();

    public void markPaid(String purchaseToken) {
        m_paidTokens.add(purchaseToken);
    }

    public void requestDetails(String[] itemIds) {
        Log.i(TAG, "No details for " + Arrays.toString(itemIds));
    }

    public void purchase(String itemId, String payload) {
        Log.i(TAG, "Unpaid: " + itemId);
    }

    public void consume(String purchaseToken) {
        Log.i(TAG, (m_paidTokens.remove(purchaseToken) ? "Consumed: " : "Nothing to consume: ") + purchaseToken);
    }

    public void acknowledge(String purchaseToken) {
        Log.i(TAG, (m_paidTokens.contains(purchaseToken) ? "Acknowledged: " : "Nothing to acknowledge: ") + purchaseToken);
    }
}
