/*
 * Handles taps on the preference list built by Layout.setPopUpWindow, mapping the tapped row to a
 * PrefList item through the PrefAdapter given by setPrefAdapter.
 */
package generalClass;

import LinkedList.PrefList;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvinia.preferences.ChangePasswordFragment;
import com.syvinia.preferences.PlatformActivity;
import com.syvinia.preferences.PrefAdapter;

public class Listener implements AdapterView.OnItemClickListener , View.OnClickListener , DialogInterface.OnClickListener  {
	private PrefAdapter prefAdapter;
	public Listener(){
		
	}
	
	public void setPrefAdapter(PrefAdapter prefA){
		this.prefAdapter = prefA;
	}
	
	public PrefAdapter getPrefAdapter(){
		return prefAdapter;
	}
	
	public PrefList getPrefList(int position){
		return getPrefAdapter().getPrefList(position);
	}
	
	/**
	 * Needs setPrefAdapter called first; the Context comes from the adapter's GameSDK.
	 */
	public Context getContext(){
		return prefAdapter.getGameSDK().getContext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index, because Layout passes this listener to setAdapter.
		PrefList prefList = getPrefList(which);
		String type = prefList.getType();
		String id = prefList.getId();
		String url = prefList.getUrl();
		// Id "0" opens the change-password fragment in content_frame; any other id opens
		// PlatformActivity with the item's url only when its type is "2", else nothing happens.
		switch (id) {
			
			case "0":
				getPrefAdapter().getGameSDK().getRedirect().redirectToFragment(
						new ChangePasswordFragment(),
						MResource.getIdByName(getContext(), "id", "content_frame")
						,"ChangePasswordFragment");
				break;

			default:
				if(type.equals("2")){
					Intent intent = new Intent();
					intent.setClass(getContext(), PlatformActivity.class);
					intent.putExtra("url", url);
					getContext().startActivity(intent);
				}
				break;
		}
	}
}
