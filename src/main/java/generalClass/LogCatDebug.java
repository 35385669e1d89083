/*
 * Writes Log.d messages only when the static switch is on and the id from setDeviceId is one of
 * the listed device ids.
 */
package generalClass;

import android.util.Log;

import java.util.Arrays;

public class LogCatDebug {
	
	private String deviceId;
	private final static Boolean isEnableDebug = true;
	private final static String[] debugDeviceId = {
		"ffffffff-fe41-f771-ffff-ffff8437ecd1",
		};
	
	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}
	
	public String getDeviceId(){
		return deviceId;
	}
	
	public Boolean getIsEnableDebug(){
		if(isEnableDebug){
			// A null or unset id matches no entry, so logging stays off.
			if(Arrays.asList(debugDeviceId).contains(getDeviceId())) return true;
				else return false;
		}
		else return false;
			
	}
	
	public void debug(String name ,String msg){
		if(getIsEnableDebug()){
			Log.d(name, msg);
		}
	}
}
