/*
 * Checks the login screen's pages, the settings it gets from the account server and where its
 * buttons lead, each test on a freshly reset SDK. Screens open through Game.startLogin and are
 * driven with tap and touch, which move the clock two seconds past the previous press. The
 * settings the server sends hold links under base; they drive the news dialog, the stored web
 * links, the preference rows and the install page. Settings cached in MgoConfig let a second
 * screen render without a new request.
 */
package game;

import static game.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.LoginFragment;
import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.loginsdk.register.RegisterVistorAcc;
import com.syvinia.preferences.ChangePasswordFragment;
import com.syvinia.preferences.PlatformActivity;

import generalClass.GameSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    GameSDK sdk;
    /**
     * Links in the settings share this root; cutting off landing.php, the request endpoint, lets
     * them be compared.
     */
    String base = SERVER.getUrl().replace("/landing.php", "");

    @Before
    public void setUp() throws Exception {
        sdk = Game.setUp();
    }

    @Test
    public void opensWithItsTabsAndFetchesSettings() {
        LoginActivity activity = startLogin();

        assertNotNull(view(activity, "backButton"));
        assertNotNull(view(activity, "prefButton"));
        assertTrue(page(activity) instanceof LoginFragment);
        // Opening the screen alone sends a request, so lastRequest is the one that start made.
        assertEquals("7", lastRequest().get("interface"));
        String[] tabs = {"btnVistorLogin", "btnVistorUpgrade", "btnNormalRegister", "btnLogin"};
        Class<?>[] pages = {RegisterVistorAcc.class, LoginWithUpgradeVistor.class, RegisterNormalAcc.class, LoginFragment.class};
        // Each tab swaps the fragment in content_frame and leaves only its own ToggleButton
        // checked, so the inner loop checks all four toggles on every tap.
        for (int i = 0; i < tabs.length; i++) {
            tap(view(activity, tabs[i]));
            assertEquals(pages[i], page(activity).getClass());
            for (String tab : tabs) assertEquals(tab.equals(tabs[i]), ((ToggleButton) view(activity, tab)).isChecked());
        }
    }

    @Test
    public void registerPagesFromNewInstanceShowAgainOnARecreatedScreen() {
        // The second round opens a new LoginActivity; the pages, built fresh each round, must
        // attach to that live activity and not the first.
        for (int round = 0; round < 2; round++) {
            LoginActivity activity = startLogin();
            Fragment[] pages = {RegisterNormalAcc.newInstance(), RegisterVistorAcc.newInstance(), LoginWithUpgradeVistor.newInstance()};
            for (Fragment shown : pages) {
                // Puts the given instance in content_frame under its class name; settle runs the
                // pending transaction before the checks.
                sdk.getRedirect().redirectToFragment(shown, id("id", "content_frame"), shown.getClass().getSimpleName());
                settle();
                assertSame(shown, page(activity));
                assertSame(activity, shown.getActivity());
            }
        }
    }

    @Test
    public void settingsShowTheNewsStoreTheLinksAndOpenTheInstallPage() throws Exception {
        LoginActivity activity = startLogin();

        // The settings reply alone opens the news dialog on /news, stores the agreement and charge
        // links and two preference entries, keeps the Facebook button visible and starts a browser
        // on /install.
        Dialog news = ShadowDialog.getLatestDialog();
        assertEquals(sdk.getMessage("newsTopic"), ((TextView) news.findViewById(id("id", "title"))).getText().toString());
        assertEquals(base + "/news", shadowOf((WebView) news.findViewById(id("id", "webView1"))).getLastLoadedUrl());
        assertEquals(base + "/agreement", activity.getLayout().getWebViewLink("agreementUrl"));
        assertEquals(base + "/charge", activity.getLayout().getWebViewLink("chargeUrl"));
        assertEquals(2, sdk.getMgoConfig().getPrefArray().size());
        assertEquals(View.VISIBLE, view(activity, "facebookAuthLogin").getVisibility());
        Intent browser = started().get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/install", browser.getDataString());
    }

    @Test
    public void cachedSettingsRenderWithoutARequestAndCanHideFacebook() throws Exception {
        startLogin();
        int requests = SERVER.getRequests().size();
        JSONObject settings = sdk.getMgoConfig().getSettings();
        // Changing the cached settings in place is enough: the next screen renders from them
        // without asking the server, shows no news dialog and hides the Facebook button.
        settings.put("forceFacebookHidden", true).put("isPromptUpHotTopic", false);
        // Reset so getLatestDialog stays null unless the second screen opens a dialog of its own.
        ShadowDialog.reset();

        LoginActivity again = startLogin();

        assertEquals(requests, SERVER.getRequests().size());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, view(again, "facebookAuthLogin").getVisibility());
        assertEquals(base + "/agreement", again.getLayout().getWebViewLink("agreementUrl"));
    }

    @Test
    public void installPageStaysClosedWhenHiddenOrAfterTheInstallLink() throws Exception {
        startLogin();
        // Drained so only launches from the calls below count.
        started();
        sdk.getStatistic().setAppInstallUrl(new JSONObject("{\"hidden\":\"true\",\"url\":\"" + base + "/install\"}"));
        // A hidden value of "true" keeps openBrowser from starting anything even though a url is
        // set.
        sdk.getStatistic().openBrowser();
        assertTrue(started().isEmpty());

        sdk.initStatistic();
        // A fresh statistic that has parsed a getAdid view intent likewise starts nothing when the
        // settings are rendered again.
        sdk.getStatistic().parseQueryString(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("game://getAdid?adid=7")));
        sdk.getMgoConfig().renderSetting();
        assertTrue(started().isEmpty());
    }

    @Test
    public void preferenceRowsOpenChangePasswordAndThePlatformPage() {
        LoginActivity activity = startLogin();

        // touch goes through the window, as a finger would; the menu that opens has two rows, the
        // first with the pref_password icon.
        touch(activity, view(activity, "prefButton"));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = menu.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        View row = rows.getView(0, null, menu.getListView());
        assertEquals("更改密碼", ((TextView) row.findViewById(id("id", "title"))).getText().toString());
        assertEquals(id("drawable", "pref_password"),
                shadowOf(((android.widget.ImageView) row.findViewById(id("id", "icon"))).getDrawable()).getCreatedFromResId());
        shadowOf(menu).clickOnItem(0);
        settle();
        assertTrue(page(activity) instanceof ChangePasswordFragment);

        // The action_preferences menu item opens the same list; row 1 starts PlatformActivity,
        // whose content's first child is a WebView on /service.
        shadowOf(activity).clickMenuItem(id("id", "action_preferences"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent platform = started().get(0);
        assertEquals(PlatformActivity.class.getName(), platform.getComponent().getClassName());
        PlatformActivity page = Robolectric.buildActivity(PlatformActivity.class, platform).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "/service", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementLinkOpensTheAgreementDialogOnEachPage() {
        LoginActivity activity = startLogin();
        String[] tabs = {"btnNormalRegister", "btnVistorUpgrade"};
        for (String tab : tabs) {
            tap(view(activity, tab));
            // Each of the two register pages has its own agreement link; the dialog it opens
            // closes from its close_button.
            tap(view(activity, "popUpAgreementWebView"));
            Dialog agreement = ShadowDialog.getLatestDialog();
            assertEquals(sdk.getMessage("agreementTopic"), ((TextView) agreement.findViewById(id("id", "title"))).getText().toString());
            assertEquals(base + "/agreement", shadowOf((WebView) agreement.findViewById(id("id", "webView1"))).getLastLoadedUrl());
            agreement.findViewById(id("id", "close_button")).performClick();
            assertFalse(agreement.isShowing());
        }
    }

    @Test
    public void backButtonBackKeyAndHomeReturnToTheGame() {
        LoginActivity activity = startLogin();
        started();

        // The back button, the back key and the home item each start the game activity and send
        // the plugin's no-argument onResult once, giving three entries.
        touch(activity, view(activity, "backButton"));
        assertTrue(gameStarted());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gameStarted());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(gameStarted());
        assertEquals(java.util.Arrays.asList("onResult()", "onResult()", "onResult()"), results);
    }
}
