/*
 * Plain holder for a postal address: street, city, region, postal code and an int type.
 */
package com.baidu.security.background.backup;

public final class VCardAddress
{
    public String city;
    public String postalCode;
    public String region;
    public String street;
    public int type;
    final RestoreHolder owner;
    
    public VCardAddress(final RestoreHolder owner) {
        this.owner = owner;
    }
}
