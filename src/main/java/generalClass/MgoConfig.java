/*
 * Holds fixed server constants and the settings JSON returned by the server, and applies it.
 * renderSetting first lets Layout store links and either go to the game or show the news dialog,
 * then passes Facebook options to the MGOFacebook helper and copies the "pref" array into
 * prefArray for Layout.setPopUpWindow.
 */
package generalClass;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *Configuration Class 
 */
public class MgoConfig {
	/*
	 * apiUrl: api server url
	 * apiKey: api server key
	 */
	public final static String apiUrl = "https://sdk.publisher.example/service/game/V2/landing.php";	
	public final static String apiKey = "YOUR_API_KEY";
	public final static String gameID = "YOUR_GAME_ID";
	public final static String[] source = {"mgo", "fb"};
	public final static String[] clearAdidSource = {"mgo", "fb", "google"};
	public final static String[] clearAdidActivity = {"RegisterActivity"};
	public final static int timeout = 15000;
	/**
	 * The pref entries as strings, cleared and refilled on each successful initSettingParameter.
	 */
	private ArrayList prefArray;
	private JSONObject settings;
	private String currentApiUrl = apiUrl;
	
	public MgoConfig(){
		this.prefArray = new ArrayList();
		this.settings = new JSONObject();
	}
	
	public void setSettings(JSONObject settings){
		this.settings = settings;
	}
	
	public JSONObject getSettings(){
		return this.settings;
	}
	
	/*
	 * Where every request is posted: apiUrl unless the game points it at another server.
	 */
	public void setApiUrl(String url){
		this.currentApiUrl = url;
	}
	
	public String getApiUrl(){
		return this.currentApiUrl;
	}
	
	/**
	 * JSONObject.isNull is true for an absent key or JSON null, so this holds for the
	 * constructor's empty object until setSettings supplies agreementUrl.
	 */
	public boolean isSettingNull(){
		return getSettings().isNull("agreementUrl");
	}
	
	public boolean isFirstLaunch(){
		return getGameSDK().getStatistic().getFirstRun();
	}
	
	public GameSDK getGameSDK(){
		return GameSDK.getInstance();
	}
	
	public void renderSetting(){
		final JSONObject settingsLocal = getSettings();
		
		if(!isFirstLaunch()){
			getGameSDK().getStatistic().getFirstLaunch();
		}
		
		renderInLogin(settingsLocal);
		initSettingParameter(settingsLocal);
	}
	
	public ArrayList getPrefArray(){
		return prefArray;
	}
	
	/**
	 * All four keys are read before any Facebook call, so one missing key logs the exception and
	 * leaves the helper and prefArray untouched.
	 */
	private void initSettingParameter(JSONObject settings){
		try{
			/*forceFacebookHidden*/ 
			Boolean forceFacebookHidden = settings.getBoolean("forceFacebookHidden");
			
			/*Get the facebook invite friend and share url*/
			String fbInviteUrl = settings.getString("facebookInviteUrl");
			String fbShareUrl = settings.getString("facebookShareUrl");
			
			/*preference list items*/
			final JSONArray preference = settings.getJSONArray("pref");
			
			getGameSDK().getMGOFacebook().setHiddenLogin(forceFacebookHidden);
			
			getGameSDK().getMGOFacebook().setUrl(fbInviteUrl, fbShareUrl);
			
			getGameSDK().getMGOFacebook().refreshView();
			
			if(preference != null)
			{
				int len = preference.length();
				prefArray.clear();
				for (int i=0;i<len;i++){ 
					// Each entry is stored in string form; an object element becomes its JSON
					// text.
					prefArray.add(i, preference.get(i).toString());
				}
			}

		}catch (JSONException e){
			Log.d("DEBUG_MSG", "JSONException : " + e.toString());
		}	
	}
	
	private void renderInLogin(JSONObject settingsLocal){
		GameSDK gameSDK = getGameSDK();
		Boolean isAttach = gameSDK.getContext().getClass().getSimpleName().equals("LoginActivity");
		
		// The flag from Layout.addRequestDialog takes precedence; otherwise the news dialog shows
		// only when the current Context's class is named LoginActivity.
		if(gameSDK.getLayout().getDirectToGameSetting()){
			gameSDK.getLayout().setUrl(settingsLocal);
			gameSDK.getRedirect().redirectToLibraryGameActivity(true);
		}else if(isAttach){
				gameSDK.getLayout().showWebView(settingsLocal);
			}
		
	}

	public String[] getClearAdidSource(){
		return clearAdidSource;
	}
	
	public String[] getClearAdidActivity(){
		return clearAdidActivity;
	}
	
}
