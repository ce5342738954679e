package com.baidu.security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.security.common.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureUtils {
    
    /**
     * 根据MD5计算签名ID
     * @param context 上下文
     * @param packageName 包名
     * @return 应用签名ID
     */
    public static String getSignatureId(Context context, String packageName) {
        String retval = "0";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info == null) {
                return retval;
            }

            Signature signature = info.signatures[0];

            String md5Hex = md5Hex(signature.toCharsString());
            Logger.debugWithTag("SCAN", "start create "+System.currentTimeMillis());

            retval = toUnsignedId(md5Hex);

        } catch (Exception e) {
        }
        return retval;
    }
    
    /**
     * MD5计算
     * @param src 输入字符
     * @return MD5计算结果小写
     */
    public static String md5Hex(String src) {
        String digestHexStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src.getBytes());
            byte[] digestBytes = digest.digest();

            char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            StringBuilder sb = new StringBuilder(digestBytes.length * 2);
            for (int i = 0; i < digestBytes.length; i++) {
            	sb.append(hexArray[(digestBytes[i] & 0xF0) >>> 4]);
            	sb.append(hexArray[digestBytes[i] & 0x0F]);
            }
            digestHexStr = sb.toString();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            digestHexStr = null;
        }
        return digestHexStr;
    }
    
    /**
     * 转换为UInt32
     * 取第8到24个字符，分为前后各8位两部分，分别按16进制解析后相加
     * @param md5 MD5总长度32
     * @return 无符号整数字符串型表示，格式不正确时为"-1"
     */
    public static String toUnsignedId(String md5) {
        long retval = -1;
        if ( ( md5 != null ) && ( md5.length() >= 32 ) ) {
            String part = md5.substring( 8, 24 );

            retval = 0L;
            for (int i = 0; i < 8; i++ ) {
                retval = retval * 16 + Integer.parseInt(part.substring(i, i + 1), 16);
            }

            long tmp = 0L;
            for (int i = 8; i < part.length(); i++ ) {
                tmp = tmp * 16 + Integer.parseInt(part.substring(i, i + 1), 16);
            }
            retval = retval + tmp;
            retval = ( retval & 0xFFFFFFFFL );
            return String.valueOf(retval);
        } else {
            System.out.println("md5:" + md5 + " format is not correct");
            return String.valueOf(retval);
        }
    }
}
