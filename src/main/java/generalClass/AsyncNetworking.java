/*
 * Sends one form-encoded POST to the server on a background thread and sends the JSON reply to a
 * handler chosen by the numeric "interface" entry of the request data. A progress dialog is shown
 * before the request and dismissed afterwards, and interface 9 makes it non-cancelable. An empty
 * reply, whether caused by a non-200 status or an exception, triggers the reconnect box, and for
 * interface 9 also a network-error notice to the billing object. Every key of mData is sent as a
 * form field, and "interface" must be present and numeric.
 */
package generalClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.preferences.ChangePasswordFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncNetworking extends AsyncTask<String, String, String> {

	private Context context = null;
	private Fragment fragment = null;
	private HashMap<String, String> mData = null;
	private GameSDK gameSDK = null;
	private Layout layout = null;
	private ProgressDialog dialog;
	private String apiUrl = "https://sdk.vendor.example/service/game/V2/landing.php";
	private Boolean dialogCancelable;
	private String dialogContent;

	public AsyncNetworking(Context context, Fragment fragment,
			HashMap<String, String> mData) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;

		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment,
			HashMap<String, String> mData, GameSDK gameSDK) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;

		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment,
			HashMap<String, String> mData, GameSDK gameSDK, Layout layout) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;

		dialog = new ProgressDialog(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public String getMdata(String key) {
		return mData.get(key);
	}

	public GameSDK getGameSDK() {
		return gameSDK;
	}

	public void setDialogWithInterface() {
		// Reads "interface" from the request data, so a missing or non-numeric value throws here
		// before the dialog is shown.
		switch (Integer.parseInt(getMdata("interface"))) {
		case 9:
			setDialogCancelable(false);
			setDialogContent(getGameSDK().getMessage("transactionInProgress"));
			break;
		default:
			setDialogCancelable(true);
			setDialogContent(getGameSDK().getMessage("inProgress"));
			break;
		}
	}

	public void setDialogCancelable(Boolean isCancel) {
		this.dialogCancelable = isCancel;
	}

	public Boolean getDialogCancelable() {
		return dialogCancelable;
	}

	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	@Override
	protected void onPreExecute() {
		// The cancelable flag and message must be set from the interface code before the dialog is
		// configured and shown.
		setDialogWithInterface();
		dialog.setCancelable(getDialogCancelable());
		dialog.setMessage(getDialogContent());
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		byte[] result = null;
		String resultString = "";
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(getApiUrl());

		try {
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Every key in mData, "interface" included, becomes a form field, in the map's
			// iteration order.
			Iterator<String> it = mData.keySet().iterator();
			String key;

			while (it.hasNext()) {
				key = it.next();
				nameValuePair.add(new BasicNameValuePair(key, mData.get(key)));
			}

			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			// The request target is replaced with the URL from the SDK's config, and connect and
			// read timeouts both use MgoConfig.timeout.
			post.setURI(java.net.URI.create(getGameSDK().getMgoConfig().getApiUrl()));
			HttpConnectionParams.setConnectionTimeout(post.getParams(),
					MgoConfig.timeout);
			HttpConnectionParams.setSoTimeout(post.getParams(),
					MgoConfig.timeout);

			HttpResponse response = client.execute(post);

			StatusLine statusLine = response.getStatusLine();

			// Only a 200 response is decoded as UTF-8. Any other status leaves resultString empty,
			// which onPostExecute treats as a failure.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				result = EntityUtils.toByteArray(entity);
				resultString = new String(result, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("DEBUG_MSG", "network error " + e.toString());
		} finally {
			// Shuts the client down on every path, since each task creates its own client.
			client.getConnectionManager().shutdown();
		}

		return resultString;
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String result) {
		dismissDialog();

		if (result == null || result.equals("")) {
			if (Integer.parseInt(getMdata("interface")) == 9) {
				getGameSDK().getGoogleBillingPayment()
						.sendNetworkErrorToUnity();
			}
			// Uses the layout given to the five-argument constructor.
			layout.renderReConnectBox(getGameSDK());
			return;
		}

		try {
			getGameSDK().debug("DEBUG_MSG", "result : " + result.toString());
			switchToFragment(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void switchToFragment(String result) throws JSONException {
		JSONObject jsonObj = decodeJson(result);

		// The interface code chooses the handler. Codes 1, 3, 4, 5 and 14 all go to
		// GameSDK.isSuccess, 8 goes to the change-password fragment, 9 to 11 go to billing, and
		// any other code is ignored.
		switch (Integer.parseInt(getMdata("interface"))) {

		case 2:
			// Compares by simple class name, so any fragment not named RegisterNormalAcc is cast
			// to LoginWithUpgradeVistor.
			if (fragment.getClass().getSimpleName()
					.equals("RegisterNormalAcc")) {
				RegisterNormalAcc registerNormalAcc = (RegisterNormalAcc) fragment;
				registerNormalAcc.setAcc(jsonObj.getString("id"));
			} else {
				LoginWithUpgradeVistor loginWithUpgradeVistor = (LoginWithUpgradeVistor) fragment;
				loginWithUpgradeVistor.setAcc(jsonObj.getString("id"));
			}
			break;
		case 1:
			getGameSDK().isSuccess(jsonObj);
			break;
		case 6:
			try {
				getGameSDK().verifyTokenFromServer(jsonObj.getString("status"),
						jsonObj.getString("msg"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			// The reply nests JSON as strings: "settings" is parsed from the reply, and
			// "appInstallUrl" is then parsed from inside settings.
			JSONObject settings = decodeJson(jsonObj.getString("settings"));
			JSONObject appInstallUrl = decodeJson(settings
					.getString("appInstallUrl"));
			getGameSDK().getStatistic().setAppInstallUrl(appInstallUrl);
			
			getGameSDK().getMgoConfig().setSettings(settings);
			// Settings are stored before renderSetting is called, which lets rendering use the new
			// values.
			getGameSDK().getMgoConfig().renderSetting();
			break;
		case 8:
			ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) fragment;
			changePasswordFragment.isSuccess(jsonObj);
			break;
		case 3:
			getGameSDK().isSuccess(jsonObj);
			break;
		case 4:
			getGameSDK().isSuccess(jsonObj);
			break;
		case 5:
			getGameSDK().isSuccess(jsonObj);
			break;
		case 14:
			getGameSDK().isSuccess(jsonObj);
			break;
		case 9:
			getGameSDK().getGoogleBillingPayment().isAddedRecord(jsonObj);
			break;
		case 10:
			getGameSDK().getGoogleBillingPayment().isUpdateSuccess(jsonObj);
			break;
		case 11:
			getGameSDK().getGoogleBillingPayment().consumeProduct(jsonObj);
			break;
		}
	}

	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (final IllegalArgumentException e) {
		} catch (final Exception e) {
		} finally {
			// The dialog is cleared in every case, so a second call does nothing.
			dialog = null;
		}
	}

	public JSONObject decodeJson(String json) throws JSONException {
		return new JSONObject(json);
	}
}
