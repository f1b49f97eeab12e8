// Stand-in for the Facebook SDK's AppLinkData (com.facebook.android:facebook-applinks; its app-link service can't be
// reached here): the deferred app link is the one a run or test sets with setDeferredAppLink, none by default.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public final class AppLinkData {
    private static volatile Uri deferredAppLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** The link the next fetches find for this install; null: none. */
    public static void setDeferredAppLink(Uri link) {
        deferredAppLink = link;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Uri link = deferredAppLink;
        completionHandler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
