#!/usr/bin/env bash
# Build step, run by Maven before compiling (no Android SDK here): unpacks the androidx libraries that
# maven-dependency-plugin copied to target/aars into target/classes, compiles the app's and the libraries'
# resources with Debian's aapt into the resource package that Robolectric loads, and writes each library's
# R class with the final ids. The app's own R.java is committed; res/values/public.xml keeps its numbers.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/r $t/lstar
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/aapt $t/lstar/res/values

unpack() { unzip -qo "$1" -d "$2"; }

res=()
for f in $t/aars/*.jar; do unpack "$f" $t/classes; done
for f in $t/aars/*.aar $t/test-aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    out=$t/classes; [[ $f == $t/test-aars/* ]] && out=$t/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unpack "$j" $out; done
    if [[ $out == $t/classes && -d $d/res ]]; then
        # aapt v1 reads aapt2's <id name="x"/> only as <item type="id" name="x"/>
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
done
rm -rf $t/classes/module-info.class $t/classes/META-INF/versions

# API 29's framework res lacks android:attr/lStar (API 31): a one-attribute package gives it its API 35 id.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $t/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $t/lstar/res/values/lstar.xml
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -F $t/lstar/lstar.apk

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I $fw -I $t/lstar/lstar.apk -F $t/app.ap_ -J $t/aapt --output-text-symbols $t

# Each library's R: the symbols of its own R.txt with the ids of aapt's R.txt.
for d in $t/aar/*/; do
    [ -s "$d/R.txt" ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case $p in com.tortavio.dogpiano|androidx.fragment.ktx|"") continue;; esac
    mkdir -p $t/generated-sources/r/${p//.//}
    awk -v p="$p" 'NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = $0; next }
        ($2 " " $3) in v { c[$2] = c[$2] "        public static " $1 " " $3 " =" v[$2 " " $3] ";\n" }
        END { print "package " p ";\n\npublic final class R {"
              for (k in c) print "    public static final class " k " {\n" c[k] "    }"
              print "}" }' $t/R.txt "$d/R.txt" > $t/generated-sources/r/${p//.//}/R.java
done

mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tortavio.dogpiano
EOF
