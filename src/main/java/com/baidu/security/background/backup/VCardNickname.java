/*
 * Holds one nickname string, linked to its RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardNickname
{
    public String nickname;
    final RestoreHolder owner;
    
    public VCardNickname(final RestoreHolder owner) {
        this.owner = owner;
    }
}
