#!/usr/bin/env python3
"""Unpacks the fetched AARs, joins their classes into one jar and runs Debian's aapt over the
app's resources and theirs: R classes for the app and every library package, one resource APK."""
import glob, os, re, shutil, subprocess, sys, zipfile

root, target = sys.argv[1], sys.argv[2]
unpacked = os.path.join(target, 'aar')
shutil.rmtree(unpacked, ignore_errors=True)
jar_out = os.path.join(target, 'aar-classes.jar')
seen, res_dirs, packages = set(), [], []
with zipfile.ZipFile(jar_out, 'w') as out:
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(unpacked, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as j:
                for entry in j.namelist():
                    if entry.endswith('/') or entry in seen or entry.startswith('META-INF/'):
                        continue
                    seen.add(entry)
                    out.writestr(entry, j.read(entry))
        res = os.path.join(dest, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        # aapt v1 rejects three forms these AARs use; the unpacked copy is rewritten.
        for xml in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
            with open(xml, encoding='utf-8') as f:
                text = f.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
            if '/layout' in os.path.dirname(xml):
                fixed = fixed.replace('"@id/', '"@+id/')
            if fixed != text:
                with open(xml, 'w', encoding='utf-8') as f:
                    f.write(fixed)
        with open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        res_dirs.append(res)

gen = os.path.join(target, 'gen')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
       '-I', '/usr/share/android-framework-res/framework-res.apk',
       '-S', os.path.join(root, 'src/main/res')]
if os.path.isdir(os.path.join(root, 'stubs/res')):
    # The stand-ins' own resources, reached through MagicShow's R.
    cmd += ['-S', os.path.join(root, 'stubs/res')]
    packages.append('com.zero.magicshow')
for res in res_dirs:
    cmd += ['-S', res]
if os.path.isdir(os.path.join(root, 'src/main/assets')):
    cmd += ['-A', os.path.join(root, 'src/main/assets')]
cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', gen,
        '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)
