/*
 * Declares an app-level Glide module with default settings for Glide's annotation processor.
 */
package com.melnolia.mate.api

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MateGlideModule :AppGlideModule()
