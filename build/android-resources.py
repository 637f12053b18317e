#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and compiles the resources with Debian's aapt.

Each AAR's classes (and its libs/*.jar) are expanded into target/classes (test AARs into target/test-classes);
its res is rewritten where aapt v1 rejects aapt2-only forms; then one aapt run builds R for the app, for
com.honeywell.aero.honeula and for every AAR package, and the resource APK that Robolectric reads.
"""
import glob, io, os, re, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.honeywell.aero.honeula']


def expand_jar(data, into):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('.class'):
                jar.extract(entry, into)


def fix_res(res):
    for path in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:)', r'\1\2', fixed)
        fixed = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r'\1', fixed)
        fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


packages, res_dirs = [], []
for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
    for aar in sorted(glob.glob(os.path.join(target, 'aars', kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, 'aar', name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    expand_jar(z.read(entry), os.path.join(target, classes))
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if kind == 'main' and os.path.isdir(os.path.join(out, 'res')):
            fix_res(os.path.join(out, 'res'))
            res_dirs.append(os.path.join(out, 'res'))

main = os.path.join(base, 'src', 'main')
r_dir = os.path.join(target, 'generated-sources', 'r')
os.makedirs(r_dir, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--min-sdk-version', '21',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-S', os.path.join(main, 'res')]
for res in res_dirs:
    command += ['-S', res]
if os.path.isdir(os.path.join(main, 'assets')):
    command += ['-A', os.path.join(main, 'assets')]
command += ['-I', FRAMEWORK, '-J', r_dir, '-F', os.path.join(target, 'resources.ap_'),
            '--extra-packages', ':'.join(sorted(set(packages + APP_PACKAGES)))]
subprocess.run(command, check=True)
