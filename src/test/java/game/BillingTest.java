/*
 * Robolectric tests of the Google Play billing path, from the game's product request through
 * Play's purchase screen to the server record and the game's callback. Each test logs in as a
 * visitor, then pay sets up GoogleBillingPayment the way a game would; installPlayStore puts a
 * PlayStore in place and setPaying decides whether its purchase screen charges. The plugin writes
 * every call it gets into told, so the assertions compare what the game was told as plain strings.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import LinkedList.GoogleProduct;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.vending.billing.PlayBuyActivity;
import com.android.vending.billing.PlayStore;
import com.syvinia.loginsdk.LoginActivity;

import galdeBex.GoogleBillingPayment;

import generalClass.GameInfo;
import generalClass.GameSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nordaTia.Inventory;
import nordaTia.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valtavia.GoogleBillingPlugin;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    GameSDK sdk;
    Activity game;
    GoogleBillingPayment payment;
    GoogleProduct product;
    List<String> told = new ArrayList<>();

    GoogleBillingPlugin plugin = new GoogleBillingPlugin() {
        public void getInventory(Inventory inventory) {
            told.add("inventory " + inventory.getSkuDetails("mgo_point_30").getPrice() + " " + inventory.getSkuDetails("mgo_point_300").getPrice());
        }

        // Called with a purchase: records the code, the type and the bought sku, or null.
        public String buyItem(int code, String msg, String type, Purchase purchase, GameSDK gameSDK) {
            told.add(code + " " + type + " " + (purchase == null ? null : purchase.getSku()));
            return "";
        }

        // Called without a purchase: records the code, the message and the type, as on a failed
        // setup.
        public String buyItem(int code, String msg, String type, GameSDK gameSDK) {
            told.add(code + " " + msg + " " + type);
            return "";
        }
    };

    @Before
    public void setUp() throws Exception {
        sdk = Game.setUp();
        LoginActivity login = startLogin();
        tap(view(login, "btnVistorLogin"));
        tap(view(login, "inGameVistor"));
        // A plain Activity serves as the game's activity; Play's purchase screen is started from
        // it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        started();
    }

    /** What the game does to ask Play for its products. */
    void pay(String type) throws Exception {
        payment = new GoogleBillingPayment();
        payment.setGameSDK(sdk);
        sdk.setGoogleBillingPayment(payment);
        payment.setGoogleBillingPlugin(plugin);
        payment.setBase64EncodedPublicKey("the game's key from Google Play");
        GameInfo info = new GameInfo();
        info.setRoleId("role7");
        info.setServerId("s1");
        sdk.setGameInfo(info);
        sdk.setActivity(game);
        // setTimeStamp must come before getTradeNo, which builds the trade number from the
        // timestamp, as the last test shows.
        payment.setTimeStamp(sdk.getTimeStamp());
        product = new GoogleProduct();
        // All ids of the googlePlayProduct array are added; the first one is bought, mgo_point_30
        // in these tests.
        for (String id : game.getResources().getStringArray(id("array", "googlePlayProduct"))) product.addId(id);
        product.setType(type);
        product.setGamepoint(30);
        product.setTransactionNumber(payment.getTradeNo("gp"));
        payment.setGoogleProduct(product);
        payment.setPayment();
        settle();
    }

    /** Play's purchase screen answers; the game's activity forwards the result to the helper. */
    void answerPurchase(boolean forward) {
        List<Intent> intents = started();
        // Play's screen is built from the last intent the game started and answers according to
        // setPaying.
        PlayBuyActivity screen = Robolectric.buildActivity(PlayBuyActivity.class, intents.get(intents.size() - 1)).create().get();
        // With forward false the result never reaches the helper, so the purchase stays owned and
        // unconsumed.
        if (forward) {
            payment.getIabHelper().handleActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
                    shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            settle();
        }
    }

    static Dialog lastProgress() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards; it expects at least one ProgressDialog
        // to have been shown.
        for (int i = dialogs.size() - 1; ; i--) if (dialogs.get(i) instanceof ProgressDialog) return dialogs.get(i);
    }

    @Test
    public void localPricesReachTheGame() throws Exception {
        installPlayStore();
        pay("getLocalPrice");
        // Both prices come from the price query of the inventory.
        assertEquals(List.of("inventory NT$30 NT$300"), told);
    }

    @Test
    public void withoutPlayBillingIsUnavailable() throws Exception {
        pay("purchase");
        assertEquals(1, told.size());
        // Without the billing service, setup fails with code 3 and the message from startSetup,
        // reported with the type GooglePayment.
        assertTrue(told.get(0).startsWith("3 Billing service unavailable"));
        assertTrue(told.get(0).endsWith(" GooglePayment"));
    }

    @Test
    public void anUnpaidPurchaseIsReportedAsCancelled() throws Exception {
        installPlayStore();
        pay("purchase");
        answerPurchase(true);
        // An unpaid screen comes back as code 1, reported with the description IabHelper gives
        // that code.
        assertEquals(List.of("1 User canceled GooglePayment"), told);
    }

    @Test
    public void aPaidPurchaseIsConsumedRecordedAndReported() throws Exception {
        PlayStore play = installPlayStore();
        play.setPaying(true);
        pay("purchase");
        answerPurchase(true);

        // A paid purchase makes the server receive interface 9 with the trade number, sku, price,
        // game points, role, the order id as invoice_number and Play's signature.
        Map<String, String> record = lastRequest();
        assertEquals("9", record.get("interface"));
        assertEquals(product.getTransactionNumber(), record.get("transaction_number"));
        assertEquals("mgo_point_30", record.get("productId"));
        assertEquals("NT$30", record.get("amount"));
        assertEquals("30", record.get("gamepoint"));
        assertEquals("role7", record.get("roleId"));
        assertEquals("1", record.get("status"));
        assertEquals(payment.getPurchase().getOrderId(), record.get("invoice_number"));
        assertEquals(payment.getPurchase().getSignature(), record.get("signature"));
        // A progress dialog with transactionInProgress is shown while the record is sent.
        assertEquals(sdk.getMessage("transactionInProgress"), shadowOf((ProgressDialog) lastProgress()).getMessage());
        assertEquals(List.of("1 Mgo mgo_point_30"), told);
        // The purchase was consumed, so Play lists nothing as owned afterwards.
        assertTrue(play.getPurchases(3, null, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void anOwnedProductIsConsumedInsteadOfBoughtAgain() throws Exception {
        PlayStore play = installPlayStore();
        play.setPaying(true);
        pay("purchase");
        answerPurchase(false);

        pay("purchase");
        // With the product still owned, the second pay starts no purchase screen and consumes the
        // earlier purchase instead, telling the game nothing.
        assertTrue(started().isEmpty());
        assertTrue(play.getPurchases(3, null, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertTrue(told.isEmpty());
    }

    @Test
    public void aPurchaseWithNoServerReplyTellsTheGame() throws Exception {
        installPlayStore().setPaying(true);
        pay("purchase");
        serverDown(sdk);
        answerPurchase(true);
        // With the server down, the game is told code 1009 for the paid purchase.
        assertEquals(List.of("1009 Mgo mgo_point_30"), told);
    }

    @Test
    public void followUpCallsSendThePurchasesData() throws Exception {
        installPlayStore().setPaying(true);
        pay("purchase");
        answerPurchase(true);
        told.clear();

        // successChargeToGame sends interface 12 with the same trade number.
        payment.successChargeToGame(1);
        settle();
        assertEquals("12", lastRequest().get("interface"));
        assertEquals(product.getTransactionNumber(), lastRequest().get("transaction_number"));
        sdk.finishGameTransaction();
        settle();
        // finishGameTransaction reports gameStatus 1 and shows the MGO UID.
        assertEquals("1", lastRequest().get("gameStatus"));
        assertTrue(toast().endsWith("MGO UID: " + sdk.getMgoUid()));
        sdk.checkGooglePaymentSign();
        settle();
        List<Map<String, String>> requests = SERVER.getRequests();
        // checkGooglePaymentSign first sends the purchase's original JSON as signedData and then
        // the interface 9 record; the game is then told code 0.
        assertEquals(payment.getPurchase().getOriginalJson(), requests.get(requests.size() - 2).get("signedData"));
        assertEquals("9", lastRequest().get("interface"));
        assertEquals(List.of("0 Mgo mgo_point_30"), told);
    }

    @Test
    public void tradeNumbersHaveAnUpperCasePrefixAndARandomTail() {
        payment = new GoogleBillingPayment();
        payment.setTimeStamp("1797059707");
        Set<Character> tail = new HashSet<>();
        for (int i = 0; i < 400; i++) {
            String number = payment.getTradeNo("gp");
            // For the timestamp 1797059707 each number is GP, then 797059707, then nine characters
            // from a to z and 0 to 9; substring(11) skips the first eleven characters.
            assertTrue(number, number.matches("GP797059707[a-z0-9]{9}"));
            for (char c : number.substring(11).toCharArray()) tail.add(c);
        }
        // 400 numbers give 3600 tail characters, enough for all 36 letters and digits to turn up,
        // which shows the tail is drawn from the whole set.
        assertEquals(36, tail.size());
    }
}
