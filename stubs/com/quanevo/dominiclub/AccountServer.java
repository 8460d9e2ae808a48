package com.quanevo.dominiclub;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the DominiClub account server, which is not here: balances in memory, by user id. */
public class AccountServer {
    private static final Map<String, Long> balances = new HashMap<>();

    public static synchronized void putBalance(String userId, long coins) {
        balances.put(userId, coins);
    }

    public static synchronized long getBalance(String userId) {
        return balances.getOrDefault(userId, 0L);
    }
}
