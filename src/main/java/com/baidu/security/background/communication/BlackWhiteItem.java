package com.baidu.security.background.communication;

/**
 * One row of the harass lists: an intercepted SMS or call (type 0 SMS, 1 call), a black or white
 * list entry, or a section header (types 21 to 23, built with the type alone).
 */
public class BlackWhiteItem
{
  public int id;
  public int type;
  public String name;
  public String number;
  public long time;
  public int interceptReason;
  public String content;
  public String location;
  public String area;
  public int count;
  public boolean isInWhiteList;
  public boolean isInBlackList;

  public BlackWhiteItem(int type)
  {
    this.type = type;
  }

  /** A black or white list entry with the number's area. */
  public BlackWhiteItem(int id, int type, String number, String area, String name)
  {
    this.id = id;
    this.type = type;
    this.number = number;
    this.area = area;
    this.name = name;
  }

  /** An intercepted message. */
  public BlackWhiteItem(int id, int type, String number, long time, int interceptReason, String content, String location)
  {
    this.id = id;
    this.type = type;
    this.number = number;
    this.time = time;
    this.interceptReason = interceptReason;
    this.content = content;
    this.location = location;
  }

  /** An intercepted call with the count of calls from the number. */
  public BlackWhiteItem(int id, int type, String number, long time, int interceptReason, String location, int count)
  {
    this(id, type, number, time, interceptReason, null, location);
    this.count = count;
  }

  public BlackWhiteItem(int id, int type, String name, String number, long time, int interceptReason, String content, String location, boolean isInBlackList, boolean isInWhiteList)
  {
    this(id, type, number, time, interceptReason, content, location);
    this.name = name;
    this.isInWhiteList = isInWhiteList;
    this.isInBlackList = isInBlackList;
  }

  public BlackWhiteItem(int id, int type, String name, String number, long time, int interceptReason, String location, int count, boolean isInBlackList)
  {
    this(id, type, number, time, interceptReason, location, count);
    this.name = name;
    this.isInBlackList = isInBlackList;
  }

  @Override
  public String toString()
  {
    return "BlackWhiteItem [id=" + this.id + ", type=" + this.type + ", number=" + this.number + ", time=" + this.time + ", reason=" + this.interceptReason + "]";
  }
}
