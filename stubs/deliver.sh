#!/bin/sh
# Delivers one SMS to the running app's port 3131 through the SMS stand-in's inbox.
# Usage: stubs/deliver.sh NUMBER TEXT   (run from the project's root; SMS_DIR overrides target/sms)
d="${SMS_DIR:-target/sms}/inbox-3131"; f="$d/$(date +%s%N)"; mkdir -p "$d"
printf '%s\n%s' "$1" "$2" > "$f.tmp" && mv "$f.tmp" "$f"
