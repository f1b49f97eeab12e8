// Test host part, as a device starts the app in a new process: the one-time set-ups that keep the first
// Application in a static, which outlives each test's Application under Robolectric (the app's Foundation,
// ARouter's init, androidx.startup's initializer, the process lifecycle's activity count, the RTM stand-in's
// logins and channels of the previous process, whose user ids a fresh backend store hands out again, the picture
// selector's last-tap time, taken on the previous process's clock, which would swallow this one's taps, the wallet
// balance held in memory and its load, left waiting forever when the previous test's main looper dropped its reply), are cleared before the Application is attached, so App sets them up for this start;
// Retrofit picks its platform once from the VM name: it is made to see the device's VM, so that Call.enqueue
// callbacks come on the main thread as on a device. At the Application's onCreate (App.onCreate's super call,
// before its own start-up steps) the manifest's content providers are created, highest initOrder first, which
// Robolectric leaves to each test; and the backend replacement is started on 127.0.0.1 with TestConfig's Custom
// API host set to it, as the test config menu sets it before the app restarts. When the test ends (onTerminate),
// the screens it left open are destroyed, as they go with the process, so they stop observing app-wide state
// during the next test. Creates none of the app's classes.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import app.testconfig.ApiHostType;
import app.testconfig.TestConfig;
import backend.BackendServer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.CrashReport;
import com.luck.picture.lib.utils.DoubleUtils;
import foundation.Foundation;
import io.agora.rtm.RtmClient;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import wallet.WalletModel;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Application.class)
public class ShadowAppStart extends ShadowApplication {

    @RealObject private Application application;
    private final List<Activity> openScreens = new ArrayList<>();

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
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        setField(process, "startedCounter", 0);
        setField(process, "resumedCounter", 0);
        setField(process, "pauseSent", true);
        setField(process, "stopSent", true);
        setField(process, "registry", new LifecycleRegistry(process));
        for (String name : new String[] {"ONLINE", "CHANNELS"}) {
            Field rtm = RtmClient.class.getDeclaredField(name);
            rtm.setAccessible(true);
            ((Map<?, ?>) rtm.get(null)).clear();
        }
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        Field wallet = WalletModel.class.getDeclaredField("mutableWallet");
        wallet.setAccessible(true);
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        notSet.setAccessible(true);
        setField(LiveData.class, wallet.get(null), "mData", notSet.get(null));
        setField(LiveData.class, wallet.get(null), "mVersion", -1);
        Field walletLoad = WalletModel.class.getDeclaredField("loadJob");
        walletLoad.setAccessible(true);
        walletLoad.set(null, null);
        reflector(ApplicationReflector.class, application).attach(context);
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        setField(owner.getClass(), owner, name, value);
    }

    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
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
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { openScreens.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { openScreens.remove(activity); }
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        });
        TestConfig.INSTANCE.setApiHostType(ApiHostType.Custom);
        TestConfig.INSTANCE.setCustomHost(BackendServer.start());
        // The crash reporter's uploads go to this machine too, not to the service it names.
        CrashReport.setServerUrl(BackendServer.getRoot() + "crash");
    }

    @Implementation
    protected void onTerminate() {
        for (Activity activity : new ArrayList<>(openScreens)) {
            try {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
            } catch (Throwable ignored) {
                // A screen that fails to close is gone with the process all the same.
            }
        }
        openScreens.clear();
    }
}
