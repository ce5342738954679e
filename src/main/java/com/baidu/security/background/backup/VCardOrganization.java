/*
 * Holds an organization's id, company name and title, linked to a RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardOrganization
{
    public String company;
    public int id;
    public String title;
    final RestoreHolder owner;
    
    public VCardOrganization(final RestoreHolder owner) {
        this.owner = owner;
    }
}
