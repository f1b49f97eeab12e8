// Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core; its Graph API can't be reached
// here): the "me" request answers, on the main thread, the fields asked for (id, name, picture) of the account the
// token was issued to while it is signed in, and null otherwise.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }

    private JSONObject me() {
        Profile account = Profile.getCurrentProfile();
        if (token == null || token.isExpired() || token != AccessToken.getCurrentAccessToken() || account == null
                || !account.getId().equals(token.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        try {
            JSONObject me = new JSONObject().put("id", account.getId());
            for (String field : fields.split(",")) {
                String name = field.split("[.(]")[0].trim();
                if (name.equals("name")) {
                    me.put("name", account.getName());
                } else if (name.equals("picture") && account.getPictureUri() != null) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", account.getPictureUri().toString())));
                }
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
