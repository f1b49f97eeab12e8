// Stand-in for the Facebook SDK's FacebookException (com.facebook.android:facebook-core; its sign-in service can't be
// reached here): the stand-in's sign-in ends in success or cancel, never in this error.
package com.facebook;

public class FacebookException extends RuntimeException {
}
