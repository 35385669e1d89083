/* Stand-in for Facebook's SDK: the app invite dialog. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLink(AppInviteContent content) {
        return content.getApplinkUrl();
    }

    @Override
    protected Result newResult() {
        return new Result();
    }
}
