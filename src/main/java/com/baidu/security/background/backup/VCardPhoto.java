/*
 * Holds a contact photo as a raw byte array with a RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardPhoto
{
    public byte[] data;
    final RestoreHolder owner;
    
    public VCardPhoto(final RestoreHolder owner) {
        this.owner = owner;
    }
}
