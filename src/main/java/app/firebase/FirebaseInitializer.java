package app.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melnolia.mate.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.common.ResourceUtils;
import app.logging.Logger;

public final class FirebaseInitializer {
    /**
     * Registers the default FirebaseApp with options read from string resources. The database URL
     * and GA tracking ID stay unset. Returns true whenever no exception is thrown. Once the default
     * app exists, later calls return true without registering it again.
     */
    public static final boolean initialize(@NonNull Context context) {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            return true;
        }
        ResourceUtils resourceUtils = ResourceUtils.INSTANCE;
        String applicationId = resourceUtils.getString(R.string.google_app_id, context);
        String apiKey = resourceUtils.getString(R.string.google_api_key, context);
        String gcmSenderId = resourceUtils.getString(R.string.gcm_defaultSenderId, context);
        String storageBucket = resourceUtils.getString(R.string.google_storage_bucket, context);
        String projectId = resourceUtils.getString(R.string.project_id, context);
        FirebaseOptions options = (new FirebaseOptions.Builder()).setApplicationId(applicationId).setApiKey(apiKey).setDatabaseUrl(null).setGaTrackingId(null).setGcmSenderId(gcmSenderId).setStorageBucket(storageBucket).setProjectId(projectId).build();
        FirebaseApp.initializeApp(context, options);
        Logger.log("FirebaseApp initialization successful:\n=============initialization params start==============\napplicationId: " + applicationId + "\n" + "apiKey: " + apiKey + "\n" + "gcmSenderId: " + gcmSenderId + "\n" + "storageBucket: " + storageBucket + "\n" + "projectId: " + projectId + "\n=============initialization params end==============\n");
        return true;
    }
}
