// Stand-in for the Facebook SDK's CallbackManager (com.facebook.android:facebook-core; its sign-in service can't be
// reached here): hands an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What a registered callback does with its activity result. */
    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    /** Registers the handler for a request code of this manager (LoginManager's sign-in). */
    void register(int requestCode, ResultHandler handler);

    class Factory {
        public static CallbackManager create() {
            Map<Integer, ResultHandler> handlers = new HashMap<>();
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    if (handler == null) {
                        return false;
                    }
                    handler.onResult(resultCode, data);
                    return true;
                }

                @Override
                public void register(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
