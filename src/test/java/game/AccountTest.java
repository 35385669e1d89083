/*
 * Robolectric tests that drive the SDK's login screen through its views and check what reaches the
 * test server, what the game is told and what the SDK stores. Each test starts from Game.setUp and
 * a fresh LoginActivity, and the register and login helpers fill and tap the same fields a player
 * would. Server calls are told apart by their interface parameter: 1 registers, 5 logs in, 6 logs
 * in by token and 8 changes the password, as the assertions below show.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    GameSDK sdk;
    LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        sdk = Game.setUp();
        activity = startLogin();
        started();
    }

    /** Registers the suggested account on the register tab; returns its name. */
    String register(String pwd) {
        // The register tab fills in a suggested account; it is read back so the test can log in
        // with it later.
        tap(view(activity, "btnNormalRegister"));
        String acc = ((android.widget.TextView) view(activity, "normalAcc")).getText().toString();
        type(activity, "password", pwd);
        type(activity, "repeatPassword", pwd);
        tap(view(activity, "inGame"));
        return acc;
    }

    void login(String acc, String pwd) {
        tap(view(activity, "btnLogin"));
        type(activity, "loginAcc", acc);
        type(activity, "loginPassword", pwd);
        tap(view(activity, "normalLogin"));
    }

    @Test
    public void registerFillsInASuggestedAccountAndLogsIn() {
        String acc = register("secret1");

        // Suggested names have the form player followed by digits.
        assertTrue(acc.matches("player\\d+"));
        assertEquals("1", lastRequest().get("interface"));
        // The password is sent as its md5, never as typed; the game's callback then gets uid,
        // account, the source mgo and token in that order.
        assertEquals(GameSDK.md5("secret1"), lastRequest().get("pwd"));
        assertTrue(gameStarted());
        assertEquals(acc, sdk.getMgoAcc());
        assertEquals("onResult(" + sdk.getMgoUid() + ", " + acc + ", mgo, " + sdk.getMgoToken() + ")", results.get(0));
    }

    @Test
    public void unequalPasswordsAreRefusedBeforeRegistering() {
        tap(view(activity, "btnNormalRegister"));
        type(activity, "password", "secret1");
        type(activity, "repeatPassword", "secret2");
        tap(view(activity, "inGame"));

        // Mismatched passwords are refused on the device: the last request is still interface 2,
        // not 1, so no registration went out.
        assertEquals(sdk.getMessage("pwdDoubleError"), toast());
        assertEquals("2", lastRequest().get("interface"));
    }

    @Test
    public void loginSavesTheSessionEncryptedAndClearsTheAdid() {
        String acc = register("secret1");
        String uid = sdk.getMgoUid();
        // Clearing the phone's data drops the session back to the visitor account name; the deep
        // link then sets an adid for the next login to send.
        sdk.clearDataInPhone();
        assertEquals("遊客", sdk.getMgoAcc());
        sdk.getStatistic().parseQueryString(new Intent(Intent.ACTION_VIEW, Uri.parse("game://getAdid?adid=ad42")));
        started();
        results.clear();

        login(acc, "secret1");

        Map<String, String> request = lastRequest();
        assertEquals("5", request.get("interface"));
        // The adid travels inside the extra JSON of the login request and is reset to 0 once the
        // login succeeds.
        assertTrue(request.get("extra").contains("\"adid\":\"ad42\""));
        assertTrue(gameStarted());
        assertEquals(uid, sdk.getMgoUid());
        assertEquals(acc, sdk.getMgoAcc());
        assertEquals("mgo", sdk.getSaveData("source"));
        assertEquals("0", sdk.getStatistic().getAdid());
        assertEquals("onResult(" + uid + ", " + acc + ", mgo, " + sdk.getMgoToken() + ")", results.get(0));
        // The uid saved in the saveDataLocal preferences differs from its plain value.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("saveDataLocal", 0).getString("uid", null);
        assertNotEquals(uid, saved);
        // After clearing, the token reads as 0.
        sdk.clearDataInPhone();
        assertEquals("0", sdk.getMgoToken());
    }

    @Test
    public void loginRefusesMalformedFieldsAWrongPasswordAndAFastSecondTap() {
        String acc = register("secret1");
        started();
        // A malformed account and a malformed password are refused before any request; a wrong
        // password of valid form does reach the server as interface 5, but the game is not
        // started.
        login("ab", "secret1");
        assertEquals(sdk.getMessage("gameaccError"), toast());
        login(acc, "x");
        assertEquals(sdk.getMessage("pwdError"), toast());
        login(acc, "secret2");
        assertEquals("5", lastRequest().get("interface"));
        assertFalse(gameStarted());

        // performClick goes around the tap helper, so this second click comes straight after the
        // failed login and must be turned away with no new request.
        int requests = SERVER.getRequests().size();
        view(activity, "normalLogin").performClick();
        assertEquals(sdk.getMessage("fastRefreshError"), toast());
        assertEquals(requests, SERVER.getRequests().size());
    }

    @Test
    public void visitorLogsInUntilUpgradedAndTheUpgradeKeepsItsUid() {
        register("secret1");
        started();
        tap(view(activity, "btnVistorLogin"));
        tap(view(activity, "inGameVistor"));
        // Visitor login identifies the player by the device's Android id.
        assertEquals(sdk.getAndroidID(), lastRequest().get("deviceId"));
        assertTrue(gameStarted());
        assertEquals("遊客", sdk.getMgoAcc());
        String uid = sdk.getMgoUid(), token = sdk.getMgoToken();

        tap(view(activity, "btnVistorUpgrade"));
        String acc = ((android.widget.TextView) view(activity, "upgradeAcc")).getText().toString();
        assertTrue(acc.matches("player\\d+"));
        type(activity, "upgradePassword", "secret1");
        type(activity, "repeatPassword", "secret1");
        tap(view(activity, "upgradeInGame"));
        // The upgrade sends the visitor's token as oldtoken, and the upgraded account keeps the
        // visitor's uid.
        assertEquals(token, lastRequest().get("oldtoken"));
        assertTrue(gameStarted());
        assertEquals(uid, sdk.getMgoUid());
        assertEquals(acc, sdk.getMgoAcc());

        // Once upgraded, visitor login is refused on the device with isUpgradeError and nothing is
        // sent.
        int requests = SERVER.getRequests().size();
        tap(view(activity, "btnVistorLogin"));
        tap(view(activity, "inGameVistor"));
        assertEquals(sdk.getMessage("isUpgradeError"), toast());
        assertEquals(requests, SERVER.getRequests().size());
    }

    @Test
    public void tokenLoginGoesToTheGameOrBackToTheLoginScreen() {
        String acc = register("secret1");
        results.clear();
        started();

        // authToken checks the saved token with interface 6 and starts the game when the server
        // accepts it.
        sdk.authToken();
        settle();
        assertEquals("6", SERVER.getRequests().get(SERVER.getRequests().size() - 1).get("interface"));
        assertTrue(gameStarted());
        assertEquals("onResult(" + sdk.getMgoUid() + ", " + acc + ", mgo, " + sdk.getMgoToken() + ")", results.get(0));

        // A token the server rejects shows the expired-login message and opens the login screen
        // again.
        sdk.setSaveInClient("token", "expired");
        sdk.authToken();
        settle();
        assertTrue(toast().contains("登入已失效"));
        assertEquals(LoginActivity.class.getName(), started().get(0).getComponent().getClassName());

        // With no saved token at all, the check stops on the device with localTokenDisappearError.
        sdk.clearDataInPhone();
        int requests = SERVER.getRequests().size();
        sdk.authToken();
        assertEquals(sdk.getMessage("localTokenDisappearError"), toast());
        assertEquals(requests, SERVER.getRequests().size());
    }

    @Test
    public void changedPasswordWorksForLoginAndTheOldOneNoLonger() {
        String acc = register("secret1");
        tap(view(activity, "prefButton"));
        // The first item of the preference dialog leads to the change-password form filled in
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        type(activity, "changeNormalAcc", acc);
        type(activity, "oldPassword", "secret1");
        type(activity, "newPassword", "secret2");
        // Checked on the device in this order: the new passwords must match each other, then must
        // differ from the old one; only then is interface 8 sent.
        type(activity, "repeatNewPassword", "secret3");
        tap(view(activity, "changePassword"));
        assertEquals(sdk.getMessage("pwdDoubleError"), toast());
        type(activity, "newPassword", "secret1");
        type(activity, "repeatNewPassword", "secret1");
        tap(view(activity, "changePassword"));
        assertEquals(sdk.getMessage("pwdAllEqualError"), toast());
        type(activity, "newPassword", "secret2");
        type(activity, "repeatNewPassword", "secret2");
        tap(view(activity, "changePassword"));
        assertEquals("8", lastRequest().get("interface"));
        assertTrue(toast().startsWith("狀態:1"));
        started();

        // The old password no longer starts the game; the new one does.
        login(acc, "secret1");
        assertFalse(gameStarted());
        login(acc, "secret2");
        assertTrue(gameStarted());
    }

    @Test
    public void lostConnectionOffersToSendTheSameRequestAgain() throws Exception {
        String acc = register("secret1");
        started();
        int requests = SERVER.getRequests().size();
        // With the server unreachable a login brings up the connection-failed dialog, whose
        // negative button closes it without sending anything.
        serverDown(sdk);

        login(acc, "secret1");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("連線失敗", shadowOf(box).getTitle().toString());
        box.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(box.isShowing());

        login(acc, "secret1");
        // The api url is pointed back at the test server before the positive button retries, which
        // sends exactly one request with the same parameters as the failed one, as kept in
        // getPostParam.
        sdk.getMgoConfig().setApiUrl(SERVER.getUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(requests + 1, SERVER.getRequests().size());
        assertEquals(sdk.getPostParam(), lastRequest());
        assertTrue(gameStarted());
    }
}
