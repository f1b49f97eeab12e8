/*
 * Tracks the system locale and applies the app's chosen locale to both the JVM default and the
 * application's resources. init must run first, because it stores the application and registers
 * the configuration callback. Before init, setLocale still changes the default locale but returns
 * before it touches any resources.
 */
package mcc

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用语言：null 表示跟随系统语言；系统语言变化时通知监听者
 */
object LocaleManager {

    private var application: Application? = null

    private val listeners = CopyOnWriteArrayList<LocaleChangeObserver>()

    /**
     * Read once when the object loads; after that, only the configuration callback updates it.
     */
    private var systemLocale: Locale = Resources.getSystem().configuration.locales[0]

    fun init(application: Application) {
        this.application = application
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val oldLocale = systemLocale
                val newLocale = newConfig.locales[0]
                // A configuration change that keeps the same first locale, such as a rotation,
                // notifies nobody.
                if (oldLocale == newLocale) return
                listeners.forEach { it.onLocaleChanging(oldLocale, newLocale) }
                systemLocale = newLocale
                listeners.forEach { it.onLocaleChanged(oldLocale, newLocale) }
            }

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {
            }
        })
    }

    /**
     * 设置应用语言，null 为系统语言
     */
    fun setLocale(locale: Locale?) {
        // With no explicit choice the system locale is used; for example, if systemLocale is
        // fr_FR, setLocale(null) applies fr_FR.
        val target = locale ?: systemLocale
        Locale.setDefault(target)
        val resources = application?.resources ?: return
        val config = Configuration(resources.configuration)
        config.setLocale(target)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun addListener(listener: LocaleChangeObserver) {
        // The contains check keeps one entry per listener, and the copy-on-write list lets the
        // callback iterate while listeners are being added.
        if (!listeners.contains(listener)) listeners.add(listener)
    }
}
