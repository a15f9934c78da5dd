/*
 * Holds only type and sku; the real class is built from purchase JSON and a signature.
 */
package selredex.payabsent.util;

/**
 * Part of the Google Play billing stand-in: one purchase of a sku.
 */
public class Purchase {
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    private final String itemType;
    private final String sku;

    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + sku;
    }
}
