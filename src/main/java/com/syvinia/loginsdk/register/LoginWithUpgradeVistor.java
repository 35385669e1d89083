/*
 * Form fragment for upgrading a visitor account to one with an account name and password.
 * onCreateView inflates the form and binds its fields. Through two send methods it then hands
 * gameSDK the activity, this fragment, gameSDK itself as redirect and the submit button. It makes
 * gameSDK the submit button's click listener and asks it for account data through getAcc with an
 * empty parameter map. Getters expose the entered account, password and repeated password, setAcc
 * writes an account name into the form, and the agreement link opens a web view through gameSDK's
 * layout.
 */
package com.syvinia.loginsdk.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginWithUpgradeVistor extends Fragment {
    Button upgradeInGame;
    EditText upgradeAcc,upgradePassword,repeatPassword;

    TextView popUpAgreementWebView;

    private GameSDK gameSDK = GameSDK.getInstance();

    /**
     * Returns a new instance each time. The activity does not use this; it calls new instead.
     */
    public static LoginWithUpgradeVistor newInstance() {
        return new LoginWithUpgradeVistor();
    }

    public LoginWithUpgradeVistor() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

            @Override          
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "reg_upgradevistoracc_new"), container, false);
            
		upgradeInGame = (Button)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "upgradeInGame"));
		upgradeAcc = (EditText)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "upgradeAcc"));
		upgradePassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "upgradePassword"));
		repeatPassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatPassword"));
		popUpAgreementWebView = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "popUpAgreementWebView"));
		
		// Both calls need the views bound above, because setGameSDK passes upgradeInGame to
		// setButton and the listener is attached to it; run earlier, both would get null.
		sendOnClickRegisterData();
		sendAccData();
		
		popUpAgreementWebView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        // Opens the agreement page through the Layout that gameSDK holds, passing
                        // the two strings exactly as written.
                        gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic");
                    }
                });
		// Registers this fragment once more after setup; gameSDK already received it inside
		// setGameSDK.
		gameSDK.setFragment(this);
		return view;
	}
        public Button getButton(){
            return upgradeInGame;
        }
        public String getNormalAcc() {
            return upgradeAcc.getText().toString();
        }
        public String getPassword(){
            return upgradePassword.getText().toString();
        } 
        public String getRepeatPassword(){
            return repeatPassword.getText().toString();
        }  
        /**
         * Overwrites the account field; calling this before onCreateView would hit a null
         * upgradeAcc.
         */
        public void setAcc(String acc){
            upgradeAcc.setText(acc);
        }
	/**
	 * Called at the start of each send method so gameSDK's context, current fragment and button
	 * refer to this form before the listener is attached or the account request is made.
	 */
	public void setGameSDK (){
            gameSDK.setContext(getActivity());
            gameSDK.setFragment(this);
            gameSDK.setRedirect(gameSDK);
            gameSDK.setButton(upgradeInGame);
	}
	public void sendAccData(){
		// A new empty map is made on each call, and nothing is put into it before getAcc.
		HashMap<String, String> postParam = new HashMap<String, String>();
		setGameSDK ();
		gameSDK.getAcc(postParam);
	}
	public void sendOnClickRegisterData(){
		setGameSDK ();
		upgradeInGame.setOnClickListener(gameSDK);
	}
}
