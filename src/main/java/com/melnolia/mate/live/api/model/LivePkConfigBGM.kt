/*
 * Describes a background music choice by id, name and url.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.live.R
import com.squareup.moshi.JsonClass
import app.common.ResourceUtils

@Keep
@JsonClass(generateAdapter = true)
data class LivePkConfigBGM(
  val mid: Int? = 0,
  val name: String? = null,
  val url: String? = null
) {

  companion object {

    /**
     * Uses mid -1 and an empty url; its name comes from a string resource read when the companion
     * is initialized.
     */
    val empty = LivePkConfigBGM(-1, ResourceUtils.getString(R.string.text_none), "")
  }
}
