package com.baidu.security.background.backup;

import android.content.Context;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that restore one kind of backed-up data: the element being read, the count of records
 * read so far (reported to rangeCallback) and the cancel flag.
 */
public abstract class RestoreXmlHandler extends DefaultHandler {
    protected Context context;
    protected ContactRangeCallback rangeCallback;
    protected boolean isCanceled = false;
    protected String currentElement;
    protected int position = 0;
    protected String errorPayload;

    protected RestoreXmlHandler(Context context, ContactRangeCallback rangeCallback) {
        this.context = context;
        this.rangeCallback = rangeCallback;
    }

    public final void setErrorPayload(String errorPayload) {
        this.errorPayload = errorPayload;
    }

    public final void cancel() {
        isCanceled = true;
    }

    /** A value as the backup writer put it in the md5 keys: trimmed and XML-escaped, control characters as spaces. */
    protected final String normalize(String value) {
        String valid = value == null ? "" : value.trim().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
        if (valid.equals("null")) {
            return "";
        }
        char[] chars = valid.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isHighSurrogate(chars[i]) && i + 1 < chars.length && Character.isLowSurrogate(chars[i + 1])) {
                i++;
            } else if (chars[i] < 0x20 || chars[i] > 0xFFFD || (chars[i] > 0xD7FF && chars[i] < 0xE000)) {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    /** Undoes the backup writer's XML escaping. */
    protected final String unescape(String value) {
        return value == null ? null : value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
