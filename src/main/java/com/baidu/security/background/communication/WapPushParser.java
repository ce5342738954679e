package com.baidu.security.background.communication;

import java.io.ByteArrayOutputStream;

/**
 * Reads a WAP-push Service Indication in its WBXML form (application/vnd.wap.sic): the title is
 * the indication's href, the content its text.
 */
public class WapPushParser {

    private static final String[] HREF_PREFIX = {"", "http://", "http://www.", "https://", "https://www."};
    private static final String[] SUFFIX = {".com/", ".edu/", ".net/", ".org/"};

    private final byte[] data;
    private int pos;
    private final StringBuilder title = new StringBuilder();
    private final StringBuilder content = new StringBuilder();

    public WapPushParser(byte[] wbxml) {
        this.data = wbxml;
        parse();
    }

    public String getTitle() {
        return title.toString();
    }

    public String getContent() {
        return content.toString();
    }

    private int readByte() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    private int readInt() {
        int value = 0;
        int b;
        do {
            b = readByte();
            if (b < 0) {
                return 0;
            }
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    private String readString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = readByte()) > 0) {
            out.write(b);
        }
        try {
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return out.toString();
        }
    }

    private void parse() {
        if (data == null) {
            return;
        }
        readByte();            // version
        readInt();             // public id
        readInt();             // charset
        pos += readInt();      // string table
        boolean inAttributes = false;
        boolean inHref = false;
        int token;
        while ((token = readByte()) >= 0) {
            if (token == 0x03) {
                String text = readString();
                (inAttributes ? (inHref ? title : new StringBuilder()) : content).append(text);
            } else if (token == 0xC3) {
                pos += readInt();
            } else if (token == 0x01) {
                inAttributes = false;
                inHref = false;
            } else if (inAttributes) {
                if (token >= 0x0B && token <= 0x0F) {
                    inHref = true;
                    title.append(HREF_PREFIX[token - 0x0B]);
                } else if (token >= 0x85 && token <= 0x88) {
                    if (inHref) {
                        title.append(SUFFIX[token - 0x85]);
                    }
                } else {
                    inHref = false;
                }
            } else if ((token & 0x80) != 0) {
                inAttributes = true;
            }
        }
    }
}
