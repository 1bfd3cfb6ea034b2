#!/usr/bin/env bash
# Unpacks the AARs that libs/pom.xml copies: classes.jar and libs/*.jar into target/classes,
# res/ into target/res/<artifactId> (rewritten where Debian's old aapt can't read it), and writes
# target/aar-res.txt ("<res dir> <package>" a line, in the pom's order: dependents first).
# AARs named in $jetify still name the old support library: they are jetified first (with the
# classpath given as $2). Test-only AARs (target/test-aar) go to target/test-aar-classes.
set -euo pipefail
t=$1
jetcp=$2
jetify="refresh-layout-kernel"
here=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$t/classes" "$t/res" "$t/test-aar-classes"
: > "$t/aar-res.txt"
unjar() { # aar dest
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$2"
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  echo "$tmp"
}
for a in $(grep -o '<artifactId>[^<]*</artifactId><version>[^<]*</version><type>aar' "$here/libs/pom.xml" \
           | sed -E 's#<artifactId>([^<]*)</artifactId>.*#\1#'); do
  f="$t/aar/$a.aar"
  if [[ " $jetify " == *" $a "* ]] && [ -f "$f" ]; then
    java -cp "$jetcp" "$here/build/Jetify.java" "$f" "$t/aar/$a-jetified.aar" >/dev/null
    f="$t/aar/$a-jetified.aar"
  fi
  if [ -f "$f" ]; then
    tmp=$(unjar "$f" "$t/classes")
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      rm -rf "$t/res/$a"; cp -r "$tmp/res" "$t/res/$a"
      pkg=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      echo "$t/res/$a $pkg" >> "$t/aar-res.txt"
    fi
    rm -rf "$tmp"
  elif [ -f "$t/test-aar/$a.aar" ]; then
    tmp=$(unjar "$t/test-aar/$a.aar" "$t/test-aar-classes"); rm -rf "$tmp"
  fi
done
# Debian's aapt (v0.2) reads neither <id name=".."/> in values nor a format on an android: attr
# inside a styleable, nor forward @id/ references in layouts.
find "$t/res" -path '*/values*/*.xml' -exec perl -0pi -e \
  's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g; s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g' {} +
find "$t/res" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
