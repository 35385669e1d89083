/*
 * Moves between screens on the shared GameSDK's Context: swapping fragments inside LoginActivity,
 * starting activities, and returning to the game activity, whose class name comes from a GameSDK
 * message, then reporting to the game's plugin through onResult. It also maps register-flow names
 * to integer codes.
 */
package generalClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syvinia.loginsdk.LoginActivity;

import java.util.HashMap;

public class Redirect {
	
	private GameSDK gameSDK;
	private HashMap<String , Integer> registerRedirectType;
	private int registerRedirectTypeInt;
	
	public Redirect(){
		registerRedirectType= new HashMap<String , Integer>();
	}
	
	public void initRegisterRedirectType(){
		registerRedirectType.put("register", 0);
		registerRedirectType.put("upgrade", 2);
	}
	
	/**
	 * The map is refilled on each call; "upgrade" gives 2, while a name not in the map gives null,
	 * which throws NullPointerException when unboxed into the int field.
	 */
	public void setRegisterRedirectType(String registerRedirect){
		initRegisterRedirectType();
		registerRedirectTypeInt = registerRedirectType.get(registerRedirect);
	}
	
	public int getRegisterRedirectType(){
		return registerRedirectTypeInt;
	}
	
	public void setGameSDK(GameSDK gameSDK){
		this.gameSDK = gameSDK;
	}
	
	public GameSDK getGameSDK(){
		return gameSDK;
	}
	
	public Context getContext(){
		return getGameSDK().getContext();
	}
	
	public static boolean isFragmentInBackstack(final FragmentManager fragmentManager, final String fragmentTagName) {
	    for (int entry = 0; entry < fragmentManager.getBackStackEntryCount(); entry++) {
	        if (fragmentTagName.equals(fragmentManager.getBackStackEntryAt(entry).getName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public void redirectToPrevious(){
		redirectToLibraryGameActivity(false);
	}
	
	public void redirectToFragment(Fragment fragmentTarget,int target,String fragmentTag){
		Bundle args = new Bundle();
		fragmentTarget.setArguments(args);

		// The cast requires the current Context to be a LoginActivity.
		final FragmentManager fragmentManager = ((LoginActivity)getContext()).getSupportFragmentManager();

		// If the tag is already on the back stack, popping with flag 0 returns to that entry and
		// leaves it showing, so fragmentTarget goes unused; otherwise fragmentTarget replaces the
		// container's content under the tag.
		if (isFragmentInBackstack(fragmentManager, fragmentTag)) {
			fragmentManager.popBackStackImmediate (fragmentTag, 0);
	        }else{

	            final FragmentTransaction transaction = fragmentManager.beginTransaction();
	            transaction.replace(target, fragmentTarget).addToBackStack(fragmentTag).commit();
	        }
	}

	public void redirectToNormalActivity(Class<?> targetContext){
		Intent i = new Intent();
		i.setClass(getContext(), targetContext);
		getContext().startActivity(i);
	}
	
	public void redirectToGame(Class<?> targetContext){
		((Activity) getContext()).finish();
		Intent i = new Intent();
		i.setClass(getContext(), targetContext);
		getContext().startActivity(i);
	}
	
	public void redirectToLibraryGameActivity(Boolean isLogin){
		Intent intent = new Intent();
		intent.setClassName(
				getContext(), 
				getGameSDK().getMessage("packageNameWithGameActivity")
				);
		// CLEAR_TOP with SINGLE_TOP brings a running game activity forward and closes those above
		// it instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    getContext().startActivity(intent);
	    if(isLogin){
	    	String mgoUid = getGameSDK().getMgoUid();
			String token = getGameSDK().getMgoToken();
			String mgoAcc = getGameSDK().getMgoAcc();
			String loginFrom = getGameSDK().getLoginFrom();
			// Arguments go as uid, account, login source, token; the no-argument onResult reports
			// a return without login data.
			getGameSDK().getIPlugin().onResult(mgoUid, mgoAcc, loginFrom, token ,getContext());
	    }else{
	    	getGameSDK().getIPlugin().onResult();
	    }
	}
}
