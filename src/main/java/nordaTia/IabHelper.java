/*
 * Talks to Google Play's billing service through its AIDL interface: startSetup binds the service
 * and checks support, and queryInventoryAsync, launchPurchaseFlow and consumeAsync then use the
 * bound mService. Setup must have reported success first, because those methods call mService
 * without checking it. A purchase runs in two halves joined by mRequestCode and mPurchaseListener:
 * launchPurchaseFlow stores them and starts Play's screen, and handleActivityResult matches the
 * returned request code and hands the result to the stored listener. Each outcome, errors
 * included, reaches a listener as an IabResult with a response code.
 */
package nordaTia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// The connection to Google Play's in-app billing service, version 3. It binds the service by its
// intent; a device without it finishes setup with "billing unavailable". Queries and consumes run
// in the background and report on the main thread.
public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1003;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Indexed directly by the service's response code, 0 to 8.
     */
    private static final String[] RESPONSE_DESC = {"OK", "User canceled", "Unknown", "Billing unavailable",
            "Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};
    /**
     * Indexed by how far a helper code lies below IABHELPER_REMOTE_EXCEPTION: -1001 is 0, -1002 is
     * 1, -1003 is 2.
     */
    private static final String[] HELPER_DESC = {"Remote exception", "Bad response", "Send intent failed"};

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    Context mContext;
    boolean mDebugLog = false;
    IInAppBillingService mService;
    /**
     * Request code and listener of the purchase in flight; set by launchPurchaseFlow, read and
     * then cleared by handleActivityResult.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    // The account server checks the purchases' signatures (interface 11), so the app's public key
    // from Google Play is not used here.
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept rather than ctx, so the helper holds on to no activity
        // passed in.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    void logDebug(String msg) { if (mDebugLog) Log.d("IabHelper", msg); }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The explicit package makes the intent resolve only to the Play Store's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Checked before binding: with no matching service the listener is told at once with code
        // 3 and nothing is bound.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                // mService is usable only from here on; onServiceDisconnected sets it back to
                // null.
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Asks about API version 3 for in-app items; any non-zero answer is passed on
                    // unchanged as the setup result's code.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response,
                            response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        new AsyncTask<Void, Void, IabResult>() {
            // Created outside doInBackground so that onPostExecute hands the listener this
            // inventory on every path, filled as far as the query got even when it ended in an
            // error.
            final Inventory inv = new Inventory();

            protected IabResult doInBackground(Void... params) {
                try {
                    // Owned purchases are always read first; the price query only follows when
                    // querySkuDetails is true.
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying owned items).");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The data and signature lists are paired by index, entry i of each making one
                    // Purchase; Inventory keeps one purchase per sku.
                    for (int i = 0; i < data.size(); i++) inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    if (!querySkuDetails) return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");

                    Bundle query = new Bundle();
                    // moreSkus is copied into a new ArrayList because the bundle takes an
                    // ArrayList while the caller may pass any List.
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                    Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                    response = details.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying prices of items).");
                    // A JSON error in any entry ends the query with IABHELPER_BAD_RESPONSE;
                    // entries added before it stay in inv.
                    for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                } catch (RemoteException e) {
                    return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
            }

            // Runs on the main thread, so the listener may touch views.
            protected void onPostExecute(IabResult result) {
                listener.onQueryInventoryFinished(result, inv);
            }
        }.execute();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // A non-OK answer means Play would not start the purchase, for example 7, item already
            // owned; the listener then gets a null purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so that handleActivityResult can recognise the
            // result that comes back with this request code.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    // Play's purchase screen answers here; the game's activity forwards its onActivityResult.
    // Returns whether the result was the purchase's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or a second delivery after the listener was cleared, returns
        // false and leaves the result to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before calling out, so each purchase is reported once, even if the listener
        // starts another purchase.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, so the outcome then rests on resultCode
        // alone.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // Example: the user backs out, resultCode is RESULT_CANCELED and the extra is absent,
            // so response is 0 and the listener gets code 1, user canceled; a non-zero response is
            // passed on unchanged.
            listener.onIabPurchaseFinished(new IabResult(
                    response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, null), null);
            return true;
        }
        try {
            // Only the JSON is parsed; the signature is carried along unchecked, as the
            // constructor's comment explains.
            Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    // A null listener consumes without reporting.
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new AsyncTask<Void, Void, IabResult>() {
            protected IabResult doInBackground(Void... params) {
                try {
                    // The purchase token, not the sku, tells Play what to consume; after a
                    // successful consume the item can be bought again.
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
            }

            protected void onPostExecute(IabResult result) {
                // Runs on the main thread; the purchase comes back with the result so one listener
                // can serve several consumes.
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        }.execute();
    }

    public static String getResponseDesc(int code) {
        // Service codes 0 to 8 map straight into RESPONSE_DESC, so 4 gives Item unavailable.
        if (code >= 0 && code < RESPONSE_DESC.length) return RESPONSE_DESC[code];
        // Helper codes -1001 to -1003 index HELPER_DESC by their distance below -1001, so -1002
        // gives index 1, Bad response; anything else, such as 9 or -1004, falls through to the
        // code followed by :Unknown.
        if (code <= IABHELPER_REMOTE_EXCEPTION && code > IABHELPER_REMOTE_EXCEPTION - HELPER_DESC.length) return HELPER_DESC[IABHELPER_REMOTE_EXCEPTION - code];
        return code + ":Unknown";
    }
}
