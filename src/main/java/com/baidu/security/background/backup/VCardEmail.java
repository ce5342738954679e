/*
 * Holds one email address, linked to its RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardEmail
{
    public String address;
    final RestoreHolder owner;
    
    public VCardEmail(final RestoreHolder owner) {
        this.owner = owner;
    }
}
