/*
 * Value holder for an SMS's content, type, time and md5 string, identified by md5 alone.
 */
package com.baidu.security.background.communication;

public final class SmsRecord
{
  private String content;
  private String md5;
  private int type;
  private long timestamp;
  
  public final long getTimestamp()
  {
    return this.timestamp;
  }
  
  public final void setType(int type)
  {
    this.type = type;
  }
  
  public final void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public final void setMd5(String md5)
  {
    this.md5 = md5;
  }
  
  public final String getMd5()
  {
    return this.md5;
  }
  
  public final void setContent(String content)
  {
    this.content = content;
  }
  
  public final String getContent()
  {
    return this.content;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  /**
   * Two records with equal md5 are equal even if content, type or timestamp differ, and two null
   * md5 values also compare equal.
   */
  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (paramObject == null)
      return false;
    if (getClass() != paramObject.getClass())
      return false;
    SmsRecord localSmsRecord = (SmsRecord)paramObject;
    if (this.md5 == null)
    {
      if (localSmsRecord.md5 != null)
        return false;
    }
    else if (!this.md5.equals(localSmsRecord.md5))
      return false;
    return true;
  }
  
  @Override
  public final int hashCode()
  {
    int i;
    if (this.md5 == null)
      i = 0;
    else
      i = this.md5.hashCode();
    // Built from md5 alone, so equal records share a hash; a null md5 gives 31.
    return i + 31;
  }
  
  @Override
  public final String toString()
  {
    // content is included in full, so logging this writes the message text.
    return "SMS : md5 == " + this.md5 + " content === " + this.content + " type ==== " + this.type;
  }
}
