package valtavia;

import generalClass.GameSDK;

import nordaTia.Inventory;
import nordaTia.Purchase;

/**
 * Billing hooks for the plugin; each buyItem returns a String result to the caller.
 */
public interface GoogleBillingPlugin {

    /**
     * Call this method to get your inventory.
     */
    void getInventory(Inventory inventory);

    /**
     * Call this method to buy item with upgrade/downgrade
     */
    String buyItem(int billingVersion, String oldSku, String replaceSkusProrationMode, Purchase oldPurchase, GameSDK gameSDK);

    /**
     * Call this method to buy item
     */
    String buyItem(int billingVersion, String sku, String param, GameSDK gameSDK);
}
