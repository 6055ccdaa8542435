#!/bin/sh
# Builds the app and runs all tests, with the stub server up.
set -e
cd "$(dirname "$0")"
bash stubs/server/start.sh >/dev/null
mvn -B test "$@"
