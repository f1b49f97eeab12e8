// Stand-in for the device's dex files under Robolectric (the host has none): a DexFile opened on the app's
// package lists the classes of the test class path's class folders, as the APK's dex would. ARouter's own
// start-up scan (ClassUtils.getFileNameByPackageName) finds its generated route classes through it.
package host;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(DexFile.class)
public class ShadowAppDexFile extends ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {}

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return ReflectionHelpers.callConstructor(DexFile.class, ClassParameter.from(String.class, sourcePathName));
    }

    @Implementation
    protected Enumeration<String> entries() {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> names = new ArrayList<>();
        for (String entry : classPath.split(File.pathSeparator)) {
            Path root = new File(entry).toPath();
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {}
}
