#!/usr/bin/env bash
# Starts the program: the game-center stand-in on a free port of this machine, then MainActivity
# under Robolectric pointed at it (GameLauncher); prints what the app loaded, then the requests the
# stand-in answered, and stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"

log=$(mktemp)
java stubs/gamecenter/GameCenterServer.java 0 stubs/gamecenter > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true; rm -f "$log"' EXIT

# Port 0: the OS picks a free port; the stand-in names it once it listens. Wait until it answers.
port=
for _ in $(seq 300); do
    port=$(sed -n 's|^game-center stand-in listening on http://127.0.0.1:\([0-9]*\)$|\1|p' "$log")
    [ -n "$port" ] && (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    port=
    kill -0 $server 2>/dev/null || break
    sleep 0.1
done
[ -n "$port" ] || { echo "the game-center stand-in did not start:" >&2; cat "$log" >&2; exit 1; }

status=0
mvn -B -q test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dgamecenter.url="http://127.0.0.1:$port" || status=$?
echo "--- game-center stand-in ---"
cat "$log"
exit $status
