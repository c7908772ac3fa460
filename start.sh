#!/bin/sh
# Opens one screen of the app under Robolectric against the stand-in servers:
#   ./start.sh [weather|myicon] [SECONDS] [CATALOG_DIR] [LAT,LON]
# Prints the texts on screen and writes target/screen-NAME.png.
set -e
cd "$(dirname "$0")"
args=$(stubs/server/run.sh start "$3" "${4:-38.7167,-9.1333}")
trap 'stubs/server/run.sh stop' EXIT
# the forked test JVM gets its settings through server.args, which pom.xml puts on its command line
mvn -q -B test -Dtest=ScreenLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    "-Dserver.args=$args -Dscreen=${1:-weather} -Dseconds=${2:-15} -Dlocation=${4:-38.7167,-9.1333}"
