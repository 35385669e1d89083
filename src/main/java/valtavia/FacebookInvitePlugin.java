package valtavia;

import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

/**
 * Receives the result of a Facebook app invite dialog: success, cancel or error.
 */
public interface FacebookInvitePlugin {

    /**
     * Callback method for Facebook invite dialog
     *
     * @param result Result sharing object
     */
    void onSuccess(AppInviteDialog.Result result);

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
