/*
 * Holds only purchases, with none of the real class's sku details or per-sku lookups.
 */
package selredex.payabsent.util;

import java.util.List;

/**
 * Part of the Google Play billing stand-in: the purchases a query found.
 */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
