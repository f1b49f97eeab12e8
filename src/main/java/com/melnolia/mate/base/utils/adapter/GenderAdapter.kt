/*
 * Moshi adapter between integer gender codes and Gender: 1 is Male and 2 is Female. Any other
 * value, including null, decodes to Unknown and encodes to 0.
 */
package com.melnolia.mate.base.utils.adapter

import app.model.enums.Gender
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class GenderAdapter {

    @FromJson
    fun fromJson(gender: Int?): Gender {
        return when (gender) {
            1 -> Gender.Male
            2 -> Gender.Female

            else -> Gender.Unknown
        }
    }

    @ToJson
    fun toJson(gender: Gender?): Int {
        return when (gender) {
            Gender.Male -> 1
            Gender.Female -> 2

            else -> 0
        }
    }


}
