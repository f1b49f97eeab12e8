/*
 * Declares a runtime-retained Moshi JSON qualifier annotation with no members.
 */
package com.melnolia.mate.base.utils.adapter

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class GenderConvert
