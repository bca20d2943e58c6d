# Sourced by .ci/test and .ci/start: installs what the build needs and starts the stand-in server
# for files.example (stubs/server) in the background; it is stopped by its PID on exit.
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")/.."
if ! command -v aapt >/dev/null || ! command -v ffmpeg >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res ffmpeg unzip
fi
rm -rf .server && mkdir -p .server
java stubs/server/FilesServer.java stubs/server/data .server > .server/server.log 2>&1 &
SERVER_PID=$!
trap 'kill $SERVER_PID 2>/dev/null || true' EXIT
for i in $(seq 1 60); do
    grep -q listening .server/server.log && break
    kill -0 $SERVER_PID 2>/dev/null || { cat .server/server.log; exit 1; }
    sleep 1
done
grep -q listening .server/server.log || { cat .server/server.log; exit 1; }
