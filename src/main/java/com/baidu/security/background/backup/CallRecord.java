/*
 * Plain holder for a call entry's id, name and number, tied to a RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class CallRecord
{
    public int id;
    public String name;
    public String number;
    final RestoreHolder owner;
    
    public CallRecord(final RestoreHolder owner) {
        this.owner = owner;
    }
}
