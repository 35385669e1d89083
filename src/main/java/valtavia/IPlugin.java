package valtavia;

import android.content.Context;

/**
 * Forwards activity lifecycle events to the plugin; the request and result codes and data matter
 * only for onActivityResult.
 */
public interface IPlugin {
    /**
     * @param type            onActivityResult, onResume, onDestroy, onPause
     * @param requestCode     if type is onActivityResult
     * @param resultCode      if type is onActivityResult
     * @param data            if type is onActivityResult
     */
    void onResult(String type, String requestCode, String resultCode, String data, Context currentActivity);

    /**
     * General method for plugin
     */
    void onResult();
}
