/*
 * Stand-in for Facebook's SDK: the base of its invite and share dialogs. It shows the content's
 * link with OK and Back: OK reports success, Back or cancelling reports cancel, and content with
 * no link reports an error.
 */
package com.facebook.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    protected abstract String getLink(CONTENT content);

    protected abstract RESULT newResult();

    /**
     * The CallbackManager is ignored here: the result goes straight from the dialog's buttons to
     * the callback, whereas the SDK delivers it through the manager's onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void show(CONTENT content) {
        String link = getLink(content);
        if (link == null || link.isEmpty()) {
            callback.onError(new FacebookException("Nothing to share: no link"));
            return;
        }
        new AlertDialog.Builder(activity).setMessage(link)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(newResult());
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
