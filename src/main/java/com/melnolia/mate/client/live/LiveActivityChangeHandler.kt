package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.BannerResult

/**
 * A null banner result is forwarded as is to onLiveActivityChange.
 */
internal fun liveActivityChangeHandler(activity: LiveClientActivity): (BannerResult?) -> Unit =
    activity::getBannerList
