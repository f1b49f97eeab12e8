package localization

import foundation.getApplication
import java.util.Locale

object LocaleHelper {
    /**
     * The locale the app's resources are configured with.
     */
    fun currentLocale(): Locale = getApplication().resources.configuration.locales[0]
}
