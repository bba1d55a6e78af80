# Builds R.java and target/resources.ap_ from the app's resources and those of its AAR libraries.
set -e
res=""
pkgs=""
for aar in target/aar/*.aar; do
	dir=target/aar-x/$(basename "$aar" .aar)
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d target/classes
	fi
	if [ -d "$dir/res" ]; then
		res="$res -S $dir/res"
	fi
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	pkgs="$pkgs${pkgs:+:}$pkg"
done
rm -rf target/r
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
