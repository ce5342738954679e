/*
 * Value holder for a phone number split into its stored, standardized, area-code and prefix parts,
 * plus a type.
 */
package com.baidu.security.background.communication;

import com.baidu.security.common.Logger;

public final class PhoneNumberInfo
{
  public String originalNumber;
  public String areaCode;
  public String ipPrefix;
  public int numberType;
  public String standardizedNumber;
  
  public PhoneNumberInfo()
  {
  }
  
  public PhoneNumberInfo(String originalNumber, String standardizedNumber, int numberType, String ipPrefix, String areaCode)
  {
    this.originalNumber = originalNumber;
    this.standardizedNumber = standardizedNumber;
    this.numberType = numberType;
    this.areaCode = areaCode;
    this.ipPrefix = ipPrefix;
    // Each object built through this constructor writes its full field dump to the debug log.
    Logger.debug(toString());
  }
  
  @Override
  public final String toString()
  {
    // Labels keep their own names, such as mQuhao for areaCode.
    return "PhoneNumberInfo [mOrigNumber=" + this.originalNumber + ", mStandardizedNumber=" + this.standardizedNumber + ", mNumberType=" + this.numberType + ", mIPPrefix=" + this.ipPrefix + ", mQuhao=" + this.areaCode + "]";
  }
}
