package nordaTia;

import org.json.JSONException;
import org.json.JSONObject;

// The details of a product, as Google Play's billing service describes it in JSON.
public class SkuDetails
{
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        // Play's formatted price text, such as "NT$30", not a number.
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
