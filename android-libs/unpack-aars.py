#!/usr/bin/env python3
"""Unzips the copied AARs: their classes (classes.jar, libs/*.jar) into this module's classes, their res
folders into target/aar/<name>/res for the app's aapt run (with the four fixes aapt v1 needs), and writes
target/aar/packages.txt: the packages of the AARs whose R.txt is not empty."""
import io, os, re, sys, zipfile, xml.etree.ElementTree as ET

target = sys.argv[1]
aars, out, classes = os.path.join(target, "aars"), os.path.join(target, "aar"), os.path.join(target, "classes")
stamp = os.path.join(out, "packages.txt")
names = sorted(f for f in os.listdir(aars) if f.endswith(".aar"))
if os.path.exists(stamp) and all(os.path.getmtime(os.path.join(aars, f)) < os.path.getmtime(stamp) for f in names):
    sys.exit(0)


def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for e in jar.infolist():
            n = e.filename
            if e.is_dir() or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            p = os.path.join(classes, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(jar.read(e))


def fix_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        seen, lines = set(), []
        for a in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                a = re.sub(r'\s+format="[^"]*"', "", a)
            lines.append(a)
        return m.group(1) + "\n".join(lines) + m.group(3)
    return re.sub(r'(<declare-styleable\b[^>]*[^/>]>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)


packages = []
for f in names:
    name = f[:-4]
    with zipfile.ZipFile(os.path.join(aars, f)) as aar:
        entries = aar.namelist()
        for e in entries:
            if e == "classes.jar" or (e.startswith("libs/") and e.endswith(".jar")):
                unjar(aar.read(e))
        pkg = ET.fromstring(aar.read("AndroidManifest.xml")).get("package")
        if "R.txt" in entries and aar.read("R.txt").strip():
            packages.append(pkg)
        for e in entries:
            if not e.startswith("res/") or e.endswith("/"):
                continue
            p = os.path.join(out, name, e)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            data = aar.read(e)
            if e.endswith(".xml"):
                text = data.decode("utf-8")
                if "/values" in e:
                    text = fix_values(text)
                elif "/layout" in e:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            with open(p, "wb") as out_f:
                out_f.write(data)
with open(stamp, "w") as f:
    f.write("\n".join(packages) + "\n")
