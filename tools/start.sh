#!/bin/sh
# Starts the program: the stand-ins of stubs/server, then the launcher Activity (mymain.MainActivity)
# under Robolectric (src/test/java/.../mymain/StartProgram.java). Prints the texts on its screen and
# writes a screenshot to the PNG file given as START_SCREENSHOT (default: target/start.png).
# Extra arguments go to Maven (e.g. -Dbuild.dir=... -Dstubs.ip=...).
cd "$(dirname "$0")/.." || exit 1
shot=$(realpath -m "${START_SCREENSHOT:-target/start.png}")
mkdir -p "$(dirname "$shot")"
exec mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot="$shot" "$@"
