package firebase

import android.content.Context
import app.firebase.FirebaseInitializer

object FirebaseHelper {

    /**
     * Registers the default FirebaseApp while the application is still attaching, so anything
     * that starts before onCreate finds it; later initialize calls leave it as it is.
     */
    fun init(context: Context) {
        FirebaseInitializer.initialize(context)
    }
}
