/*
 * Parses the purchase JSON that Google Play returns and keeps both the JSON text and its signature
 * as received, so they can be sent on for checking exactly as Play signed them.
 */
package nordaTia;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as Google Play's billing service reports it: the signed JSON and its signature.
public class Purchase
{
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // The opt getters don't throw on a missing key: an absent field reads as an empty string
        // or 0, and only text that is not a JSON object raises JSONException.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
