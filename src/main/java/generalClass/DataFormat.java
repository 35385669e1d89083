/*
 * Validates user input against regular expressions taken from the SDK's "validParam" message,
 * which is parsed as JSON with one pattern per parameter key. On the first failure, the failing
 * rule's name is passed to GameSDK.setErrorParam and false is returned. The two-argument
 * isFormatValid adds password checks before the regex pass and removes the repeat-password entry
 * from the shared map it was given.
 */
package generalClass;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFormat {

	private HashMap<String, String> validParam = new HashMap<String, String>();
	private GameSDK gameSDK;
	private JSONObject regex;

	public DataFormat() {
	}

	public void setGameSDK(GameSDK gameSDK) {
		this.gameSDK = gameSDK;
	}

	public GameSDK getGameSDK() {
		return gameSDK;
	}

	public void setRegex() throws JSONException {
		regex = new JSONObject(getGameSDK().getMessage(
				"validParam"));
	}

	public JSONObject getRegex() throws JSONException {
		// Re-parses the patterns on every call, so changes to the message are picked up.
		setRegex();
		return regex;
	}

	public void setValidParam(HashMap<String, String> validParam) {
		this.validParam = validParam;
	}

	public String getValidParamWithKey(String key) {
		return validParam.get(key);
	}

	public HashMap<String, String> validParam() {
		return this.validParam;
	}

	public boolean isAllPasswordEqual(String[] passwordArray) {
		int isAllEqual = 0;

		// Counts adjacent equal pairs. For {"a","a","a"}, count 2 equals length minus 1, so all
		// are equal. A one-element array also counts as all equal, and an empty array does not.
		for (int i = 0; i < passwordArray.length - 1; i++) {
			if (passwordArray[i].equals(passwordArray[i + 1])) {
				isAllEqual++;
			}
		}

		if (isAllEqual == passwordArray.length - 1) {
			getGameSDK().setErrorParam("pwdAllEqual");
			return true;
		} else
			return false;
	}

	public boolean isPasswordEqualRepeatPassword(String password,
			String repeatPassword) {

		if (!password.equals(repeatPassword)) {
			getGameSDK().setErrorParam("pwdDouble");
			return false;
		}

		return true;
	}

	public boolean isFormatValid() throws JSONException {
		setRegex();
		
		// Keys are checked in sorted order, so when several fields fail, the error always names
		// the alphabetically first one.
		SortedSet<String> keys = new TreeSet<String>(validParam.keySet());

		for (String key : keys) {
			// Each key needs a pattern in the regex JSON or getString throws, and matches()
			// requires the whole value to match.
			Pattern p = Pattern.compile(regex.getString(key));
			Matcher m = p.matcher(validParam.get(key));
			if (!m.matches()) {
				getGameSDK().setErrorParam(key);
				return false;
			}
		}

		return true;
	}

	public boolean isFormatValid(String password, String repeatPassword)
			throws JSONException {

		if (!isPasswordEqualRepeatPassword(password, repeatPassword))
			return false;

		// Since new and repeat are already known to be equal here, this only fails when the old
		// password equals the new one.
		String[] passwordArray = { validParam.get("oldPassword"), password,
				repeatPassword };

		if (isAllPasswordEqual(passwordArray))
			return false;

		// Mutates the map passed to setValidParam, so the repeat field is gone for any later call.
		validParam.remove("repeatNewPassword");

		return isFormatValid();
	}
}
