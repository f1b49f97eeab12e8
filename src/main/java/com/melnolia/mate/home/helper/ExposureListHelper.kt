/*
 * Logs one feed-exposure statistics event per target id as RecyclerView items attach to the
 * window, and tags each item view with that event id so the companion getters can read it back.
 * create() registers the listener. The map from target id to event id persists across attaches
 * until clearExposures() empties it.
 */
package com.melnolia.mate.home.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.home.R
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.logging.Logger
import app.service.ServiceProvider
import app.tracking2.FeedEvent
import java.lang.ref.WeakReference

class ExposureListHelper(
    private val pageName: String,
    private val channelType: String? = null,
    recyclerView: RecyclerView
) : RecyclerView.OnChildAttachStateChangeListener {

    companion object {
        const val TAG = "tag_exposure"

        /**
         * Use this rather than the constructor, which does not register the listener on the
         * RecyclerView.
         */
        fun create(pageName: String, channelType: String? = null, recyclerView: RecyclerView): ExposureListHelper {
            return ExposureListHelper(pageName, channelType, recyclerView).apply {
                recyclerView.addOnChildAttachStateChangeListener(this)
            }
        }

        fun getExposureEventIdFromHolder(holder: RecyclerView.ViewHolder): String? {
            return getExposureEventId(holder.itemView)
        }

        /**
         * Returns null when the view carries no tag under this key or the tag is not a String.
         */
        fun getExposureEventId(itemView: View): String? {
            return itemView.getTag(R.id.key_exposure_event_id) as? String
        }
    }

    /**
     * Weak so the helper does not keep the list alive; once the list is collected, every attach
     * logs the null-bean error and returns.
     */
    private val recyclerViewRef = WeakReference(recyclerView)
    private val exposedEvents = mutableMapOf<String, String>()

    override fun onChildViewAttachedToWindow(view: View) {
        val recyclerView = recyclerViewRef.get()
        // A holder that does not implement ServiceProvider, a null service, or a collected
        // RecyclerView all give null here.
        val feedBean = (recyclerView?.getChildViewHolder(view)?.takeIf { it is ServiceProvider } as? ServiceProvider)?.getService()
        if (feedBean == null) {
            Logger.e(TAG, "exposure cancel: feedBean is null")
            return
        }
        // Reuse the event id already recorded for this target, otherwise record a new exposure event
        if (exposedEvents.containsKey(feedBean.targetId)) {
            view.setTag(R.id.key_exposure_event_id, exposedEvents[feedBean.targetId])
        } else {
            val exposeEventId = StatisticsCenter.addEvent(
                FeedEvent.ViewFeeds.eventName, mapOf(
                    "recommend_id" to feedBean.recommendId,
                    "cate" to feedBean.cate,
                    "target_id" to feedBean.targetId,
                    "page_name" to pageName,
                    "channel_type" to (channelType ?: ""),
                    "author_user_id" to (feedBean.authorUserId),
                )
            )
            exposedEvents[feedBean.targetId] = exposeEventId
            view.setTag(R.id.key_exposure_event_id, exposeEventId)
        }
    }

    /**
     * Detach undoes nothing: the tag and the map entry remain, so a target scrolled back into view
     * keeps its event id.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
    }

    /**
     * After this, the next attach of each target logs a new event and retags its view.
     */
    fun clearExposures() {
        exposedEvents.clear()
    }
}
