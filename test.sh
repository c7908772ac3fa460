#!/bin/sh
# Builds the app and runs its tests against the stand-in servers.
set -e
cd "$(dirname "$0")"
args=$(stubs/server/run.sh start)
trap 'stubs/server/run.sh stop' EXIT
mvn -B test "-Dserver.args=$args"
