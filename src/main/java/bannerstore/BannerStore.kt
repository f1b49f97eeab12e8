package bannerstore

import android.content.Context
import foundation.getApplication

/** Keeps the JSON of the last live banner the room received. */
object BannerStore {
    fun saveBanner(json: String) {
        getApplication().getSharedPreferences("banner_store", Context.MODE_PRIVATE).edit().putString("live_banner", json).apply()
    }
}
