/*
 * Login form fragment shown inside LoginActivity's content_frame. On creation it starts the
 * Facebook SDK through the MGOFacebook_2 helper, and the view step binds the account field,
 * password field and Facebook login button. On every resume it swaps in the activity's GameSDK and
 * Layout, registers itself and its login button with gameSDK, and makes gameSDK the button's click
 * listener. getNormalAcc and getPassword expose the current field text, and activity results are
 * forwarded to the Facebook helper.
 */
package com.syvinia.loginsdk;

import MGOFacebook.MGOFacebook_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import java.util.HashMap;

public class LoginFragment extends Fragment {

    Button login;
    Button upgradeAccFromLogin;
    LinearLayout facebookLogin;
    ImageButton googleLogin;
    EditText normalAcc, password;
    ImageView gameoneImage;
    LinearLayout cornersId,thirdPartyIcon;
    TextView thirdPartyText;

    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    HashMap<String, String> postParam = new HashMap<String, String>();

    private	String 	requestId;

    LoginButton loginButton;
    /**
     * Taken from the object that GameSDK.getInstance() returns at field setup, before setParameter
     * replaces gameSDK with the activity's instance.
     */
    private MGOFacebook_2 mgoFacebook = gameSDK.getMGOFacebook();
    public static Fragment newInstance() {
        return new LoginFragment();
    }
    @Override 
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    	// getActivity() is usable here because onCreate runs after the fragment is attached; this
    	// runs before onCreateView passes the login button to the same helper.
    	mgoFacebook.initFBSdk(this.getActivity());
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // setParameter runs on resume, after onCreateView has bound login, so setButton and
        // setOnClickListener get the real button rather than null; both steps repeat on each
        // resume.
        setParameter();
        sendOnClickRegisterData();
    }
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_login_newfragment"), container, false);

        login = (Button)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "normalLogin"));
        normalAcc = (EditText)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "loginAcc"));

        password = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "loginPassword"));

        thirdPartyText = (TextView)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "thirdPartyText"));
        
        loginButton =  (LoginButton)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "facebookAuthLogin" )); 
        
        mgoFacebook.setLoginButton(loginButton,this);
        
        mgoFacebook.showView(facebookLogin, view);
        return view;
    }
    public void setImageWidth(){
        int imageWidth = gameoneImage.getWidth();
    }

    public void setParameter(){
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // LoginActivity.
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
        gameSDK.setButton(login);
        mgoFacebook.setGameSDK(gameSDK);
    }
    public String getNormalAcc() {
        // Reads the field's text at call time; an empty field gives an empty string.
        return normalAcc.getText().toString();
    }
    public String getPassword(){
        return password.getText().toString();
    }
    public void sendOnClickRegisterData(){
        // gameSDK is itself a View.OnClickListener, so tapping login is handled inside gameSDK.
        login.setOnClickListener(gameSDK);
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The result is passed on after the default handling, so the helper sees results of
    	// activities started from this fragment, such as the Facebook login.
    	mgoFacebook.onActivityResult( requestCode,  resultCode,  data);
	}
}
