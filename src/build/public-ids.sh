#!/bin/sh
# Copies src/main/res to target/res with a values/public.xml that pins each resource there to the
# number that the checked-in R.java gives it, so that aapt packs the resources under R's numbers.
set -e
res=src/main/res
rm -rf target/res
mkdir -p target
cp -r $res target/res
{
	echo '<resources>'
	sed -n 's/.* class \([a-z]*\) {/\1/p; s/.* int \([A-Za-z0-9_]*\)=\(0x[0-9a-f]*\);/\1 \2/p' \
		src/main/java/com/seldelin/softkeyboard/R.java | while read -r name id; do
		if [ -z "$id" ]; then
			type=$name
		elif ls $res/$type/$name.* >/dev/null 2>&1 || grep -qs "name=\"$name\"" $res/values/${type}s.xml; then
			echo "	<public type=\"$type\" name=\"$name\" id=\"$id\" />"
		fi
	done
	echo '</resources>'
} > target/res/values/public.xml
