/*
 * Drives one in-app purchase through IabHelper and reports each outcome to the
 * GoogleBillingPlugin, tagged with a payment type label. setPayment builds the helper and starts
 * setup. When setup succeeds it queries inventory, and the QueryFinishedListener may then launch
 * the purchase flow with mPurchaseFinishedListener. A successful purchase is consumed, and the
 * consume callback stores the result and purchase; isGoogleProductConsumeSuccess then turns them
 * into a status string and starts the game SDK transaction. Server replies come back as JSON
 * through isAddedRecord, isUpdateSuccess and consumeProduct. gameSDK and googleProduct must be set
 * before setPayment, because its first calls dereference them.
 */
package galdeBex;

import LinkedList.GoogleProduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import generalClass.Encrypt;
import generalClass.GameSDK;
import generalClass.MResource;

import nordaTia.IabHelper;
import nordaTia.IabResult;
import nordaTia.Inventory;
import nordaTia.Purchase;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import valtavia.GoogleBillingPlugin;

public class GoogleBillingPayment
{
    private GameSDK gameSDK;
    public void setGameSDK(GameSDK gameSDK){this.gameSDK=gameSDK;}
    public GameSDK getGameSDK(){return gameSDK;}

    private Encrypt encrypt =new Encrypt();

    // Google支付驗證,所需要的公鑰
    private String base64EncodedPublicKey;
    public void setBase64EncodedPublicKey(String base64EncodedPublicKey){this.base64EncodedPublicKey = base64EncodedPublicKey;}
    public String getBase64EncodedPublicKey(){return base64EncodedPublicKey;}

    // region - GoogleProduct -
    // 產品儲存結構
    private GoogleProduct googleProduct;
    public void setGoogleProduct(GoogleProduct googleProduct){this.googleProduct = googleProduct;}
    public GoogleProduct getGoogleProduct(){return googleProduct;}
    /**
     * The ids returned here are the products that setPayment asks the inventory query about.
     */
    public ArrayList<String> getProductList(){return getGoogleProduct().getArrayListId();}
    // endregion

    // 付款資訊
    private Purchase purchase;
    public void setPurchase(Purchase purchase){this.purchase =purchase;}
    public Purchase getPurchase(){return purchase;}
    // 付款結果資訊
    private IabResult iabResult;
    public void setIabResult(IabResult iabResult){this.iabResult = iabResult;}
    public IabResult getIabResult(){return iabResult;}

    // 產品資訊
    private String transactionNumber;
    private String orderId;
    private String purchaseStatus;
    private String purchaseTime;
    /**
     * The timestamp is not kept in this class; it is stored only inside the Encrypt instance.
     */
    public void setTimeStamp(String timeStamp){encrypt.setTimeStamp(timeStamp);}
    public void setPurchaseTime(String purchaseTime){this.purchaseTime =purchaseTime;}
    public String getPurchaseTime(){return purchaseTime;}
    public String getTransactionNumber(){return transactionNumber;}
    public void setTransactionNumber(String transactionNumber){this.transactionNumber=transactionNumber;}
    public void setPurchaseStatus(String purchaseStatus){this.purchaseStatus=purchaseStatus;}
    public String getPurchaseStatus(){return purchaseStatus;}
    public String getBuyProductId(){return getGoogleProduct().getId(0);}  //目前暫定購買第一個商品ID For單次購買

    // 回傳結果給Unity的外掛
    private GoogleBillingPlugin plugin;
    public void setGoogleBillingPlugin(GoogleBillingPlugin plugin) {this.plugin=plugin;}
    public GoogleBillingPlugin getGoogleBillingPlugin(){return plugin;}

    /**
     * The listener exists from construction, but its back-reference to this object is set only by
     * setQueryFinishedListener, which setPayment calls before the query starts.
     */
    QueryFinishedListener mQueryFinishedListener =new QueryFinishedListener();
    public void setQueryFinishedListener(){mQueryFinishedListener.setGoogleBillingPayment(this);}
    public QueryFinishedListener getQueryFinishedListener(){return mQueryFinishedListener;}

    public Context getContext(){return getGameSDK().getContext();}
    public Activity getActivity(){return getGameSDK().getActivity();}

    /**
     * Asks Encrypt for a trade number of length 20 for the given system type.
     */
    public String getTradeNo(String systemType){return encrypt.getTradeNo(systemType, 20);}
    public String encryptXXTEA(String data){return encrypt.encryptXXTEA(data);}

    // 設定收尋得到的商品訊息
    public void setGoogleProductLinkedList(Inventory inventory){getGoogleProduct().setSkuDetails(inventory.getSkuDetails(getGoogleProduct().getId(0)));}
    // 商品清單
    private LinkedList<GoogleProduct> googleProductLinkedList =new LinkedList<GoogleProduct>();
    // 設定商品找資訊對應
    public void setProductFromStringList() throws JSONException
    {
        String[]strings =getContext().getResources().getStringArray(MResource.getIdByName(getContext(), "array", "googlePlayProduct"));
    }
    // 取得商品找資訊對應
    public LinkedList<GoogleProduct> getProductFromStringList() throws JSONException  {return googleProductLinkedList;}
    // 產品ID和其他商品ID逐一加入清單
    private ArrayList<String> skuList;
    public void setProductId(){}
    public ArrayList<String> getProductId(){return skuList;}


    private IabHelper mHelper;
    public void setIabHelper(IabHelper helper) {mHelper=helper;}
    public IabHelper getIabHelper(){return mHelper;}
    // 初始化付款需要的資訊設定
    public void setPayment() throws JSONException
    {
        // The transaction number copied here is later passed as the developer payload when
        // QueryFinishedListener launches the purchase flow.
        setTransactionNumber(getGoogleProduct().getTransactionNumber());
        // Must run before queryInventoryAsync, or the listener's getters would dereference a null
        // payment object.
        setQueryFinishedListener();
        mHelper = new IabHelper(getContext(), getBase64EncodedPublicKey());
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                gameSDK.debug("GoogleProductDebug", "onIabSetupFinished");
                // A setup failure is reported with the helper's response code and message under
                // paymentType[0], and no inventory query is made.
                if (!result.isSuccess()) {getGoogleBillingPlugin().buyItem(result.getResponse(),result.getMessage(),paymentType[0],gameSDK);return;}

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // The true flag asks for product details along with owned purchases, which
                // setGoogleProductLinkedList later reads for the first id.
                mHelper.queryInventoryAsync(true, getProductList(), getQueryFinishedListener());
            }
        });
    }
    // 付款結果監聽，用來接付款結果訊息
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener= new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Called by the purchase flow that QueryFinishedListener launches.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            // A billing failure is forwarded with its own response code, and nothing is consumed.
            if (result.isFailure()) { getGoogleBillingPlugin().buyItem(result.getResponse(),result.getMessage(),paymentType[0],gameSDK);return;}
            // A purchase that fails the payload check is reported with code 2000 and is not
            // consumed.
            if (!verifyDeveloperPayload(purchase)){getGoogleBillingPlugin().buyItem(2000,"Authenticity verification failed.",paymentType[0],gameSDK);return;}

            // Consuming lets the same product be bought again; the outcome arrives in
            // mConsumeFinishedListener.
            mHelper.consumeAsync(purchase,mConsumeFinishedListener);
        }
    };
    // 加入歷程完成
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            // The toast appears on every consume callback, before the helper check or the result
            // is examined.
            Toast.makeText(getContext(), "成功購買物品", Toast.LENGTH_LONG).show();
            if (mHelper == null) return;
            // 將資料存入本地端
            setIabResult(result);
            setPurchase(purchase);
            isGoogleProductConsumeSuccess();
        }
    };

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {return true;}

    /**
     * Reports code 1009 under paymentType[1], together with the stored purchase.
     */
    public void sendNetworkErrorToUnity(){getGoogleBillingPlugin().buyItem(1009, "網路連線不穩", paymentType[1], getPurchase(), gameSDK);}

    public void isAddedRecord(JSONObject jsonObject)
    {
        try {
            // The status arrives as a string and is parsed to an int before it is reported.
            int status = Integer.parseInt(jsonObject.getString("status"));
            String message = jsonObject.getString("msg");
            getGoogleBillingPlugin().buyItem(status,message,paymentType[1],getPurchase(),gameSDK);
            Toast.makeText(getContext(),"狀態:"+status+"  訊息:  "+message,Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            // A missing status or msg key is reported as -100 with a fixed message.
            getGoogleBillingPlugin().buyItem(-100,"No Result Return",paymentType[1],getPurchase(),gameSDK);
        }
    }
    /**
     * Only shows the server's status, message and uid in a toast; if a key is missing, nothing is
     * shown or reported.
     */
    public void isUpdateSuccess(JSONObject jsonObject)
    {
        try {
            int status = Integer.parseInt(jsonObject.getString("status"));
            String message = jsonObject.getString("msg");
            Toast.makeText(getContext(),"狀態:"+status+"  訊息:  "+message+" MGO UID: "+jsonObject.getString("uid"),Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
        }
    }

    private int gameStatus;             // 若遊戲內付款成功，發者狀態
    public void setGameStatus(int gameStatus) {this.gameStatus=gameStatus;}
    public int getGameStatus(){return gameStatus;}
    /**
     * Records the status first, then tells the game SDK to finish the transaction.
     */
    public void successChargeToGame(int gameStatus){setGameStatus(gameStatus);getGameSDK().finishTransaction();}

    public void consumeProduct(JSONObject jsonObject)
    {
        try {
            int status = Integer.parseInt(jsonObject.getString("status"));
            String message = jsonObject.getString("msg");
            Toast.makeText(getContext(),message,Toast.LENGTH_LONG).show();

            // Status 1 reruns the consume-success path using the stored IabResult, which starts a
            // transaction again. Any other status goes to the plugin under paymentType[1].
            if(status==1) { isGoogleProductConsumeSuccess(); return; }
            getGoogleBillingPlugin().buyItem(status,message,paymentType[1],getPurchase(),gameSDK);

        } catch (JSONException e) {
        }
    }

    /**
     * Index 0 labels results from the billing helper; index 1 labels results from server replies.
     */
    private final String paymentType[] ={"GooglePayment","Mgo"};
    // 購買Google成功，加入歷程後觸發
    public void isGoogleProductConsumeSuccess()
    {
        // Needs setIabResult to have run first. Whether or not the result succeeded, the
        // transaction starts afterwards and carries the status set here.
        IabResult iabResult= getIabResult();
        // A successful consume is recorded as status "1".
        if (iabResult.isSuccess()) { gameSDK.debug(paymentType[0], "Consumption successful. Provisioning."); setPurchaseStatus("1"); }
        else
        {
            Toast.makeText(getContext(),"不能成功購買物品 ,Error code : "+iabResult,Toast.LENGTH_LONG).show();
            // 正數錯誤碼轉為負數
            if (iabResult.getResponse() >0) setPurchaseStatus("-"+String.valueOf(iabResult.getResponse()));
            else setPurchaseStatus(String.valueOf(iabResult.getResponse()));
        }
        // 開始交易
        getGameSDK().startTransaction();
        gameSDK.debug(paymentType[0], "End consumption flow.");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////     GUI    ///////////////////////////////////////////////////
    void complain(String message){alert("Error: " + message);}
    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    void alert(String message) {AlertDialog.Builder bld = new AlertDialog.Builder(getContext());bld.setMessage(message);bld.setNeutralButton("OK", null);bld.create().show();}

}
