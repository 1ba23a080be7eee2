#!/bin/sh
# Starts the stand-in HQ server (HTTP) and FTP host on 127.0.0.1: stubs/data/hq/run.sh [--http-port 9000] [--ftp-port 5900]
# [--context nxposds] [--work DIR]. Run from the repository root; uses the H2/FtpServer jars of the local Maven cache.
M=${M2_REPO:-$HOME/.m2/repository}
CP=$M/com/h2database/h2/2.2.224/h2-2.2.224.jar:$M/org/apache/ftpserver/ftpserver-core/1.2.1/ftpserver-core-1.2.1.jar
CP=$CP:$M/org/apache/ftpserver/ftplet-api/1.2.1/ftplet-api-1.2.1.jar:$M/org/apache/mina/mina-core/2.2.4/mina-core-2.2.4.jar
CP=$CP:$M/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar
OUT=${TMPDIR:-/tmp}/nxpos-hq-classes
mkdir -p "$OUT" && javac -encoding UTF-8 -nowarn -d "$OUT" -cp "$CP" stubs/java/com/brararen/nxpos/stubs/hq/*.java || exit 1
exec java -cp "$OUT:$CP" com.brararen.nxpos.stubs.hq.HqStandIn --repo . "$@"
