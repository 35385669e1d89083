/*
 * Form fragment for registering a normal account with an account name, password and repeated
 * password. onCreateView binds the fields and submit button, then registers the activity, gameSDK
 * itself as redirect, this fragment and the button with gameSDK. It makes gameSDK the button's
 * click listener and requests account data through getAcc. isSuccess takes a JSON reply, saves it
 * through gameSDK when its status is 1, and shows the status and message in a toast either way.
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
import android.widget.Toast;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNormalAcc extends Fragment {

    Button register, login;
    EditText normalAcc, password, repeatPassword;
    TextView popUpAgreementWebView,accountText;
    
    private GameSDK gameSDK = GameSDK.getInstance();

    public static RegisterNormalAcc newInstance() {
        return new RegisterNormalAcc();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "reg_registerwithnormal_new"), container, false);

        register = (Button)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "inGame"));
        normalAcc = (EditText)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "normalAcc"));
        password = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "password"));
        repeatPassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatPassword"));
        popUpAgreementWebView = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "popUpAgreementWebView"));
        accountText = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "accountText"));

        // Must come after the views are bound, because setGameSDK passes register to setButton and
        // register then gets its listener.
        sendOnClickRegisterData();
        sendAccData();
        popUpAgreementWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
					gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic");
					}
		});
        gameSDK.setFragment(this);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void setGameSDK (){
        gameSDK.setContext(getActivity());
        gameSDK.setRedirect(gameSDK);
        gameSDK.setFragment(this);
        gameSDK.setButton(register);
    }
    public String getNormalAcc() {
    return normalAcc.getText().toString();
    }
    public String getPassword(){
    return password.getText().toString();
    } 
    public String getRepeatPassword(){
    return repeatPassword.getText().toString();
    }  
    public Button getButton(){
    return register;
    }
    /**
     * Fills the account field; calling this before onCreateView would hit a null normalAcc.
     */
    public void setAcc(String acc){
        normalAcc.setText(acc);
    }
    
    /**
     * Reads status as text and parses it, so a reply without status or msg throws JSONException,
     * and one whose status is not integer text, such as "ok", throws NumberFormatException. A
     * reply {"status":"1","msg":"done","uid":"7","gameacc":"a1"} is saved, and its toast shows
     * status 1, the message, uid and account name. For status "2" only status and message appear,
     * and nothing is saved.
     */
    public void isSuccess (JSONObject jsonObj) throws JSONException{
		int status = Integer.parseInt(jsonObj.getString("status"));
		String message = jsonObj.getString("msg");

		if(status == 1){
			// Only a status of 1 leads to the client-side save. On that path uid and gameacc must
			// be present, or the toast line throws JSONException after the save has already
			// happened.
			gameSDK.setSaveInClient(jsonObj);
			Toast.makeText(getActivity(), "狀態:"+status+"  訊息:  "+message+"  Mgouid: "+jsonObj.getString("uid")+"  帳號:"+jsonObj.getString("gameacc"),Toast.LENGTH_SHORT).show();

		}else{
			Toast.makeText(getActivity(), "狀態:"+status+"  訊息:  "+message,Toast.LENGTH_SHORT).show();
		}
	}
    
	public void sendAccData(){
		// A new empty map is made per call, and no parameters are added before getAcc.
		HashMap<String, String> postParam = new HashMap<String, String>();
		setGameSDK ();
		gameSDK.getAcc(postParam);
	}
	public void sendOnClickRegisterData(){
		setGameSDK ();
		register.setOnClickListener(gameSDK);
	}
}
