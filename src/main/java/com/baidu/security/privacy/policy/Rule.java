/*
 * One rule within a policy: a caller uid, a callee class, a code, a matched result and an action
 * type, plus a link to its parent policy. fromMessage reads the fields in the order
 * ClientPolicyManager.updateRule writes them, so the two must change together.
 */
package com.baidu.security.privacy.policy;

import com.baidu.security.privacy.PacketBuffer;

public final class Rule
{
  int actionType;
  int callerUid;
  String calleeClass;
  int code;
  int id = 0;
  int matchedResult;
  Policy parent = null;
  int parentUid = 0;

  public Rule()
  {
  }

  /**
   * paramInt2 becomes parentUid, paramInt3 callerUid and paramString calleeClass, followed by
   * code, matched result and action type; id keeps its default of 0.
   */
  public Rule(int paramInt1, int paramInt2, int paramInt3, String paramString, int paramInt4, int paramInt5, int paramInt6)
  {
    this.callerUid = paramInt3;
    this.calleeClass = paramString;
    this.code = paramInt4;
    this.parentUid = paramInt2;
    this.matchedResult = paramInt5;
    this.actionType = paramInt6;
  }

  public final int getActionType()
  {
    return this.actionType;
  }

  final void fromMessage(PacketBuffer paramPacketBuffer)
  {
    paramPacketBuffer.rewind();
    this.id = paramPacketBuffer.readInt();
    this.parentUid = paramPacketBuffer.readInt();
    this.callerUid = paramPacketBuffer.readInt();
    this.calleeClass = paramPacketBuffer.readString();
    this.code = paramPacketBuffer.readInt();
    // matchedResult is read from a single byte, matching the byte that updateRule writes.
    this.matchedResult = paramPacketBuffer.readByte();
    this.actionType = paramPacketBuffer.readInt();
  }

  /**
   * Copies the parent's uid into parentUid so the two agree; the policy must not be null.
   */
  final void setParent(Policy paramPolicy)
  {
    this.parent = paramPolicy;
    this.parentUid = this.parent.uid;
  }

  public final int getMatchedResult()
  {
    return this.matchedResult;
  }

  @Override
  public final String toString()
  {

    String str = new String("rule is: ");
    StringBuilder localStringBuilder1 = new StringBuilder().append(str).append("mId=");
    int i = this.id;
    StringBuilder localStringBuilder2 = localStringBuilder1.append(i).append(", mParent=");
    // Prefers the attached parent's uid and falls back to parentUid for rules built without a
    // parent.
    int localObject1 =this. parent != null ? parent.uid : this.parentUid;

    String str1 =
      localStringBuilder2.append(localObject1).append(", mCallerUid=").append(this.callerUid).toString();
    StringBuilder localStringBuilder3 = new StringBuilder().append(str1).append(", mCalleecls=");
    String str2 = this.calleeClass;
    StringBuilder localStringBuilder4 = localStringBuilder3.append(str2).append(", mCode=");
      int i1 = this.code;
      str = localStringBuilder4.append(i1).append(", mMatchedResult=").append(this.matchedResult).toString();
    StringBuilder localStringBuilder5 = new StringBuilder().append(str).append(", mActionType=");
    int i2 = this.actionType ;
    return localStringBuilder5.append(i2).toString();

  }
}
