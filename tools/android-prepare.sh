#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency, direct and transitive, to target/aar/main (compile+runtime scope)
# and target/aar/test (all scopes), named groupId.artifactId-version.aar.
#
#  1. installs aapt + framework-res.apk (+ unzip) with apt-get when they are missing (root only)
#  2. unzips each AAR to target/aar/exploded/<name>/ and puts its classes.jar and libs/*.jar on
#     the class path by extracting them into target/classes (compile+runtime AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor that Robolectric brings)
#  3. runs aapt over src/main/res + the AARs' res (as overlays), writing the app's R.java and
#     a binary resource APK (resources.ap_, with src/main/assets), then one R.java per library
#     package (android.support.v7.appcompat.R, android.support.design.R...) from its R.txt
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  5. rewrites kotlin-android-extensions (synthetic views plugin) for kotlin-maven-plugin
#
# Inputs (environment, set in pom.xml): BASEDIR BUILD_DIR APP_PACKAGE JAVA_CMD KAE_JAR
set -euo pipefail

BASEDIR=${BASEDIR:?} BUILD_DIR=${BUILD_DIR:?} APP_PACKAGE=${APP_PACKAGE:?}
JAVA_CMD=${JAVA_CMD:-java}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
log() { echo "[android-prepare] $*"; }

# ---------------------------------------------------------------- 1. tools
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    log "installing aapt android-framework-res unzip with apt-get"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq >/dev/null
    apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "aapt, $FRAMEWORK_RES or unzip missing: run 'sudo apt-get install aapt android-framework-res unzip'" >&2
    exit 1
  fi
fi

MAIN_AARS=$BUILD_DIR/aar/main
TEST_AARS=$BUILD_DIR/aar/test
EXPLODED=$BUILD_DIR/aar/exploded
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
GEN_R=$BUILD_DIR/generated-sources/r
ROBO=$BUILD_DIR/robolectric
TEST_CONFIG_DIR=$BUILD_DIR/generated-test-resources/robolectric/com/android/tools
mkdir -p "$EXPLODED" "$CLASSES" "$TEST_CLASSES" "$ROBO" "$TEST_CONFIG_DIR"

# ---------------------------------------------------------------- 2. classes
explode() { # file.aar -> prints the exploded directory
  local aar=$1 dir="$EXPLODED/$(basename "$1" .aar)"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; touch "$dir/.done"
  fi
  echo "$dir"
}
extract_jars() { # aar-dir dest
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" || [ $? -eq 1 ]; fi   # 1: a warning (an empty classes.jar)
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
main_dirs=()
for aar in $(ls "$MAIN_AARS"/*.aar 2>/dev/null | sort); do
  d=$(explode "$aar"); main_dirs+=("$d"); extract_jars "$d" "$CLASSES"
done
n_test=0
for aar in $(ls "$TEST_AARS"/*.aar 2>/dev/null | sort); do
  [ -f "$MAIN_AARS/$(basename "$aar")" ] && continue     # already on the main class path
  d=$(explode "$aar"); extract_jars "$d" "$TEST_CLASSES"; n_test=$((n_test + 1))
done
log "AAR classes: ${#main_dirs[@]} AARs -> target/classes, $n_test test-only AARs -> target/test-classes"

# ---------------------------------------------------------------- 3. aapt
# App res first: for aapt 1 the first -S wins; library res are overlays (--auto-add-overlay).
res_args=(-S "$BASEDIR/src/main/res")
declare -A lib_rtxt=()            # library package -> its R.txt files (a package may span AARs)
for d in "${main_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then      # the library's classes use its own R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then lib_rtxt[$p]+="$d/R.txt "; fi
  fi
done
assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN_R"; mkdir -p "$GEN_R"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_R" \
  --custom-package "$APP_PACKAGE" --extra-packages com.sj.core \
  --output-text-symbols "$ROBO" \
  -F "$ROBO/resources.ap_"

# One R class per library package, holding only the symbols its R.txt lists, with the ids of the
# app's table (as the Android Gradle plugin does; aapt's --extra-packages would copy the whole
# table into every package: 21 x 17,000 lines to compile).
for p in "${!lib_rtxt[@]}"; do
  out="$GEN_R/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" '
    function render(line,   a) {
      split(line, a, " ")
      if (a[1] == "int[]") return "    public static final int[] " a[3] " = " substr(line, index(line, "{")) ";\n"
      return "    public static final int " a[3] " = " a[4] ";\n"
    }
    FNR == NR { full[$2 " " $3] = $0; next }                 # the app table (aapt R.txt)
    { k = $2 " " $3
      if (!(k in full)) { if (!(k in missing)) { missing[k] = 1; nmiss++ } }
      else if (!(k in seen)) {
        seen[k] = 1
        if (!($2 in body)) order[++n] = $2
        body[$2] = body[$2] render(full[k])
      } }
    END {
      print "/* Generated by tools/android-prepare.sh from R.txt files. */"
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
      if (nmiss) print "[android-prepare] WARNING: " pkg ": " nmiss " R.txt symbols not in the app table" > "/dev/stderr"
    }' "$ROBO/R.txt" ${lib_rtxt[$p]} > "$out"
done
log "aapt: R.java for $APP_PACKAGE + ${#lib_rtxt[@]} library packages, $ROBO/resources.ap_"

# ---------------------------------------------------------------- 4. Robolectric test config
cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_resources=$BASEDIR/src/main/res
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$ROBO/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# ---------------------------------------------------------------- 5. synthetic views plugin
if [ -n "${KAE_JAR:-}" ]; then
  out=$BUILD_DIR/tools/$(basename "$KAE_JAR" .jar)-unshaded.jar
  if [ ! -f "$out" ] || [ "$KAE_JAR" -nt "$out" ]; then
    # com.intellij relocation: the jar is built for kotlin-compiler-embeddable, kotlin-maven-plugin
    # runs kotlin-compiler. From Kotlin 1.8.0 on, the plugin also reports "no longer supported" as
    # an ERROR before registering itself: the last argument demotes that report to a WARNING
    # (no-op on 1.7.x, which has no such report).
    "$JAVA_CMD" "$BASEDIR/tools/UnshadeJar.java" "$KAE_JAR" "$out" \
      org/jetbrains/kotlin/com/intellij/ com/intellij/ \
      'org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar$Companion.class:ERROR=WARNING'
  fi
fi
