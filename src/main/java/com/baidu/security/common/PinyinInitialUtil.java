/*
 * Turns a string into an initials key with pinyin4j: each character above code 128 becomes the
 * first letter of its uppercase, toneless Hanyu pinyin, other characters are kept as they are, and
 * null gives "@".
 */
package com.baidu.security.common;

public final class PinyinInitialUtil {
    
    public static String toPinyinInitials(String srcStr) {
        String returnString = "";
        if (null == srcStr) {
            return "@";
        }

        char[] arr = srcStr.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat outputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        outputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        outputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        
        for (int i = 0; i < arr.length; ++i) {
            // non-ASCII characters are replaced by the first letter of their pinyin
            if (arr[i] > 128) {
                try {
                    // Only the first reading is used for characters with several. If the lookup or
                    // the indexing throws, the exception is printed and the character is left out;
                    // "李a" gives "La".
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(arr[i], outputFormat);
                    char c = temp[0].charAt(0);
                    returnString += c;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                returnString += arr[i];
            }
        }
        return returnString;
    }
}
