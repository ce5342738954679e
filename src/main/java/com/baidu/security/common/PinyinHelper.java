/*
 * Turns a string into a sort key: each character above 128 becomes the uppercase first letter of
 * its first pinyin reading from pinyin4j, and other characters are copied unchanged. Null input
 * returns "@".
 */
package com.baidu.security.common;

public class PinyinHelper {

    /**
     * src为null时的返回值
     */
    private static String MAX_PINYIN = "@";

    /**
     * 将汉字转换成拼音
     *
     * @param [in] src 需要转换的汉字字符
     * @return [out] 该汉字的首拼音字符
     */
    public static String toPinyin(String src) {

        //如果为空，则返回@
        if (src == null) {
            return MAX_PINYIN;
        }

        char[] charArrays = src.toCharArray();

        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

        String result = "";

        for (int i = 0; i < charArrays.length; i++) {
            //只转换非ASCII字符
            if (charArrays[i] > 128) {
                try {
                    // Any exception here, such as from a character with no pinyin reading, is
                    // caught and that character is left out of the result.
                    String[] firstPinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(charArrays[i], defaultFormat);
                    // For characters with several readings, only the first reading counts, and
                    // only its first letter; for example, the reading "ZHANG" gives 'Z'.
                    result += firstPinyin[0].charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                result += charArrays[i];
            }
        }
        return result;
    }
}
