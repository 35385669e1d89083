/*
 * Runs the SDK once as a game would and prints what it sees instead of asserting. It resets the
 * SDK, registers the Play billing service and a printing IPlugin, opens the login screen, and
 * prints its view tree and each dialog still showing over it. Then it wires a GoogleBillingPayment
 * to the SDK with a printing GoogleBillingPlugin and sets up one product of type getLocalPrice.
 * After the main thread settles, so replies arrive, it prints every request the account server
 * received.
 */
package game;

import static game.Game.*;

import LinkedList.GoogleProduct;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinia.loginsdk.LoginActivity;

import galdeBex.GoogleBillingPayment;

import generalClass.GameSDK;

import java.util.Map;

import nordaTia.Inventory;
import nordaTia.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valtavia.GoogleBillingPlugin;
import valtavia.IPlugin;

/**
 * The start: plays the game's part with Robolectric as the Android host. Run it with
 * mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        GameSDK sdk = Game.setUp();
        // Registered before any billing code binds, so the billing bind intent resolves to the
        // returned PlayStore object.
        installPlayStore();
        // Replaces the recording plugin that Game.setUp installed, so callbacks go to standard
        // output and the results list stays empty.
        sdk.setIPlugin(new IPlugin() {
            public void onResult(String uid, String acc, String from, String token, Context activity) {
                System.out.println("game <- onResult(" + uid + ", " + acc + ", " + from + ", " + token + ")");
            }

            public void onResult() {
                System.out.println("game <- onResult()");
            }
        });

        LoginActivity activity = startLogin();
        System.out.println("== the login screen");
        show(activity.getWindow().getDecorView(), "");
        // getShownDialogs also holds dialogs that have since been dismissed, hence the isShowing
        // check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== a dialog over it");
                show(dialog.getWindow().getDecorView(), "");
            }
        }

        // The payment and the SDK are linked both ways, and its plugin and product are set, all
        // before setPayment runs.
        GoogleBillingPayment payment = new GoogleBillingPayment();
        payment.setGameSDK(sdk);
        sdk.setGoogleBillingPayment(payment);
        payment.setGoogleBillingPlugin(new GoogleBillingPlugin() {
            public void getInventory(Inventory inventory) {
                System.out.println("game <- getInventory: mgo_point_30 costs " + inventory.getSkuDetails("mgo_point_30").getPrice());
            }

            public String buyItem(int code, String msg, String type, Purchase purchase, GameSDK gameSDK) {
                System.out.println("game <- buyItem(" + code + ", " + msg + ", " + type + ", " + purchase + ")");
                return "";
            }

            public String buyItem(int code, String msg, String type, GameSDK gameSDK) {
                System.out.println("game <- buyItem(" + code + ", " + msg + ", " + type + ")");
                return "";
            }
        });
        GoogleProduct product = new GoogleProduct();
        product.addId("mgo_point_30");
        product.setType("getLocalPrice");
        payment.setGoogleProduct(product);
        payment.setPayment();
        // Runs the main-thread work queued so far, so the plugin's output comes before the request
        // list.
        settle();

        System.out.println("== requests the account server received");
        for (Map<String, String> request : SERVER.getRequests()) System.out.println(request);
    }

    /**
     * Prints visible views depth first, one more space of indent per level; a view that is not
     * VISIBLE is skipped together with all its children.
     */
    static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only views whose id belongs to the app's own resource package (top byte 0x7f) are
        // printed, so framework containers show only through their children; a TextView adds its
        // text in quotes.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i), indent + " ");
        }
    }
}
