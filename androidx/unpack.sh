#!/bin/sh
# Unpacks every AAR that Maven copied to target/aar-files: classes onto this module's target/classes, resources fixed for Debian's aapt.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes
for f in $T/aar-files/*.aar; do d=$T/aar/$(basename $f .aar); mkdir -p $d; (cd $d && jar xf ../../../$f); done
python3 fixres.py $T/aar /usr/share/android-framework-res/framework-res.apk
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f $j ] && (cd $T/classes && jar xf ../../$j); done
find $T/classes/META-INF -maxdepth 1 -type f ! -name "*.kotlin_module" -delete; rm -rf $T/classes/META-INF/versions $T/classes/META-INF/services
