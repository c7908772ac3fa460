#!/bin/sh
# Builds a sample catalog in DIR: two small real APKs (a manifest with a launcher activity, made
# with aapt; the second carries 2 MB of assets, so that its download takes some seconds), an icon for
# each, and catalog.csv.
set -e
dir=$1
mkdir -p "$dir"
work=$(mktemp -d)
n=0
for app in "Sky Notes:com.example.skynotes:30,120,220" "Tide Timer:com.example.tidetimer:220,90,30"; do
    n=$((n + 1))
    name=${app%%:*}; rest=${app#*:}; package=${rest%%:*}; rgb=${rest#*:}
    mkdir -p "$work/$n"
    cat > "$work/$n/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$package"
    android:versionCode="$n" android:versionName="1.$n">
    <application android:label="$name">
        <activity android:name=".MainActivity">
            <intent-filter>
                <action android:name="android.intent.action.MAIN" />
                <category android:name="android.intent.category.LAUNCHER" />
            </intent-filter>
        </activity>
    </application>
</manifest>
XML
    mkdir -p "$work/$n/assets"
    [ $n = 2 ] && head -c 2000000 /dev/urandom > "$work/$n/assets/data.bin"
    aapt package -f -0 bin -M "$work/$n/AndroidManifest.xml" -A "$work/$n/assets" \
        -I /usr/share/android-framework-res/framework-res.apk -F "$dir/$package.apk"
    python3 - "$dir/$package.png" "$rgb" <<'PY'
import struct, sys, zlib
rgb = bytes(int(c) for c in sys.argv[2].split(','))
raw = b''.join(b'\x00' + rgb * 48 for _ in range(48))
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(sys.argv[1], 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 48, 48, 8, 2, 0, 0, 0))
                              + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
PY
    echo "$((100 + n)),$name,$package,$package.apk,$package.png" >> "$work/catalog.csv"
done
mv "$work/catalog.csv" "$dir/catalog.csv"
rm -rf "$work"
