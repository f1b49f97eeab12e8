/*
 * Reads the language that LocaleManager.setLocale last made the JVM default.
 */
package mcc

import java.util.Locale

/**
 * 应用当前语言（LocaleManager.setLocale 设置的默认语言）
 */
object LanguageHelper {

    fun getAppLanguage(): Locale = Locale.getDefault()
}
