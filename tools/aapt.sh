#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied into target/aar: their
# classes go into target/classes (the tests' own into target/test-classes). Then Debian's aapt
# compiles the app's resources with the AARs' ones: R classes into target/generated-sources/r and
# the resource APK that Robolectric reads into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
res=(-S src/main/res)
packages=()
for scope in main test; do
	classes=$top/target/classes
	[ $scope = test ] && classes=$top/target/test-classes
	mkdir -p "$classes"
	for aar in target/aar/$scope/*.aar; do
		dir=$top/${aar%.aar}
		rm -rf "$dir" && mkdir -p "$dir"
		(cd "$dir" && jar xf "$top/$aar")
		(cd "$classes" && jar xf "$dir/classes.jar")
		if [ $scope = main ]; then
			[ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
		fi
	done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J target/generated-sources/r -F target/resources.ap_
