#!/usr/bin/env bash
# The README's test command: installs and starts the services (.ci/servicios.sh), then builds
# every module and runs every test.
cd "$(dirname "$0")/.." || exit 1
source .ci/servicios.sh || exit 1
mvn -B -ntp package
