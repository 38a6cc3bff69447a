#!/usr/bin/env bash
# Developer check, not part of the build: compiles EVERY source of src/main/java and stubs/sdk
# (Kotlin, then Java), not only the files that the pom builds, against the resources as they are
# now, and prints the compilers' errors.  It needs one `mvn -B -q generate-sources` first (the
# unpacked libraries and filtered library resources in target/).  It writes only into its work dir.
# usage: tools/check.sh [work dir]       (errors: <work>/kotlin.txt, <work>/javac.txt)
set -u
base=$(cd "$(dirname "$0")/.." && pwd)
work=${1:-$(mktemp -d)}
t=$base/target
fwres=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work/r" "$work/kt" "$work/classes"
mkdir -p "$work/r" "$work/kt" "$work/classes"

args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fwres" -S "$base/src/main/res")
for d in "$t"/aapt/libres/*; do args+=(-S "$d"); done
args+=(-S "$t/aapt/compat-res" --extra-packages "$(cat "$t/aapt/extra-packages.txt")" -J "$work/r")
if ! aapt "${args[@]}" > "$work/aapt.txt" 2>&1; then
  [ -n "${CHECK_ENV_ONLY:-}" ] && { cat "$work/aapt.txt" >&2; exit 1; }
  echo "== aapt failed (R taken from the last build):"; cat "$work/aapt.txt"
  rm -rf "$work/r"; cp -r "$t/generated-sources/r" "$work/r"
fi

if [ ! -s "$t/check-cp.txt" ]; then
  (cd "$base" && mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$t/check-cp.txt" >/dev/null)
fi
cp="$t/classes:$(tr ':' '\n' < "$t/check-cp.txt" | grep -v '\.aar$' | paste -sd: -)"
m2=${M2_REPO:-$HOME/.m2/repository}
kcp=$(for j in org/jetbrains/kotlin/kotlin-compiler-embeddable/2.2.10 org/jetbrains/kotlin/kotlin-daemon-embeddable/2.2.10 \
  org/jetbrains/kotlin/kotlin-script-runtime/2.2.10 org/jetbrains/kotlin/kotlin-stdlib/2.2.10 org/jetbrains/kotlin/kotlin-reflect \
  org/jetbrains/intellij/deps/trove4j org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm org/jetbrains/annotations; do
  find "$m2/$j" -name '*.jar' ! -name '*sources*' | sort | tail -1; done | paste -sd: -)

# tools/update-excludes.py asks only for the R sources and these class paths
[ -n "${CHECK_ENV_ONLY:-}" ] && { echo "$cp" > "$work/cp.txt"; echo "$kcp" > "$work/kcp.txt"; exit 0; }

roots=("$base/src/main/java")
[ -d "$base/stubs/sdk/java" ] && roots+=("$base/stubs/sdk/java")
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
  -cp "$cp" -d "$work/kt" "${roots[@]}" "$work/r" > "$work/kotlin.txt" 2>&1
find "${roots[@]}" "$work/r" -name '*.java' > "$work/sources.txt"
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -d "$work/classes" -cp "$work/kt:$cp" @"$work/sources.txt" > "$work/javac.txt" 2>&1
echo "kotlin errors: $(grep -c 'error:' "$work/kotlin.txt")  javac errors: $(grep -c 'error:' "$work/javac.txt")  (in $work)"
