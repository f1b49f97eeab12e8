// Stand-in for the Facebook SDK's Profile (com.facebook.android:facebook-core; its sign-in service can't be reached
// here): a Facebook account (id, name, picture). A run or test names the account that signs in with
// LoginManager.setSignedInAccount; after its login it is the current profile until logout.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static volatile Profile current;

    private final String id;
    private final String name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }
}
