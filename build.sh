#!/bin/bash
# Builds the app and runs its test under Robolectric, into target/.
set -e
L=target/lib C=node_modules/@capacitor/android/capacitor/src/main
[ -f /usr/share/java/ivy.jar ] && command -v aapt || { apt-get update; apt-get install -y aapt ivy; }
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -types jar aar bundle -retrieve "$L/[artifact]-[revision].[ext]"
S= P=
for a in $L/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
find $L -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
mkdir -p target/gen target/classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -I $L/android-all-*.jar -S src/main/res -S $C/res $S --auto-add-overlay \
  -A src/main/assets -A $C/assets --custom-package com.getcapacitor.android --extra-packages ${P#:} -J target/gen -F target/res.apk
CP=$(find $L -name '*.jar' | tr '\n' :)
javac -d target/classes -cp $CP $(find src/*/java $C/java target/gen -name '*.java')
echo android_resource_apk=target/res.apk > target/classes/com/android/tools/test_config.properties
java -cp target/classes:$CP org.junit.runner.JUnitCore com.yd1.headquarters.MainActivityTest
