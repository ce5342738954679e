/*
 * Plain holder for a labelled set of call counters and a duration sum; the setters store values as
 * given, and nothing here derives one field from another.
 */
package com.baidu.security.background.communication;

public final class CallStats
{
  /**
   * No setter checks ranges, so negative counts or a total smaller than its parts are stored
   * unchanged.
   */
  private int totalCount;
  private String label;
  private int blockedCount;
  private int spamCount;
  private int callCount;
  private int missedCount;
  private int durationSum;
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }
  
  public final void setLabel(String label)
  {
    this.label = label;
  }
  
  public final int getTotalCount()
  {
    return this.totalCount;
  }
  
  public final void setBlockedCount(int blockedCount)
  {
    this.blockedCount = blockedCount;
  }
  
  public final int getBlockedCount()
  {
    return this.blockedCount;
  }
  
  public final void setSpamCount(int spamCount)
  {
    this.spamCount = spamCount;
  }
  
  public final int getSpamCount()
  {
    return this.spamCount;
  }
  
  public final void setCallCount(int callCount)
  {
    this.callCount = callCount;
  }
  
  public final int getCallCount()
  {
    return this.callCount;
  }
  
  public final void setMissedCount(int missedCount)
  {
    this.missedCount = missedCount;
  }
  
  public final int getMissedCount()
  {
    return this.missedCount;
  }
  
  public final void setDurationSum(int durationSum)
  {
    this.durationSum = durationSum;
  }
  
  public final int getDurationSum()
  {
    return this.durationSum;
  }
}
