#!/bin/sh
# Builds the game, starts the stand-in ad, hi-score and feedback server (stubs/standin) and opens
# the game in MicroEmulator's window: a 240x400 touch phone, the app descriptor, RMS kept in files.
# KEYPAD=1 opens the 240x400 keypad phone of device/keypad instead. Extra arguments go to the
# stand-in server's JVM, e.g. -Dstandin.ad=none.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
PORT=${STANDIN_PORT:-8765}
DEVICE="--resizableDevice 240 400"
if [ "${KEYPAD:-}" = 1 ]; then
    DEVICE="--device keypad/device.xml"
fi
java "$@" -cp target/classes standin.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "device:target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main $DEVICE --rms file \
    --propertiesjad src/main/resources/game.jad com.taltavik.game.GameMIDlet
