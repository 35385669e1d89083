/* Stand-in for Facebook's SDK: the share dialog. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLink(ShareLinkContent content) {
        return content.getContentUrl() == null ? null : content.getContentUrl().toString();
    }

    @Override
    protected Sharer.Result newResult() {
        return new Sharer.Result();
    }
}
