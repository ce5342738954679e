/*
 * Mutable bean holding one text and six integer attributes, each with a plain getter and setter
 * and no validation or derived state. The fields stay null or 0 until set, and nothing here reads
 * or combines them, so any meaning comes from the code that uses them.
 */
package com.baidu.security.background.report;

public class MessageInfo {
    private String text;
    private int type;
    private int status;
    private int priority;
    private int count;
    private int sequence;
    private int flags;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
