#!/bin/sh
# Starts the app in Robolectric from its launcher, or opens the route path, activity class or
# xiangxingshizi: link given as $1; prints the foreground activity and its texts, saves a screenshot
# (target/screenshot.png). The app's log goes to target/start-log.txt.
set -e
cd "$(dirname "$0")"
bash stubs/server/start.sh >/dev/null
mkdir -p target
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.quiet=false \
  -Drobolectric.logging="$PWD/target/start-log.txt" -Dstart.target="${1:-}" \
  -Dstart.screenshot="$PWD/target/screenshot.png" 2>&1 | grep -v '^Invalid ID\|^\[Robolectric\]'
