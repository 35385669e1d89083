/*
 * Keeps a saved ad id and a first-launch flag in GameSDK's saved data, and on a first launch opens
 * a configured install URL in the browser. setAppInstallUrl should be called before getFirstLaunch
 * or openBrowser, because both read the map it fills; while the map is empty, isHiddenBrowser
 * gives false and getUrl gives null. parseQueryString takes a deep-link intent whose host is
 * getAdid, saves its adid and marks the first run as done. clearAdid stores 0 as the adid when the
 * current activity or the login source is listed in the config.
 */
package statistic;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import generalClass.GameSDK;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistic {
	private boolean firstRun = false;
	private HashMap<String, String> appInstallUrl = new HashMap<String, String>();

	public String getAdid() {
		String adid = getGameSDK().getSaveData("adid");
		// A missing, empty or 0 value all become the string 0, the same value the clear methods
		// store.
		if (adid == null || adid.equals("") || adid.equals("0")) {
			adid = "0";
		}
		return adid;
	}

	private void setFirstRun(boolean value) {
		firstRun = value;
	}

	public boolean getFirstRun() {
		return firstRun;
	}

	public void setAppInstallUrl(JSONObject json) throws JSONException {
		String hidden = json.getString("hidden");
		String url = json.getString("url");
		appInstallUrl.put("hidden", hidden);
		appInstallUrl.put("url", url);
	}

	public Boolean isHiddenBrowser() {
		// Boolean.valueOf on a String is true only for a case-insensitive true, so a null or any
		// other text lets the browser open.
		return Boolean.valueOf(appInstallUrl.get("hidden"));
	}

	public String getUrl() {
		return appInstallUrl.get("url");
	}

	private GameSDK getGameSDK() {
		return GameSDK.getInstance();
	}

	public void getFirstLaunch() {

		// Any saved value counts as "already run"; only parseQueryString writes this key here.
		String firstRun = getGameSDK().getSaveData("firstRun", null);
		if (firstRun == null) {
			setFirstRun(true);
			openBrowser();
		}
	}

	public void openBrowser() {
		if (isHiddenBrowser())
			return;

		String url = getUrl();
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getGameSDK().getContext().startActivity(browserIntent);
		} catch (Exception e) {
			Log.d("DEBUG_MSG", "browser cannot open : " + e.toString());
		}

	}

	public void parseQueryString(Intent intent) {
		Uri data = intent.getData();
		Log.d("DEBUG_MSG", "parseQueryString");

		if (data != null) {
			String host = data.getHost();

			if (host.equals("getAdid")) {
				if (data.getQueryParameter("adid") != null) {
					Log.d("DEBUG_MSG", "adid value : " + data.getQueryParameter("adid"));
					getGameSDK().setSaveInClient("adid", data.getQueryParameter("adid"));
					// Saving firstRun here is what stops later getFirstLaunch calls from opening
					// the browser again.
					getGameSDK().setSaveInClient("firstRun", "true");
					setFirstRun(false);
				}
			}
		}
	}

	public void clearAdid() {
		clearAdidFromActivity();
		clearAdidFromSource();
	}

	public void clearAdidFromActivity() {

		Boolean isAttach = false;
		String[] registerActivity = getGameSDK().getMgoConfig().getClearAdidActivity();
		if (getGameSDK().getContext() != null){
		for (int i = 0; i < registerActivity.length; i++) {
			// Compares the simple class name of the SDK context with each configured name; any
			// match stores 0.
			isAttach = getGameSDK().getContext().getClass().getSimpleName().equals(registerActivity[i]);
			if (isAttach) {
				getGameSDK().setSaveInClient("adid", "0");
			}
		}
		}
	}

	public void clearAdidFromSource() {
		String source = getGameSDK().getLoginFrom();
		String[] clearAdidSource = getGameSDK().getMgoConfig().getClearAdidSource();

		// A source missing from the configured list leaves the saved adid unchanged.
		if (Arrays.asList(clearAdidSource).contains(source))
			getGameSDK().setSaveInClient("adid", "0");

	}

}
