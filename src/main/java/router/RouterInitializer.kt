/*
 * Initializes ARouter with the application object, and turns on its log and debug switches before
 * init only when the debug configuration is set.
 */
package router

import app.core.AppConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.App

object RouterInitializer {
    fun init(app: App) {
        if (AppConfig.isDebug) {
            //ARouter开启debug和日志
            ARouter.openLog()
            ARouter.openDebug()

        }
        ARouter.init(app)
    }
}
