/*
 * Receives the inventory query that GoogleBillingPayment.setPayment starts and chooses the next
 * step from the product's type string. "getLocalPrice" hands the inventory to the Unity plugin.
 * "purchase" either launches the purchase flow for the first product id or consumes an existing
 * purchase of that id. Every getter reads through the GoogleBillingPayment back-reference, so
 * setGoogleBillingPayment must run first.
 */
package galdeBex;

import LinkedList.GoogleProduct;

import android.app.Activity;

import generalClass.GameSDK;

import nordaTia.IabHelper;
import nordaTia.IabResult;
import nordaTia.Inventory;

public class QueryFinishedListener implements IabHelper.QueryInventoryFinishedListener
{

    private GoogleBillingPayment googleBillingPayment;
    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment){this.googleBillingPayment = googleBillingPayment;}
    public GoogleBillingPayment getGoogleBillingPayment(){return googleBillingPayment;}


    // 查詢結果，回傳Unity端，繼續購買流程
    public void callBackInventory(Inventory inventory) {getGoogleBillingPayment().getGoogleBillingPlugin().getInventory(inventory);}

    public GameSDK getGameSDK(){return getGoogleBillingPayment().getGameSDK();}

    public IabHelper getIabHelper(){return getGoogleBillingPayment().getIabHelper();}

    public Activity  getActivity(){return getGoogleBillingPayment().getActivity();}

    public GoogleProduct getGoogleProduct(){return getGoogleBillingPayment().getGoogleProduct();}

    public String getProductId(){return getGoogleProduct().getId(0);}

    public String getType(){return getGoogleProduct().getType();}

    /**
     * Purchase results are routed to the payment object's listener, which validates and consumes
     * them.
     */
    public IabHelper.OnIabPurchaseFinishedListener getMPurchaseFinishedListener(){return getGoogleBillingPayment().mPurchaseFinishedListener;}

    public String getTransactionNumber() {return getGoogleBillingPayment().getTransactionNumber();}


    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        getGameSDK().debug("GoogleProductDebug","onQueryInventoryFinished");
        // A failed query ends here silently, and nothing is reported to the plugin.
        if (result.isFailure()) return;
        try {

            // Any type other than these two strings leaves the flow without action.
            if("getLocalPrice".equals(getType())) {callBackInventory(inventory);return;}
            if("purchase".equals(getType()))
            {
                // 如果還沒加入記錄
                if(!inventory.hasPurchase(getProductId()))
                {
                    // 叫出Google購買流程
                    getGameSDK().debug("GoogleProductDebug", "SuccessToGetProductList");
                    getGoogleBillingPayment().setGoogleProductLinkedList(inventory);
                    // Uses request code 10001 and passes the transaction number as the developer
                    // payload.
                    getIabHelper().launchPurchaseFlow(getActivity(),getProductId(),10001,getMPurchaseFinishedListener(),getTransactionNumber());

                }
                // 若已經有加入過記錄 則移除，最後無法重複購買
                else getIabHelper().consumeAsync(inventory.getPurchase(getProductId()),null);
            }

        } catch (NullPointerException e) {
            // A null product, inventory, helper or payment object ends the query with only this
            // debug log.
            getGameSDK().debug("GooglePayment","不能獲取ProductList");
        }
    }
}
