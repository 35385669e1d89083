/*
 * Builds the change-password screen from a layout and view ids resolved by name through MResource,
 * then binds the account, old, new and repeat password fields and the submit button. The shared
 * GameSDK instance is pointed at this activity and fragment and set as the button's click
 * listener, so the submit logic runs there and can read the field values through the public
 * getters. The server reply comes back to isSuccess, which shows the status and message in a
 * toast.
 */
package com.syvinia.preferences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import generalClass.GameSDK;
import generalClass.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

	EditText changeNormalAcc, oldPassword, newPassword, repeatNewPassword;
	Button changePassword;

	TextView popUpAgreementWebView;

	/**
	 * Every instance of this fragment holds the same GameSDK singleton, so the most recent call to
	 * setGameSDK decides which fragment it works with.
	 */
	private GameSDK gameSDK = GameSDK.getInstance();

	public static Fragment newInstance() {
		return new ChangePasswordFragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, so it is restored when this fragment returns to the
		// front after another screen.
		getActivity().setTitle("更改密碼");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Uses the view's window token, so it only works once the view is attached to a window.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and ids are found by name at runtime, so a renamed resource fails here or yields
		// a null view instead of failing at build time.
		View view = inflater.inflate(MResource.getIdByName(
				getActivity().getApplicationContext(), "layout", "pref_change_password_new"), container,
				false);

		changeNormalAcc = (EditText) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "changeNormalAcc"));
		oldPassword = (EditText) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "oldPassword"));
		newPassword = (EditText) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "newPassword"));
		repeatNewPassword = (EditText) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "repeatNewPassword"));
		changePassword = (Button) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "changePassword"));

		popUpAgreementWebView = (TextView) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id", "popUpAgreementWebView"));

		popUpAgreementWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both arguments are key names handed to the layout's web view helper, not the URL
				// and title text themselves.
				gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic");
			}
		});

		// Must run after changePassword is assigned above, because it attaches the listener to
		// that button.
		sendOnClickChangePassword();
		hideKeyboard(view);
		return view;
	}

	/**
	 * Registers this fragment and its activity with the shared SDK, so the SDK's later work is
	 * tied to this instance.
	 */
	public void setGameSDK() {
		gameSDK.setContext(getActivity());
		gameSDK.setFragment(this);
	}

	public String getNormalAcc() {
		return changeNormalAcc.getText().toString();
	}

	public String getOldPassword() {
		return oldPassword.getText().toString();
	}

	public String getNewPassword() {
		return newPassword.getText().toString();
	}

	public String getRepeatNewPassword() {
		return repeatNewPassword.getText().toString();
	}

	public void isSuccess(JSONObject jsonObj) throws JSONException {
		// The status arrives as a string and is parsed, so a non-numeric value throws
		// NumberFormatException and a missing key throws JSONException.
		int status = Integer.parseInt(jsonObj.getString("status"));
		String message = jsonObj.getString("msg");

		// A status of 1 also shows the account typed in changeNormalAcc, read at the moment the
		// reply arrives.
		if (status == 1) {
			Toast.makeText(getActivity(), "狀態:" + status + "  訊息:  " + message + " 帳號:"
					+ getNormalAcc(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "狀態:" + status + "  訊息:  " + message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void sendOnClickChangePassword() {
		setGameSDK();
		changePassword.setOnClickListener(gameSDK);
	}
}
