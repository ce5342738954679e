/*
 * Plain data holder for one SMS record's id, number and body, bound to a RestoreHolder.
 */
package com.baidu.security.background.backup;

public final class SmsRecord
{
    public String body;
    public int id;
    public String number;
    /**
     * Fixed at construction and never reassigned.
     */
    final RestoreHolder owner;
    
    public SmsRecord(final RestoreHolder owner) {
        this.owner = owner;
    }
}
