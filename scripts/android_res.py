"""Build step for Maven: explodes the AARs that Maven copied to target/aars, prepares their resources
for Debian's aapt (v1, framework API 29) and runs aapt. Output: the AAR classes in target/aar-classes,
R.java for the app and every library package in target/generated-sources/r, the resources APK and the
Robolectric test config in target/android."""
import glob, os, re, shutil, subprocess, sys, zipfile

APP = "com.alvilor.handydelivery"
T = "target"
A = T + "/aar"
for d in (A, T + "/aar-classes", T + "/generated-sources/r", T + "/android"):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
assets = T + "/android/assets"
os.makedirs(assets)


def fix_values(text):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<item type="id" name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)

    def styleable(m):
        body, seen = re.sub(r'<!--.*?-->', '', m.group(2), flags=re.S), set()
        out = []
        for line in re.findall(r'<attr\b[^>]*?/>|<attr\b[^>]*?[^/]>.*?</attr>', body, re.S):
            name = re.search(r'name="([^"]+)"', line).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                line = '<attr name="%s"/>' % name
            out.append(line)
        return m.group(1) + "\n".join(out) + "</declare-styleable>"
    return re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)


res_dirs, packages = [], []
for aar in sorted(glob.glob(T + "/aars/*.aar")):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(A, name)
    zipfile.ZipFile(aar).extractall(out)
    for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(T + "/aar-classes")
    if os.path.isdir(out + "/assets"):
        shutil.copytree(out + "/assets", assets, dirs_exist_ok=True)
    manifest = open(out + "/AndroidManifest.xml", encoding="utf-8").read()
    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
    res = out + "/res"
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in glob.glob(res + "/*"):
        api = re.search(r'-v(\d+)', os.path.basename(folder))
        if api and int(api.group(1)) > 29:
            shutil.rmtree(folder)
            continue
        for f in glob.glob(folder + "/*.xml"):
            text = open(f, encoding="utf-8").read()
            new = fix_values(text) if "/values" in folder else text
            new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
            if "/layout" in folder:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(f, "w", encoding="utf-8").write(new)
    res_dirs.append(res)
    if pkg not in packages and pkg != APP:
        packages.append(pkg)

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"]
for r in res_dirs:
    cmd += ["-S", r]
cmd += ["-A", assets, "-J", T + "/generated-sources/r", "-F", T + "/android/resources.ap_"]
subprocess.run(cmd, check=True)
# Library code reads its own R: one small class per library package whose nested classes extend the
# app's (which hold every merged resource), so the JVM finds each static field in the app's R.
r_file = T + "/generated-sources/r/" + APP.replace(".", "/") + "/R.java"
r_text = open(r_file, encoding="utf-8").read().replace("public static final class", "public static class")
# androidx.core reads android:lStar (API 31, stripped above for aapt) from ColorStateListItem: put it back.
r_text = re.sub(r"(ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)", r"\1 0x01010647,", r_text)
r_text = re.sub(r"ColorStateListItem_(alpha|lStar) = (\d)", lambda m: "ColorStateListItem_%s = %d" % (
    m.group(1), int(m.group(2)) + 1), r_text)
r_text = r_text.replace("public static final int ColorStateListItem_alpha",
                        "public static final int ColorStateListItem_android_lStar = 2;\n        public static final int ColorStateListItem_alpha")
open(r_file, "w", encoding="utf-8").write(r_text)
kinds = re.findall(r"public static class (\w+) ", r_text)
for pkg in packages:
    os.makedirs(T + "/generated-sources/r/" + pkg.replace(".", "/"), exist_ok=True)
    open(T + "/generated-sources/r/" + pkg.replace(".", "/") + "/R.java", "w").write(
        "package %s;\npublic final class R {\n%s}\n" % (pkg, "".join(
            "  public static final class %s extends %s.R.%s {}\n" % (k, APP, k) for k in kinds)))
root = os.path.abspath(".")
open(T + "/android/test_config.properties", "w").write(
    "android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/target/android/resources.ap_\n"
    "android_custom_package=%s\n" % (root, root, APP))
os.makedirs(T + "/android/cp/com/android/tools", exist_ok=True)
shutil.move(T + "/android/test_config.properties", T + "/android/cp/com/android/tools/test_config.properties")
