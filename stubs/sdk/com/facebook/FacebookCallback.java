// Stand-in for the Facebook SDK's FacebookCallback (com.facebook.android:facebook-core; its sign-in service can't be
// reached here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
