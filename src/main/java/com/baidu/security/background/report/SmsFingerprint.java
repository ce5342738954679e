/*
 * SMS record whose identity is its md5 value alone. equals and hashCode ignore timestamp, content
 * and type, so two messages with the same md5 but different text count as equal and collapse to
 * one entry in a HashSet. Two instances whose md5 is null also count as equal.
 */
package com.baidu.security.background.report;

public class SmsFingerprint {
    private long timestamp;

    private String md5;
    
    private String content;

    private int type;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only md5 contributes, matching equals, and a null md5 hashes as 0, giving 31.
        result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class must match, so a subclass instance never equals a base instance even
        // when the md5 values match.
        if (getClass() != obj.getClass())
            return false;
        SmsFingerprint other = (SmsFingerprint) obj;
        if (md5 == null) {
            if (other.md5 != null)
                return false;
        } else if (!md5.equals(other.md5))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SMS : md5 == " + md5 + " content === " + content + " type ==== " + type;
    }
}
