/*
 * Drives the Facebook sign-in and the invite and share calls through the login screen under
 * Robolectric, against the account server that Game starts. setUp resets the SDK, opens the login
 * activity and drains the started-activity queue, so later checks see only what a test causes.
 * signIn taps the Facebook button and builds the FacebookActivity from the intent the login page
 * started for a result. It fills that screen's edit field, then confirms or backs out, and hands
 * the result back only when the screen finishes. The tests then read the server's last request,
 * the game-start intent and the lines Game's plugin recorded.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import valtavia.FacebookInvitePlugin;
import valtavia.FacebookSharePlugin;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    GameSDK sdk;
    LoginActivity activity;
    /**
     * Each plugin callback appends one label here, so the test checks both which callbacks fired
     * and in what order.
     */
    List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = Game.setUp();
        activity = startLogin();
        // Drains the launches made while the login page opened, so gameStarted later sees only
        // what a test triggers.
        started();
    }

    /** Taps the Facebook button and answers its sign-in screen; the result goes back to the login page. */
    FacebookActivity signIn(String account, boolean ok) {
        tap(view(activity, "facebookAuthLogin"));
        // The Facebook button starts its sign-in screen for a result; the same intent builds that
        // screen here, and its result is routed back to the login page.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> screen = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup();
        ((EditText) screen.get().findViewById(android.R.id.edit)).setText(account);
        if (ok) screen.get().findViewById(android.R.id.button1).performClick();
        else screen.get().onBackPressed();
        // Only a finished screen has a result to deliver; an empty account leaves it open, so
        // nothing reaches the login page.
        if (screen.get().isFinishing()) {
            shadowOf(activity).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
            // Lets the reply to the login request reach the main thread before the caller checks
            // it.
            settle();
        }
        return screen.get();
    }

    @Test
    public void facebookSignInLogsInWithTheFacebookId() {
        signIn("Fan.Of.Games", true);

        assertEquals("14", lastRequest().get("interface"));
        String fbId = lastRequest().get("fbId");
        // The request carries the SDK's current Facebook token, and the account the SDK keeps
        // afterwards is the fbId that request sent.
        assertEquals(sdk.getFBAccessToken(), lastRequest().get("accessToken"));
        assertTrue(gameStarted());
        assertEquals(fbId, sdk.getMgoAcc());
        // The game's plugin gets the uid, the Facebook id as account, "fb" as source and the
        // token, recorded as one line.
        assertEquals("onResult(" + sdk.getMgoUid() + ", " + fbId + ", fb, " + sdk.getMgoToken() + ")", results.get(0));
    }

    @Test
    public void anEmptyOrCancelledSignInSendsNothing() {
        int requests = SERVER.getRequests().size();

        // An empty account keeps the sign-in screen open, and backing out finishes it with
        // RESULT_CANCELED; neither adds a request or a result.
        assertFalse(signIn("", true).isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn("someone", false)).getResultCode());

        assertEquals(requests, SERVER.getRequests().size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void inviteAndShareReportToTheGamesPlugins() {
        FacebookInvitePlugin invite = new FacebookInvitePlugin() {
            public void onSuccess(AppInviteDialog.Result result) { told.add("invite ok"); }
            public void onCancel() { told.add("invite cancel"); }
            public void onError(FacebookException error) { told.add("invite error"); }
        };
        FacebookSharePlugin share = new FacebookSharePlugin() {
            public void onSuccess(Sharer.Result result) { told.add("share ok"); }
            public void onCancel() { told.add("share cancel"); }
            public void onError(FacebookException error) { told.add("share error"); }
        };

        // Each call shows a confirm dialog whose message ends with the action's path; the positive
        // button reports success to the given plugin and the negative one a cancel.
        sdk.getMGOFacebook().invite(activity, invite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/invite"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        sdk.getMGOFacebook().share(activity, share);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/share"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // With both urls set to empty strings, the next invite reports an error to the plugin, the
        // last expected entry.
        sdk.getMGOFacebook().setUrl("", "");
        sdk.getMGOFacebook().invite(activity, invite);

        assertEquals(List.of("invite ok", "share cancel", "invite error"), told);
    }
}
