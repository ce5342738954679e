/*
 * Holds the parts of a structured name plus a display name, linked to a RestoreHolder owner.
 */
package com.baidu.security.background.backup;

public final class VCardName
{
    public String displayName;
    public String familyName;
    public String givenName;
    public String middleName;
    public String prefix;
    public String suffix;
    final RestoreHolder owner;
    
    public VCardName(final RestoreHolder owner) {
        this.owner = owner;
    }
    
    /**
     * Lists every name part under the label MyName for debugging; null parts print as "null".
     */
    @Override
	public final String toString() {
        return "MyName [prefix=" + this.prefix + ", givenName=" + this.givenName + ", middleName=" + this.middleName + ", familyName=" + this.familyName + ", suffix=" + this.suffix + ", displayName=" + this.displayName + "]";
    }
}
