#!/usr/bin/env bash
# The start command: runs the app under Robolectric and prints each screen it shows.
# Usage: ./start.sh [step ...]   (steps: see src/start/java/com/valnovik/start/AppDriver.java)
# Example: ./start.sh launch click:btn_sure wait:2000
set -euo pipefail
cd "$(dirname "$0")"
steps=$(printf '%s\n' "$@")
exec mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsteps="$steps"
