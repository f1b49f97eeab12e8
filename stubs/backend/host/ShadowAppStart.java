// Test host part, as a device starts the app in a new process: the one-time set-ups that keep the first
// Application in a static, which outlives each test's Application under Robolectric (the app's Foundation,
// ARouter's init), are cleared before the Application is attached, so App sets them up for this start; at the Application's onCreate (App.onCreate's
// super call, before its own start-up steps) the manifest's content providers are created, highest initOrder
// first, which Robolectric leaves to each test; and the backend replacement is started on 127.0.0.1 with
// TestConfig's Custom API host set to it, as the test config menu sets it before the app restarts.
// Retrofit picks its platform once from the VM name: it is made to see the device's VM, so that Call.enqueue
// callbacks come on the main thread as on a device.
// Creates none of the app's classes.
package host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import app.testconfig.ApiHostType;
import app.testconfig.TestConfig;
import backend.BackendServer;
import com.alibaba.android.arouter.launcher.ARouter;
import foundation.Foundation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Application.class)
public class ShadowAppStart extends ShadowApplication {

    @RealObject private Application application;

    @Implementation
    protected void attach(Context context) throws Exception {
        Field instance = Foundation.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field routerInit = ARouter.class.getDeclaredField("hasInit");
        routerInit.setAccessible(true);
        routerInit.set(null, false);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        reflector(ApplicationReflector.class, application).attach(context);
    }

    @ForType(Application.class)
    interface ApplicationReflector {
        @Direct
        void attach(Context context);
    }

    @Implementation
    protected void onCreate() throws Exception {
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(application, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        }
        TestConfig.INSTANCE.setApiHostType(ApiHostType.Custom);
        TestConfig.INSTANCE.setCustomHost(BackendServer.start());
    }
}
