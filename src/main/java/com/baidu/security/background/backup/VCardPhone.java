/*
 * Holds one phone number, linked to its RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardPhone
{
    public String number;
    final RestoreHolder owner;
    
    public VCardPhone(final RestoreHolder owner) {
        this.owner = owner;
    }
}
