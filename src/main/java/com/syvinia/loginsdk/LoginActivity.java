/*
 * Hosts the login screen. On creation it hands this activity, a new Layout and gameSDK itself (as
 * redirect) to the GameSDK object. It then shows LoginFragment in content_frame and wires the
 * header buttons. Four toggle buttons switch content_frame between the login,
 * visitor-registration, visitor-upgrade and normal-registration fragments, and setButtonFocusColor
 * leaves only the pressed one checked. Back navigation goes through gameSDK's redirect instead of
 * the default activity behaviour, whether it comes from the header arrow, the system back key or
 * the action bar home item. The preferences button and the preferences menu item both open the
 * Layout popup, and every resource id is looked up by name through MResource where it is used.
 */
package com.syvinia.loginsdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.loginsdk.register.RegisterVistorAcc;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends FragmentActivity  {  

    /**
     * Fragments call getGameSDK and getLayout to pick up these same objects, so LoginFragment
     * works against the instance configured in setParameter.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    /**
     * Nothing here puts entries in this map before setParameter passes it to isSettingEnable.
     */
    HashMap<String, String> postParam = new HashMap<String, String>();

    ImageButton backButton,prefButton;
    ToggleButton btnVistorLogin,btnVistorUpgrade,btnLogin,btnNormalRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "loginsdk_login"));
        // setParameter must run before initLoginFragment, because the first fragment switch goes
        // through gameSDK.getRedirect() and the redirect is set in setParameter.
        setParameter();
        initLoginFragment();
        // The header buttons are wired after setContentView because findViewById needs the
        // inflated layout; an id missing from that layout gives null and a NullPointerException at
        // setOnClickListener.
        initHeadingButton();
    }
    public void initHeadingButton(){
        backButton = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "backButton"));
        prefButton = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "prefButton"));
        btnVistorLogin = (ToggleButton) findViewById(MResource.getIdByName(getApplication(), "id", "btnVistorLogin"));
        btnVistorUpgrade = (ToggleButton) findViewById(MResource.getIdByName(getApplication(), "id", "btnVistorUpgrade"));
        btnLogin = (ToggleButton) findViewById(MResource.getIdByName(getApplication(), "id", "btnLogin"));
        btnNormalRegister = (ToggleButton) findViewById(MResource.getIdByName(getApplication(), "id", "btnNormalRegister"));

        // The header back arrow does the same as onBackPressed: it delegates going back to the
        // redirect.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameSDK.getRedirect().redirectToPrevious();
            }
        });
        prefButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPopUpWindow can throw JSONException; the trace is printed and the click then
                // does nothing more.
                try {
                    layout.setPopUpWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Each tab handler first updates the toggle states, then replaces content_frame with a new
        // fragment tagged with its class name. A fresh instance is made on every click, so the
        // fragment's fields start unset each time.
        btnVistorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonFocusColor(btnVistorLogin);
                gameSDK.getRedirect().redirectToFragment(
                        new RegisterVistorAcc(), MResource.getIdByName(getApplication(), "id", "content_frame"), "RegisterVistorAcc");
            }
        });
        btnVistorUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonFocusColor(btnVistorUpgrade);
                gameSDK.getRedirect().redirectToFragment(
                        new LoginWithUpgradeVistor(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginWithUpgradeVistor");
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonFocusColor(btnLogin);
                gameSDK.getRedirect().redirectToFragment(
                        new LoginFragment(), MResource.getIdByName(getApplication(), "id", "content_frame") , "LoginFragment");
            }
        });
        btnNormalRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonFocusColor(btnNormalRegister);
                gameSDK.getRedirect().redirectToFragment(
                        new RegisterNormalAcc(), MResource.getIdByName(getApplication(), "id", "content_frame") ,"RegisterNormalAcc");
            }
        });
    }
    public void initHoverButton(){
    }
    /**
     * All four buttons are cleared before the chosen one is checked; the other order would leave
     * lightButton unchecked when it is in the list. Pressing btnLogin, for example, ends with
     * btnLogin checked and the other three off. The list is rebuilt on each call, so the fields
     * must already be bound by initHeadingButton.
     */
    public void setButtonFocusColor(ToggleButton lightButton){
        LinkedList<ToggleButton> focusButton = new LinkedList<ToggleButton>();
        focusButton.add(btnVistorLogin);
        focusButton.add(btnVistorUpgrade);
        focusButton.add(btnLogin);
        focusButton.add(btnNormalRegister);
        for (int j = 0;j < focusButton.size();j++ ){
            ToggleButton btn = focusButton.get(j);
            btn.setChecked(false);
        }
        lightButton.setChecked(true);
    }
    public void initLoginFragment(){
        // Shows the login form as the starting content, the same fragment that btnLogin leads to.
        gameSDK.getRedirect().redirectToFragment(
                new LoginFragment(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginFragment");
    }
    public GameSDK getGameSDK(){return gameSDK;}
    public Layout getLayout(){return layout;}
    public void setParameter(){
        // gameSDK is passed to itself as redirect, and layout gets a reference back to gameSDK, so
        // the two are linked both ways.
        gameSDK.setContext(this);
        gameSDK.setLayout(layout);
        gameSDK.setRedirect(gameSDK);
        layout.setGameSDK(gameSDK);
        gameSDK.isSettingEnable(postParam);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Hands this activity to gameSDK again on each start, so gameSDK points back at it
        // whenever it returns to the foreground.
        gameSDK.setContext(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MResource.getIdByName(getApplication(), "menu", "main"), menu);
        return true;
    }
    @Override
    public void onBackPressed () {
        // super.onBackPressed is not called, so the system back key neither pops nor finishes
        // anything by itself; what happens is left entirely to redirectToPrevious.
        gameSDK.getRedirect().redirectToPrevious();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The preferences id is resolved by name on each call. android.R.id.home is the platform
        // id of the action bar's up button.
        int actionPreferences = MResource.getIdByName(getApplication(), "id", "action_preferences");
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            gameSDK.getRedirect().redirectToPrevious();
            return true;
        }
        if (itemId == actionPreferences) {
            try {
                layout.setPopUpWindow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        // Items other than home and preferences fall through to the default handling and its
        // return value.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library supply fonts to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
