// Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core; its Graph API can't be reached
// here): the answer GraphRequest hands its callback with the JSON object.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
