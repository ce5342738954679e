/*
 * Mutable holder for one call-log or message row. Its constructors fill different subsets of the
 * fields, and any field a constructor omits keeps the Java default of 0, null or false. Only the
 * first constructor sets deleted, only the first two set body, and only the third and fourth set
 * duration.
 */
package com.baidu.security.background.report;

public class CallLogEntry {
    public int id;
    public int slot;
    public String name;
    public String number; //电话号码
    public String label;
    public long date; //呼叫时间
    public int type;
    public int duration;
    public boolean read;
    
    public String body;
    public boolean deleted;

    /**
     * Full form; it sets body and the read and deleted flags but leaves duration at 0.
     */
    public CallLogEntry(int id, int slot, String name, String number, long date, int type,
            String body, String label, boolean read, boolean deleted) {
        this.id = id;
        this.slot = slot;
        this.name = name;
        this.number = number;
        this.date = date;
        this.type = type;
        this.body = body;
        this.label = label;
        this.read = read;
        this.deleted = deleted;
    }

    /**
     * Message-style form without name; read and deleted stay false.
     */
    public CallLogEntry(int id, int slot, String number, long date, int type,
            String body, String label) {
        this.id = id;
        this.slot = slot;
        this.number = number;
        this.date = date;
        this.type = type;
        this.body = body;
        this.label = label;
    }

    /**
     * Call-style form with name and read flag; body stays null.
     */
    public CallLogEntry(int id, int slot, String name, String number, long date, int type,
            String label, int duration, boolean read) {
        this.id = id;
        this.slot = slot;
        this.name = name;
        this.number = number;
        this.date = date;
        this.type = type;
        this.label = label;
        this.duration = duration;
        this.read = read;
    }

    public CallLogEntry(int id, int slot, String number, long date, int type,
            String label, int duration) {
        this.id = id;
        this.slot = slot;
        this.number = number;
        this.date = date;
        this.type = type;
        this.label = label;
        this.duration = duration;
    }

    /**
     * Lookup form; date and type stay 0.
     */
    public CallLogEntry(int id, int slot, String number, String label, String name) {
        this.id = id;
        this.slot = slot;
        this.number = number;
        this.label = label;
        this.name = name;
    }

    /**
     * Only slot is set; every other field keeps its default.
     */
    public CallLogEntry(int slot) {
        super();
        this.slot = slot;
    }

    public CallLogEntry() {
        super();
    }
}
