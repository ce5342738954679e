/*
 * Shared record for a call-log or SMS entry with its contact name, grouped by number. Equality and
 * hash code use only number, which lets callers find an existing record with List.indexOf and
 * raise its count.
 */
package com.baidu.security.background.communication;

public final class ContactRecord
{
  public long date;
  public int type;
  public String sortKey;
  public int rank;
  public String body;
  public int id;
  public String memo;
  public int count;
  public String label;
  public String normalizedNumber;
  public String number;
  public String name;
  public boolean blocked;
  public int source;

  public ContactRecord()
  {
  }

  public ContactRecord(String name, String number)
  {
    this.name = name;
    this.number = number;
  }

  public ContactRecord(int id, int source, String name, String number, int type, long date, String body)
  {
    this.id = id;
    // source is always set to 0 here, whatever is passed.
    this.source = 0;
    this.name = name;
    this.number = number;
    this.type = type;
    this.date = date;
    this.body = body;
  }

  public ContactRecord(int id, int source, String name, String number, int type, long date, boolean blocked, int count)
  {
    // The id, source and count arguments are overwritten, so every record built this way has id 0,
    // source 1 and count 1.
    id = 0;
    this.id = id;
    source = 1;
    this.source = source;
    this.name = name;
    this.number = number;
    this.type = type;
    this.date = date;
    this.blocked = blocked;
    count = 1;
    this.count = count;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    boolean result = true;
    if (this == paramObject)
    	return true;
    
    if (paramObject == null)
    {
      result = false;
    }
    else if (getClass() != paramObject.getClass())
    {
      result = false;
    }
    else
    {
    	ContactRecord localContactRecord = (ContactRecord)paramObject;
    	if (this.number == null)
    		result = (localContactRecord.number == null);
    	else if (!this.number.equals(localContactRecord.number))
    		result = false;
	}
    return result;
  }

  @Override
  public final int hashCode()
  {
    int result = 0;
    
    if (this.number == null)
      result = 0;
    else
      result = this.number.hashCode();

    // Adding 31 keeps hashes equal whenever numbers are equal, matching equals; a null number
    // hashes to 31.
    return result + 31;
  }
}
