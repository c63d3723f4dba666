#!/bin/bash
# Builds the app and starts it in its test under Robolectric.
set -e
B=build C=node_modules/@capacitor/android/capacitor/src/main
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "$B/lib/[artifact]-[revision].[ext]"
aapt2 compile --dir $C/res -o $B/capacitor.zip
CP="$B/lib/*" P=
for a in $B/lib/*.aar; do
  d=$B/$(basename $a .aar)
  unzip -qo $a -d $d
  CP=$CP:$d/classes.jar P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
done
aapt2 link -I $B/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  $B/*.zip -A src/main/assets -A $C/assets -o $B/app.apk \
  --java $B/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $B/classes -cp "$CP" $(find $B/gen $C/java src -name '*.java')
java -cp "src/test/resources:$B/classes:$CP" org.junit.runner.JUnitCore co.belrizo.app.MainActivityTest
