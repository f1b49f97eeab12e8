#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (exec-maven-plugin).

1. Unpacks each AAR that copy-dependencies put in target/aars: its classes.jar and libs/*.jar go to
   target/classes (test-only AARs to target/test-classes), its res/ to target/aar-res/, rewritten where
   Debian's aapt (v1, API 29) can't read the newer syntax.
2. Runs aapt over src/main/res and the libraries' res: R for the app's packages and for each library
   that reads its own R (compiled into target/classes), and target/resources.ap_ that Robolectric loads.
3. Writes com/android/tools/test_config.properties for Robolectric.
4. Writes ARouter's route table for the @Route classes of src/main/java (what arouter-compiler generates; its
   1.5.2 accepts no androidx Fragment without Jetifier) into target/generated-sources/arouter.
"""
import glob, hashlib, io, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
AARS = os.path.join(TARGET, 'aars')
RES_OUT = os.path.join(TARGET, 'aar-res')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.melnolia.mate'
# First-commit R classes with fixed ids: no R is generated for these packages.
FIXED_R = {'com.solrovia.swipe'}


# Pre-androidx support library: its classes only (its resources repeat androidx.core's attrs).
CLASSES_ONLY = ('support-compat-',)


def is_test_aar(name):
    return name.startswith(('monitor-', 'espresso-idling-resource-'))


def rewrite_values(text):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1 />', text)
    text = re.sub(r'<attr((?:\s+[a-z]+="[^"]*")*?\s+name="android:[^"]+"[^>]*)>',
                  lambda m: '<attr' + re.sub(r'\s+format="[^"]*"', '', m.group(1)) + '>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    fractions = re.findall(r'<dimen name="([^"]+)">-?[0-9.]+%</dimen>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                  r'<item name="\1" type="fraction">\2%</item>', text)
    for name in fractions:
        text = text.replace('@dimen/' + name + '<', '@fraction/' + name + '<')
    return text


def rewrite_any(text):
    text = re.sub(r'@android:color/system_[a-z0-9_]+', '#FF888888', text)
    text = text.replace('android:lStar=', 'app:lStar=')
    if 'app:lStar=' in text and 'xmlns:app=' not in text:
        text = re.sub(r'(<[a-zA-Z-]+)', r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
    return text


# SmartRefreshLayout's and ARouter's published AARs are built on android.support: Gradle's Jetifier maps them to
# AndroidX; this does the same for the classes they use (constant-pool names only).
JETIFIED = ('refresh-', 'arouter-api-')
JETIFIER_MAP = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/animation/FastOutSlowInInterpolator': 'androidx/interpolator/view/animation/FastOutSlowInInterpolator',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
}


def jetify(data):
    """Rewrites the class file's UTF-8 constants that name android.support classes to their AndroidX names."""
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    count = int.from_bytes(data[8:10], 'big')
    out, pos, i = bytearray(data[:10]), 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length]
            if b'android/support/' in text:
                for old, new in JETIFIER_MAP.items():
                    text = text.replace(old.encode(), new.encode())
            out += b'\x01' + len(text).to_bytes(2, 'big') + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    stamp = os.path.join(RES_OUT, name + '.done')
    res_dir = os.path.join(RES_OUT, name)
    if os.path.exists(stamp):
        info = open(stamp).read().split('\n')
        return name, info[0], info[1] == '1'
    dest = os.path.join(TARGET, 'test-classes' if is_test_aar(name) else 'classes')
    os.makedirs(dest, exist_ok=True)
    package, has_r = '', False
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for member in jar.namelist():
                        if member.endswith('/') or member == 'META-INF/MANIFEST.MF' or member.endswith(('.SF', '.RSA', '.DSA')):
                            continue
                        out = os.path.join(dest, member)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        data = jar.read(member)
                        if name.startswith(JETIFIED) and member.endswith('.class'):
                            data = jetify(data)
                        with open(out, 'wb') as f:
                            f.write(data)
            elif entry.startswith('res/') and not entry.endswith('/'):
                out = os.path.join(res_dir, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = z.read(entry)
                if entry.endswith('.xml'):
                    text = data.decode('utf-8')
                    if '/values' in entry:
                        text = rewrite_values(text)
                    if '/layout' in entry:
                        text = re.sub(r'"@id/', '"@+id/', text)
                    data = rewrite_any(text).encode('utf-8')
                with open(out, 'wb') as f:
                    f.write(data)
            elif entry == 'AndroidManifest.xml':
                m = re.search(r'package="([^"]+)"', z.read(entry).decode('utf-8', 'replace'))
                package = m.group(1) if m else ''
            elif entry == 'R.txt':
                has_r = bool(z.read(entry).strip())
    os.makedirs(RES_OUT, exist_ok=True)
    with open(stamp, 'w') as f:
        f.write(f'{package}\n{1 if has_r else 0}\n')
    return name, package, has_r


def app_r_packages():
    packages = set()
    roots = [os.path.join(BASE, d) for d in ('src/main/java', 'src/pending/java', 'stubs/sdk')]
    for root in roots:
        for path in glob.glob(os.path.join(root, '**', '*.*'), recursive=True):
            if not path.endswith(('.kt', '.java')):
                continue
            text = open(path, encoding='utf-8', errors='replace').read()
            imports = re.findall(r'^import\s+([a-z0-9_.]+)\.R;?\s*$', text, re.M)
            packages.update(imports)
            if not imports and re.search(r'(?<![\w.])R\.[a-zA-Z]+\.', text):
                m = re.search(r'^package\s+([a-zA-Z0-9_.]+)', text, re.M)
                if m:
                    packages.add(m.group(1))
    return packages


def compile_r():
    """Compiles the generated R classes straight into target/classes (they need nothing else)."""
    sources = sorted(glob.glob(os.path.join(R_DIR, '**', 'R.java'), recursive=True))
    digest = hashlib.sha1()
    for path in sources:
        digest.update(path.encode())
        with open(path, 'rb') as f:
            digest.update(f.read())
    stamp = os.path.join(TARGET, 'r-classes.sha1')
    if os.path.exists(stamp) and open(stamp).read() == digest.hexdigest():
        return
    classes = os.path.join(TARGET, 'classes')
    subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-encoding', 'UTF-8', '-d', classes] + sources, check=True)
    with open(stamp, 'w') as f:
        f.write(digest.hexdigest())


def main():
    aars = sorted(glob.glob(os.path.join(AARS, '*.aar')))
    lib_packages, res_dirs = set(), []
    for aar in aars:
        name, package, has_r = unpack(aar)
        if is_test_aar(name) or name.startswith(CLASSES_ONLY):
            continue
        if os.path.isdir(os.path.join(RES_OUT, name, 'res')):
            res_dirs.append(os.path.join(RES_OUT, name, 'res'))
        if has_r and package:
            lib_packages.add(package)
    packages = (app_r_packages() | lib_packages) - FIXED_R - {APP_PACKAGE}
    packages = {p for p in packages if not p.startswith(('android.', 'androidx.test'))} | {
        p for p in lib_packages}
    if os.path.isdir(R_DIR):
        shutil.rmtree(R_DIR)
    os.makedirs(R_DIR)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(BASE, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', R_DIR, '--extra-packages', ':'.join(sorted(packages)),
            '-F', os.path.join(TARGET, 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    # androidx.core reads this styleable on SDK >= 31; aapt v1 does not know android:lStar.
    core_r = os.path.join(R_DIR, 'androidx/core/R.java')
    if os.path.exists(core_r):
        text = open(core_r).read()
        if 'ColorStateListItem_android_lStar' not in text:
            text = text.replace('public static final int ColorStateListItem_android_alpha',
                                'public static final int ColorStateListItem_android_lStar=2;\n'
                                '        public static final int ColorStateListItem_android_alpha', 1)
            open(core_r, 'w').write(text)
    compile_r()
    write_routes()
    config_dir = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={BASE}/src/main/AndroidManifest.xml\n'
                f'android_resource_apk={TARGET}/resources.ap_\n'
                f'android_custom_package={APP_PACKAGE}\n')


def write_routes():
    groups = {}
    for path in glob.glob(os.path.join(BASE, 'src/main/java/**/*.kt'), recursive=True):
        text = open(path, encoding='utf-8', errors='replace').read()
        package = re.search(r'^package\s+([\w.]+)', text, re.M)
        for m in re.finditer(r'@Route\(\s*path\s*=\s*"(/([^/"]+)/[^"]*)"[^)]*\)\s*(?:@\w+(?:\([^)]*\))?\s*)*'
                             r'(?:\w+\s+)*class\s+(\w+)', text):
            name = (package.group(1) + '.' if package else '') + m.group(3)
            kind = 'FRAGMENT' if name.endswith('Fragment') else 'ACTIVITY'
            groups.setdefault(m.group(2), []).append((m.group(1), kind, name))
    out = os.path.join(TARGET, 'generated-sources', 'arouter', 'com', 'alibaba', 'android', 'arouter', 'routes')
    if os.path.isdir(os.path.dirname(out)):
        shutil.rmtree(os.path.dirname(out))
    os.makedirs(out)
    head = ('package com.alibaba.android.arouter.routes;\n\nimport com.alibaba.android.arouter.facade.enums.RouteType;\n'
            'import com.alibaba.android.arouter.facade.model.RouteMeta;\nimport com.alibaba.android.arouter.facade.template.*;\n'
            'import java.util.Map;\n\n')
    for group, routes in sorted(groups.items()):
        body = ''.join(f'    atlas.put("{path}", RouteMeta.build(RouteType.{kind}, {name}.class, "{path}", "{group}", null, -1, '
                       f'-2147483648));\n' for path, kind, name in sorted(routes))
        with open(os.path.join(out, 'ARouter$$Group$$' + group + '.java'), 'w') as f:
            f.write(head + f'public class ARouter$$Group$${group} implements IRouteGroup {{\n  @Override\n'
                    f'  public void loadInto(Map<String, RouteMeta> atlas) {{\n{body}  }}\n}}\n')
    body = ''.join(f'    routes.put("{g}", ARouter$$Group$${g}.class);\n' for g in sorted(groups))
    with open(os.path.join(out, 'ARouter$$Root$$mate.java'), 'w') as f:
        f.write(head + 'public class ARouter$$Root$$mate implements IRouteRoot {\n  @Override\n'
                '  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {\n' + body + '  }\n}\n')


if __name__ == '__main__':
    main()
