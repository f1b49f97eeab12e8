/*
 * Loads an MCC table from a bundled JSON asset into IsoModelRegistry, then sets
 * RegionInfo.fallbackRegion from the SIM's MCC. init parses the list, replaces the registry's list
 * and key map, times the work and passes the elapsed milliseconds to the optional callback before
 * the region lookup runs. readMcc supplies the lookup key and logMccInfo logs the result. If
 * parsing throws, both registry collections are cleared, so the lookup finds nothing and the
 * region becomes "0".
 */
package app.mcc

import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.melnolia.mate.base.misc.ISOModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.RegionInfo
import app.file.FilePathHelper
import app.file.IsoModelRegistry
import app.logging.Logger
import java.lang.reflect.Type

object MccConfig {

    fun init(context: Context, callback: ((Long) -> Unit)? = null) {
        val startedAt = SystemClock.uptimeMillis()
        try {
            // 1. Load MCC data
            val modelsJson = FilePathHelper.readAssetText(context, "mcc_mnc_table.json")
            val listType: Type = object : TypeToken<List<ISOModel>>() {}.type
            // A null or empty result leaves the registry untouched and keeps whatever an earlier
            // call loaded.
            val models = Gson().fromJson<List<ISOModel>>(modelsJson, listType)

            // 2. Update registry
            if (!models.isNullOrEmpty()) {
                // Clearing first makes a repeated init replace the list instead of appending to
                // it.
                IsoModelRegistry.isoModels.clear()
                IsoModelRegistry.isoModels.addAll(models)
                IsoModelRegistry.isoModels.forEach {
                    if (!it.mcc.isNullOrEmpty()) {
                        // When several models share an mcc, the last one in the list owns that
                        // key.
                        IsoModelRegistry.isoModelsByKey[it.mcc] = it
                    }
                }
            }
        } catch (th: Exception) {
            Logger.error("mcc", "MccConfig initialize fail", th = th)
            IsoModelRegistry.isoModels.clear()
            IsoModelRegistry.isoModelsByKey.clear()
        }
        val elapsedTime = SystemClock.uptimeMillis() - startedAt
        Logger.debug("mcc", "mcc init elapsedTime=$elapsedTime")
        // The callback runs before fallbackRegion is updated, so it cannot observe the new region.
        callback?.invoke(elapsedTime)

        // 3. Update region from MCC
        val mcc = readMcc(context)
        // An empty or unmatched mcc yields "0".
        RegionInfo.fallbackRegion = IsoModelRegistry.isoModelsByKey[mcc]?.iso ?: "0"
        logMccInfo(context)
    }

    fun readMcc(context: Context): String {
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simOperator = telephonyManager.simOperator
            val networkOperator = telephonyManager.networkOperator
            val resourcesCountry = context.resources.configuration.mcc.toString()
            Logger.debug(
                type = "mcc",
                message = "simOperator=$simOperator networkOperator=$networkOperator resource=$resourcesCountry"
            )
            // simOperator is the MCC followed by the MNC, so "46001" gives "460"; anything shorter
            // than three characters gives an empty key.
            if (simOperator.length >= 3) {
                simOperator.substring(0, 3)
            } else {
                ""
            }
        } catch (th: Exception) {
            Logger.error("mcc", "readMcc error", th = th)
            // Only when an exception is thrown does the configuration's numeric mcc become the
            // key, for example 460 becomes "460".
            context.resources.configuration.mcc.toString()
        }
    }

    fun logMccInfo(context: Context) {
        val mcc = context.resources.configuration.mcc
        Logger.debug(
            type = "mcc",
            message = "mcc=$mcc, Models_systemISO=${RegionInfo.fallbackRegion}, Models_appISO=${RegionInfo.region}"
        )
    }
}
