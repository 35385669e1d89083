/*
 * Stand-in for Google Play's billing service (a billing service is not rebuilt here). It serves
 * IInAppBillingService from a small catalogue (play-catalogue.json beside it) and the purchases it
 * has made. Every buy is answered unpaid, as a user who cancels, until a test's own call to
 * setPaying(true); a paid buy comes back as Play's result does, signed data and signature included.
 * Where no device is at hand, the host registers it as the device's Play Store.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {

    static PlayStore current;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>(); // sku: data, signature
    private final KeyPair keys;
    private boolean paying;
    private int orders;

    public PlayStore(Context context) throws Exception {
        this.context = context;
        try (InputStream in = PlayStore.class.getResourceAsStream("play-catalogue.json")) {
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                catalogue.put(items.getJSONObject(i).getString("productId"), items.getJSONObject(i));
            }
        }
        // The key pair is new for each PlayStore, so an app's licence key from the Play Console
        // never verifies these signatures, unlike Play's own results.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        current = this;
    }

    /** Whether the user pays the buys from now on: only a test says so. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        Bundle reply = new Bundle();
        if (ids == null) {
            reply.putInt("RESPONSE_CODE", 5);
            return reply;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String id : ids) {
            if (catalogue.containsKey(id)) details.add(catalogue.get(id).toString());
        }
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        int response = !catalogue.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : 0;
        reply.putInt("RESPONSE_CODE", response);
        if (response == 0) {
            Intent buy = new Intent(context, PlayBuyActivity.class).putExtra("packageName", packageName)
                    .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return reply;
    }

    /** The user's answer on the purchase screen: the result that goes back to the app. */
    synchronized Intent buy(Intent request) throws Exception {
        if (!paying) return new Intent().putExtra("RESPONSE_CODE", 1);
        String data = new JSONObject().put("orderId", "GPA.0000-" + (++orders))
                .put("packageName", request.getStringExtra("packageName"))
                .put("productId", request.getStringExtra("sku"))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", request.getStringExtra("developerPayload"))
                .put("purchaseToken", UUID.randomUUID().toString()).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(request.getStringExtra("sku"), new String[]{data, signature});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            try {
                if (new JSONObject(purchase.getValue()[0]).getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(purchase.getKey());
                    return 0;
                }
            } catch (JSONException e) {
                return 6;
            }
        }
        return 8;
    }
}
