/*
 * LocaleManager calls onLocaleChanging before recording the new system locale and onLocaleChanged
 * after.
 */
package mcc

import java.util.Locale

/**
 * 系统语言变化监听
 */
interface LocaleChangeObserver {
    fun onLocaleChanging(oldLocale: Locale, newLocale: Locale)

    fun onLocaleChanged(oldLocale: Locale, newLocale: Locale)
}
