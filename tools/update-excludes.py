#!/usr/bin/env python3
"""Developer tool, not part of the build: recomputes the pom's list of sources not built yet.

Starting from every source of src/main/java and stubs/sdk/java, it compiles (Kotlin, then Java, as
tools/check.sh does) and drops each file with an error, until what is left compiles; then it writes
the dropped files into the pom's `notbuilt` patternset.  Needs one `mvn generate-sources` first.
usage: tools/update-excludes.py [--keep-out PATH ...]
"""
import os, re, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
roots = [os.path.join(base, "src/main/java"), os.path.join(base, "stubs/sdk/java")]
work = tempfile.mkdtemp()
os.chdir(base)
pom = open("pom.xml").read()
ALWAYS_OUT = set(re.findall(r'<exclude name="([^"]+)"/>', re.search(r'<patternset id="leftout">.*?</patternset>', pom, re.S).group(0)))

def rel(path):
    for r in roots:
        if path.startswith(r + "/"):
            return path[len(r) + 1:]
    return None

files = []
for r in roots:
    for d, _, names in os.walk(r):
        files += [os.path.join(d, n) for n in names if n.endswith((".java", ".kt"))]
cand = {f for f in files if rel(f) not in ALWAYS_OUT}

# the R sources and the class paths, as tools/check.sh makes them
out = subprocess.run(["bash", os.path.join(base, "tools/check.sh"), work], env=dict(os.environ, CHECK_ENV_ONLY="1"))
if out.returncode:
    sys.exit("aapt failed")
cp, kcp = (open(f"{work}/{n}.txt").read().strip() for n in ("cp", "kcp"))
rfiles = [os.path.join(d, n) for d, _, ns in os.walk(work + "/r") for n in ns if n.endswith(".java")]

err_file = re.compile(r"^(/[^:\s]+\.(?:java|kt)):\d+(?::\d+)?: error")
while True:
    kt = sorted(f for f in cand if f.endswith(".kt"))
    java = sorted(f for f in cand if f.endswith(".java"))
    bad = set()
    if kt:
        subprocess.run(["rm", "-rf", work + "/kt"])
        with open(work + "/ksrc.txt", "w") as f:
            f.write("\n".join(kt + java + rfiles))
        r = subprocess.run(["java", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib",
                            "-no-reflect", "-jvm-target", "17", "-nowarn", "-cp", cp, "-d", work + "/kt"]
                           + kt + java + rfiles, capture_output=True, text=True)
        for line in (r.stdout + r.stderr).splitlines():
            m = re.match(r"^(?:file://)?(/?[^:\s]+\.kt):\d+:\d+: error", line)
            if m:
                bad.add(os.path.abspath(os.path.join(base, m.group(1))))
    if not bad:
        with open(work + "/jsrc.txt", "w") as f:
            f.write("\n".join(java + rfiles))
        subprocess.run(["rm", "-rf", work + "/classes"])
        r = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW",
                            "-d", work + "/classes", "-cp", work + "/kt:" + cp, "@" + work + "/jsrc.txt"],
                           capture_output=True, text=True)
        for line in (r.stdout + r.stderr).splitlines():
            m = err_file.match(line)
            if m:
                bad.add(m.group(1))
    bad &= cand
    print(f"{len(cand)} candidates, {len(bad)} with errors", file=sys.stderr)
    if len(bad) <= 12:
        print("  " + " ".join(sorted(rel(f) for f in bad)), file=sys.stderr)
    if not bad:
        break
    cand -= bad

out_list = sorted(rel(f) for f in files if f not in cand and rel(f) not in ALWAYS_OUT)
block = "\n".join(f'                  <exclude name="{p}"/>' for p in out_list)
pom, n = re.subn(r"(<patternset id=\"notbuilt\">\n).*?(\n\s*</patternset>)", lambda m: m.group(1) + block + m.group(2),
                 pom, flags=re.S)
if n != 1:
    sys.exit("no notbuilt patternset in pom.xml")
open("pom.xml", "w").write(pom)
print(f"{len(cand)} sources built, {len(out_list)} not built")
