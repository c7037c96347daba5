#!/usr/bin/env bash
# Maven resolves AARs but puts none of their classes on a class path: this unpacks each AAR that
# the build copied, puts its classes (and its libs/*.jar) in the classes folder (those that only
# the tests use in the test classes), then links the app's resources with every AAR's resources with Debian's
# aapt (framework API 29). It writes the R classes of the app, of each package the code imports
# R from and of each AAR, ButterKnife's R2 copies, and the resource APK that Robolectric loads.
# usage: resources.sh <project dir> <target dir>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.cytavel.hellobikeatlas:com.cytavel.userbundle:com.cytavel.bundlelibrary:com.bun.miitmdid:com.alipay.user.mobile.security.ui
res=(-S "$base/src/main/res")
# the classes folder is filled anew, so no class of a file that has left the build stays behind
rm -rf "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
for file in "$target"/aar-test-files/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aar/$name
  unzip -q -o "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true
  classes=$target/classes
  [ -e "$target/aar-files/$name.aar" ] || classes=$target/test-classes
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$aar/res" ] || continue
  # this aapt reads <id name=".."/> only as <item type="id" name=".."/>
  { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  res+=(-S "$aar/res")
done
# vlayout and Glide 3 (its jar copied to jetify-jars) were built against the old support library:
# their classes are moved to AndroidX, as Android's build does with its jetifier
for jar in "$target"/jetify-jars/*.jar; do
  unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
done
asm=$(find "$target/jetifier-libs" -name '*.jar' | tr '\n' ':')
java -cp "$asm" "$base/build/Jetify.java" "$target/classes" com/alibaba/android/vlayout com/bumptech/glide
# the app's assets (fonts the code loads by name) go into the package, where Robolectric reads them
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# ButterKnife's R2 (the files that bind views with @BindView name R2.id): a copy of R, its ids final
for pkg in com/cytavel/rentcar com/cytavel/userbundle; do
  sed 's/^public final class R {/public final class R2 {/' "$target/generated-sources/r/$pkg/R.java" \
    > "$target/generated-sources/r/$pkg/R2.java"
done
