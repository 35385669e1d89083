/*
 * Wraps the Facebook SDK for the account screens: it logs in through a LoginButton, opens the
 * invite and share dialogs, and shows or hides the login button. initFBSdk must run first, because
 * it creates the one CallbackManager that every login, invite and share callback is registered on.
 * Those callbacks only fire when the host forwards its activity results to onActivityResult. The
 * Facebook id and token of the last successful login stay in fields for GameSDK to read through
 * the getters.
 */
package MGOFacebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import generalClass.GameSDK;
import generalClass.MResource;

import valtavia.FacebookInvitePlugin;
import valtavia.FacebookSharePlugin;

/**
 * Facebook login, invite and share. A login result comes back through the login fragment's
 * onActivityResult to the CallbackManager, and a successful one logs in through
 * GameSDK.authFBLogin() with the Facebook id and access token.
 */
public class MGOFacebook_2 {

    private GameSDK gameSDK;
    private CallbackManager callbackManager;
    private View view;
    /**
     * Read by refreshView; false keeps the login button visible.
     */
    private Boolean hiddenLogin = false;
    private String inviteUrl;
    private String shareUrl;
    private String fbId;
    private String fbAccessToken;

    /**
     * Must come before setLoginButton, invite, share or onActivityResult, since callbackManager
     * stays null until here.
     */
    public void initFBSdk(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    public void setLoginButton(LoginButton loginButton, Fragment fragment) {
        loginButton.setFragment(fragment);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Both values are stored before authFBLogin runs, so getFBid and getFBAccessToken
                // already return this login's values during that call.
                fbId = loginResult.getAccessToken().getUserId();
                fbAccessToken = loginResult.getAccessToken().getToken();
                gameSDK.authFBLogin();
            }

            // Cancel and error do nothing, so fbId and fbAccessToken keep what an earlier
            // successful login left, or null if there was none.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * Every login, invite and share callback hangs on callbackManager, so none of them fires
     * unless the host forwards its result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public String getFBid() {
        return fbId;
    }

    public String getFBAccessToken() {
        return fbAccessToken;
    }

    /**
     * Keeps the login page's view; the login button in it is shown or hidden as the settings say.
     */
    public void showView(LinearLayout facebookLogin, View view) {
        this.view = view;
        refreshView();
    }

    /**
     * Only stores the flag; it takes effect at the next refreshView or showView.
     */
    public void setHiddenLogin(Boolean hiddenLogin) {
        this.hiddenLogin = hiddenLogin;
    }

    public void refreshView() {
        // Nothing to update before showView has stored a view; the flag is applied as soon as one
        // is stored.
        if (view == null) return;
        // The id is looked up by name in the embedding app's package; GONE rather than INVISIBLE
        // also frees the button's space in the layout.
        View loginButton = view.findViewById(MResource.getIdByName(view.getContext(), "id", "facebookAuthLogin"));
        loginButton.setVisibility(hiddenLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * Must be called before invite or share, which read these fields when they build their
     * content.
     */
    public void setUrl(String inviteUrl, String shareUrl) {
        this.inviteUrl = inviteUrl;
        this.shareUrl = shareUrl;
    }

    /**
     * Opens Facebook's invite dialog with the invite link of the settings.
     */
    public void invite(Activity activity, final FacebookInvitePlugin plugin) {
        AppInviteDialog dialog = new AppInviteDialog(activity);
        // Registered on the shared callbackManager, so the plugin hears the dialog's result only
        // through onActivityResult.
        dialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                plugin.onSuccess(result);
            }

            @Override
            public void onCancel() {
                plugin.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                plugin.onError(error);
            }
        });
        dialog.show(new AppInviteContent.Builder().setApplinkUrl(inviteUrl).build());
    }

    /**
     * Opens Facebook's share dialog with the share link of the settings.
     */
    public void share(Activity activity, final FacebookSharePlugin plugin) {
        ShareDialog dialog = new ShareDialog(activity);
        // Same pattern as invite: the plugin gets the share result once the activity result is
        // forwarded to onActivityResult.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                plugin.onSuccess(result);
            }

            @Override
            public void onCancel() {
                plugin.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                plugin.onError(error);
            }
        });
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build());
    }
}
