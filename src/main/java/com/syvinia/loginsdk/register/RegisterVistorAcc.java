/*
 * Fragment with a single button for creating a visitor account. onCreateView binds the button,
 * hands gameSDK the activity, this fragment, gameSDK itself as redirect and the button, then makes
 * gameSDK the button's click listener. isSuccess reads a JSON reply, saves it only when its status
 * is 0, and shows a toast either way.
 */
package com.syvinia.loginsdk.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import generalClass.GameSDK;
import generalClass.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVistorAcc extends Fragment{
    Button registerVistor;
    private String vistorAcc;
    private GameSDK gameSDK = GameSDK.getInstance();

    public static RegisterVistorAcc newInstance() {
        return new RegisterVistorAcc();
    }

    public RegisterVistorAcc() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public Button getButton(){
	return registerVistor;
    }
    public void setGameSDK (){
		gameSDK.setContext(getActivity());
		gameSDK.setFragment(this);
		gameSDK.setRedirect(gameSDK);
		gameSDK.setButton(registerVistor);
    }

@Override
public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "reg_registerwithvistor_new"), container, false);
		
	registerVistor = (Button)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "inGameVistor"));
	// Runs after registerVistor is bound, so gameSDK receives the real button rather than null.
	sendOnClickRegisterData();

	gameSDK.setFragment(this);
	return view;
}

	/**
	 * Success here means status 0, not 1 as in RegisterNormalAcc. A reply
	 * {"status":"0","msg":"ok","uid":"9"} is saved and its toast shows the uid; status "1" only
	 * shows status and message. A missing key throws JSONException, and a status that is not
	 * integer text throws NumberFormatException.
	 */
	public void isSuccess (JSONObject jsonObj) throws JSONException{
		int status = Integer.parseInt(jsonObj.getString("status"));
		String message = jsonObj.getString("msg");
		
		if(status == 0){
			gameSDK.setSaveInClient(jsonObj);
			Toast.makeText(getActivity(), "狀態:"+status+"  訊息:  "+message+"  Mgouid: "+jsonObj.getString("uid"),Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getActivity(), "狀態:"+status+"  訊息:  "+message,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only stores the value in vistorAcc; nothing in the view shows it.
	 */
	public void setAcc(String acc){vistorAcc = acc;}
    
	public void sendOnClickRegisterData(){
		setGameSDK ();
		registerVistor.setOnClickListener(gameSDK);
	}
	
}
