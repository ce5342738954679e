/*
 * Holds one event entry with id, date, type, label and three extra strings, plus a RestoreHolder
 * owner.
 */
package com.baidu.security.background.backup;

public final class VCardEvent
{
    public String date;
    public String extra;
    public String extra2;
    public String extra3;
    public int id;
    public String label;
    public String type;
    final RestoreHolder owner;
    
    public VCardEvent(final RestoreHolder owner) {
        this.owner = owner;
    }
}
