#!/usr/bin/env bash
# Builds the program and starts it through the Equinox launcher; starts it again when it asks
# for a restart (exit code 23).
# usage: [JAVA_OPTS=...] ./start.sh [data-folder]      (default: ~/.pim-data)
set -u
cd "$(dirname "$0")"
data=$(realpath -m "${1:-$HOME/.pim-data}")
mvn -q -B package -DskipTests || exit 1
while :; do
	java ${JAVA_OPTS:-} -Dosgi.framework=file:"$PWD"/target/bundles/org.eclipse.platform.org.eclipse.osgi.jar \
		-jar target/bundles/org.eclipse.platform.org.eclipse.equinox.launcher.jar \
		-install target/eclipse -configuration target/eclipse/configuration -data "$data" -consoleLog -clean
	rc=$?
	[ "$rc" -eq 23 ] || exit "$rc"
done
