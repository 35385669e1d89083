package valtavia;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Receives the result of a Facebook share dialog: success, cancel or error.
 */
public interface FacebookSharePlugin {
    /**
     * Callback method for Facebook share dialog
     *
     * @param result Result sharing object
     */
    void onSuccess(Sharer.Result result);

    /**
     * Callback for cancel
     */
    void onCancel();

    /**
     * Error msg
     *
     * @param error Error msg
     */
    void onError(FacebookException error);
}
