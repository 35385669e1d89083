/*
 * Builds the SDK's dialogs on the Context of the shared GameSDK: a full-screen web page with a
 * title, a preference list and a reconnect prompt. Links from a settings JSON object are kept in a
 * map keyed by a type string, so setUrl or showWebView must store a link before addWebView reads
 * it by that key. addRequestDialog sets the directToGameSetting flag, which
 * MgoConfig.renderInLogin reads to choose the next screen.
 */
package generalClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.syvinia.preferences.PrefAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Layout {

	/**
	 * Page links keyed by type, e.g. "agreementUrl" or "newUrl"; a later put for the same type
	 * replaces the earlier link.
	 */
	private HashMap<String , String> webViewLink;
	private String hotTopicTitle;
	private GameSDK gameSDK;
	private PrefAdapter prefAdapter;
	private Boolean isPromptUpHotTopic;
	
	private Boolean directToGameSetting;
	
	public Layout(){
		webViewLink = new HashMap<String , String>();
		directToGameSetting = false;
	}
	
	public void setGameSDK(GameSDK gSDK){
		this.gameSDK = gSDK;
	}
	
	public GameSDK getGameSDK(){
		return gameSDK;
	}
	
	public void setWebViewLink(String link , String type){
		webViewLink.put(type, link);
	}
	
	public String getWebViewLink(String type){
		return webViewLink.get(type);
	}
	
	public void setHotTopicTitle(String title){
		hotTopicTitle = title;
	}
	
	/**
	 * The argument is a message key, e.g. "newsTopic", and the title text comes from
	 * GameSDK.getMessage.
	 */
	public String getHotTopicTitle(String hotTopicType){
		return getGameSDK().getMessage(hotTopicType);
	}
	
	public void setIsPromptUpHotTopic(Boolean isPrompt){
		this.isPromptUpHotTopic = isPrompt;
	}
	
	public Boolean getIsPromptUpHotTopic(){
		return isPromptUpHotTopic;
	}
	
	public void setDirectToGameSetting(Boolean bol){
		this.directToGameSetting = bol;
	}
	
	public Boolean getDirectToGameSetting(){
		return directToGameSetting;
	}
	
	/**
	 * Steps run in order and stop at the first missing or mistyped key, but links stored before
	 * that stay, so settings lacking "chargeUrl" still leave the agreement link in the map.
	 */
	public void setUrl(JSONObject settings){
		try {
			setIsPromptUpHotTopic(settings.getBoolean("isPromptUpHotTopic"));
			
			if(settings.getBoolean("isPromptUpHotTopic")){
				this.setWebViewLink(settings.getString("newsUrl").toString(), "newUrl");
			}
			
			setWebViewLink(settings.getString("agreementUrl").toString(), "agreementUrl");
			
			setWebViewLink(settings.getString("chargeUrl").toString(), "chargeUrl");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Reads the flag stored by setUrl; newsType is the link's map key and "newsUrl" is the message
	 * key for the title.
	 */
	public void shoWebView(String newsType){
		if(getIsPromptUpHotTopic()){
			addWebView(newsType ,"newsUrl");
		}
	}
	
	// InitSettingParameter InLogin
	public void showWebView(JSONObject settings){
		try {
			// The news link is put under "newUrl" before addWebView looks it up by that key, and
			// the dialog opens before the other two links are stored.
			if(settings.getBoolean("isPromptUpHotTopic")){
				setWebViewLink(settings.getString("newsUrl").toString(), "newUrl");
				addWebView("newUrl","newsTopic");
			}
			setWebViewLink(settings.getString("agreementUrl").toString(), "agreementUrl");
			
			setWebViewLink(settings.getString("chargeUrl").toString(), "chargeUrl");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	public void setPopUpWindow() throws JSONException{
		// Rows come from MgoConfig's pref array; the same PrefAdapter goes to Listener, so the
		// tapped row index maps back to its item.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(gameSDK.getContext());
		Listener listener = new Listener();
		builderSingle.setTitle("選項:");
		this.prefAdapter = new PrefAdapter();
		prefAdapter.setGameSDK(gameSDK); 
		prefAdapter.setLinkedList(getGameSDK().getMgoConfig().getPrefArray());
		listener.setPrefAdapter(prefAdapter);
		
		builderSingle.setNegativeButton("Close",
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		
		builderSingle.setAdapter(prefAdapter, listener);
	    builderSingle.show();
	}
	
	public void addWebView(String newsType,String hotTopicType){
		final Dialog dialog = new Dialog(gameSDK.getContext());
		// Must come before setContentView below, since Android refuses window feature requests
		// once content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		LayoutInflater inflater = LayoutInflater.from(gameSDK.getContext());
		final View dialoglayout = inflater.inflate(MResource.getIdByName(gameSDK.getContext(), "layout", "bg_dialog_custom"), null);
		
		dialog.setContentView(dialoglayout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView hotTopicTitle =(TextView) dialoglayout.findViewById(MResource.getIdByName(gameSDK.getContext(), "id", "title"));
		Button closeButton = (Button) dialoglayout.findViewById(MResource.getIdByName(gameSDK.getContext(), "id", "close_button"));
		
		hotTopicTitle.setText(getHotTopicTitle(hotTopicType));
		
		WebView wv = (WebView) dialoglayout.findViewById(MResource.getIdByName(gameSDK.getContext(), "id", "webView1"));
		wv.loadUrl(getWebViewLink(newsType));
		// Wide viewport, overview mode and an initial scale of 1 percent make the page start
		// zoomed out to the dialog width.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);    
		wv.setInitialScale(1);
	    
		wv.setWebViewClient(new WebViewClient()
	    {
	        @Override        
	        public boolean shouldOverrideUrlLoading(WebView view, String url) 
	        {   
	            // Links followed in the page load in this same WebView; returning true marks the
	            // load as handled here, so no external browser opens.
	            view.loadUrl(url);
	            return true;
	        }
	    });
		

		closeButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		        dialog.dismiss();
		     }
		    });
		dialog.show();
	}
	
	public void addAlertDialogWebView(){
		
	}
	
	public void addRequestDialog(String status , String msg){
		// Status "1" sets the flag and asks GameSDK for settings; any other status shows msg and
		// opens LoginActivity, loaded by class name.
		if(status.equals("1")){
			setDirectToGameSetting(true);
			gameSDK.isSettingEnable(new HashMap<String, String>());
		}else{
			gameSDK.showMessageToScreen(status, msg);
			try {
				gameSDK.getRedirect().redirectToNormalActivity(Class.forName("com.syvinia.loginsdk.LoginActivity"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the gameSDK argument rather than the field. The dialog cannot be cancelled, so the user
	 * must choose: the positive button retries through sendToAsync, the negative one only
	 * dismisses.
	 */
	public void renderReConnectBox(final GameSDK gameSDK){
		AlertDialog.Builder dialog = new AlertDialog.Builder(gameSDK.getContext());
		dialog.setTitle("連線失敗");
		dialog.setMessage("請重新連線或退出");
		dialog.setCancelable(false);
		dialog.setPositiveButton("連線",
		  new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialogInterface, int i) {
		    gameSDK.sendToAsync();
		   }
		  });
		 dialog.setNegativeButton("退出",
		  new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialogInterface, int i) {
		    dialogInterface.dismiss();
		   }
		  });
		 dialog.show();
	}
	
}
