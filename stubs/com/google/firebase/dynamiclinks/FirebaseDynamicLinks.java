// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.FirebaseDynamicLinks (not served).
// It builds links itself and reads the deep link back out of an intent that opened one.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The deep link of the dynamic link that opened the app: the "link" parameter of a long link, or the
     * intent's own data when it is the deep link itself; null data when the intent holds no link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String inner = data.isHierarchical() ? data.getQueryParameter("link") : null;
        Uri link = inner != null ? Uri.parse(inner) : data;
        // This stub takes the timestamp at this call, not when the link was clicked.
        return Tasks.forResult(new PendingDynamicLinkData(link, System.currentTimeMillis()));
    }
}
