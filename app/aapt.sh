#!/bin/sh
# Links src/main/res with the resources of every AAR (unpacked by the androidx module) into target/resources.ap_,
# and writes the R classes: the app's, the code's own R packages, and every AAR package.
# com.fenneren.core.R and com.fenneren.deeplink.R are committed sources (ids pinned in res/values/public.xml).
set -e
A=../androidx/target/aar
mkdir -p target/generated-sources/r
own="com.fenneren.showdetails:com.fenneren.list:com.fenneren.player:com.fenneren.commonui:com.fenneren.commun.layout"
pk=$(for m in $A/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1; done | sort -u | tr '\n' ':' | sed 's/:$//')
R=$(for d in $A/*/res; do [ -d $d ] && printf -- "-S %s " $d; done)
AS=""; [ -d ../src/main/assets ] && AS="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res $R $AS \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages $own:$pk
