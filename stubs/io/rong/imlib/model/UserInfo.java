package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for RongCloud IM's UserInfo (io.rong.imlib.model, no registry serves it): the name and
 * portrait of one IM user, as the app's UserInfoProvider answers them.
 */
public class UserInfo {

    private final String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }
}
