#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR of target/aar: its classes.jar into target/classes, its res/
   (ids written as aapt v1 wants them) beside it.
2. Runs Debian's aapt once for the app and every library: R.java for
   dralalio.launcher, app.launcher and each library package, and target/resources.ap_.
3. Writes com/android/tools/test_config.properties so Robolectric reads that package.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"

# The app's own classes are compiled anew each build: kotlinc looks up the types a Java source
# names in target/classes first, so a class left there by an earlier build hides the newer
# members of its Kotlin source (a nested interface that a Java class implements, say). The
# Java compiler's list of the classes it made goes too: it deletes those before compiling, and
# a file moved from Java to Kotlin would lose the class that kotlinc has just made.
for package in ("app", "b", "dralalio"):
    shutil.rmtree(os.path.join(target, "classes", package), ignore_errors=True)
shutil.rmtree(os.path.join(target, "maven-status", "maven-compiler-plugin", "compile"), ignore_errors=True)

# 1. AARs
aar_dir = os.path.join(target, "aar")
unpacked = os.path.join(target, "aar-unpacked")
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)
res_dirs, packages = [], []
for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    if not name.endswith(".aar"):
        continue
    out = os.path.join(unpacked, name[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        for root, _, files in os.walk(os.path.join(out, "res")):
            if os.path.basename(root).startswith("values"):
                for f in files:
                    p = os.path.join(root, f)
                    text = open(p, encoding="utf-8").read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    if fixed != text:
                        open(p, "w", encoding="utf-8").write(fixed)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))

# 2. aapt
r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-S", os.path.join(base, "src", "main", "res")]
for d in res_dirs:
    cmd += ["-S", d]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
extra = ["app.launcher"] + sorted(set(packages) - {"dralalio.launcher"})
cmd += ["-I", framework, "-J", r_dir, "--extra-packages", ":".join(extra), "-F", apk]
result = subprocess.run(cmd)
if result.returncode:
    sys.exit(result.returncode)

# 3. Robolectric's test config
config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\n" % (apk, manifest))
