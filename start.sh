#!/bin/sh
# Builds the game, starts the stand-in ad, hi-score and feedback server (stubs/standin) and opens
# the game in MicroEmulator's window: a 240x400 device, the app descriptor, RMS kept in files.
# Extra arguments go to the stand-in server's JVM, e.g. -Dstandin.ad=none.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
PORT=${STANDIN_PORT:-8765}
java "$@" -cp target/classes standin.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --resizableDevice 240 400 --rms file \
    --propertiesjad src/main/resources/game.jad com.taltavik.game.GameMIDlet
