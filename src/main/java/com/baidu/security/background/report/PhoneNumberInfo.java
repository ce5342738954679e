/*
 * Holds one phone number in its original and standardized forms, together with an area code, an IP
 * prefix and a type code. The five-argument constructor logs toString through DebugLog on each
 * construction, while the empty constructor leaves every field null or 0.
 */
package com.baidu.security.background.report;

import com.baidu.security.common.DebugLog;

public class PhoneNumberInfo {
    public String standardizedNumber; // 标准电话号
    public String originalNumber; // 原始电话号
    public String areaCode; // 区号
    public String ipPrefix;
    public int numberType;

    public PhoneNumberInfo() {
    }
    
    public PhoneNumberInfo(String originalNumber, String standardizedNumber, int numberType, String ipPrefix, String areaCode) {
        super();
        this.originalNumber = originalNumber;
        this.standardizedNumber = standardizedNumber;
        this.numberType = numberType;
        this.areaCode = areaCode;
        this.ipPrefix = ipPrefix;
        DebugLog.debug(toString());
    }

    /**
     * The labels in this text differ from the field names, so search logs for these label strings
     * rather than the field names.
     */
    @Override
    public String toString() {
        return "PhoneNumberInfo [mOrigNumber=" + originalNumber + ", mStandardizedNumber="
                + standardizedNumber + ", mNumberType=" + numberType + ", mIPPrefix=" + ipPrefix
                + ", mQuhao=" + areaCode + "]";
    }
}
