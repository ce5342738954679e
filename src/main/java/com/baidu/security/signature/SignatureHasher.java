/*
 * Turns the first signing certificate of an installed package into a short decimal key. The
 * certificate's character form is MD5-hashed to lowercase hex, and a middle slice of that hex is
 * then folded into an unsigned 32-bit number.
 */
package com.baidu.security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.security.common.DebugLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {

    // return sign
    public static String getPackageHash(Context context, String packageName) {
        // Stays "0" when the package info is null or any exception is thrown, such as for a
        // package that is not installed.
        String ret = "0";
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                ret = "0";
            } else {
                // Only the first signature is used.
                String md5 = md5(packageInfo.signatures[0].toCharsString());
                DebugLog.debug("SCAN", "start create " + System.currentTimeMillis());
                ret = md5ToDecimal(md5);
            }
        }catch(Exception e){
        }
        
        return ret;
    }
    
    public static String md5(String str) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] b = md.digest();
            
            char[] chars = new char[] { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', };
            // Each digest byte gives two hex chars, so the 16-byte MD5 digest gives 32 chars.
            StringBuilder sb = new StringBuilder(2 * b.length);
            for (int i = 0; i < b.length; i++) {
                // look up high nibble char
                sb.append(chars[(b[i] & 0xf0) >>> 4]);
                // look up low nibble char
                sb.append(chars[b[i] & 0x0f]);
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        
        // Null when MD5 is unavailable, which md5ToDecimal turns into "-1".
        return ret;
    }

    public static String md5ToDecimal(String md5) {
        long md5Key = 0;
        if (md5 == null || md5.length() < 32) {
            System.out.println("md5:" + md5 + " format is not correct");
            return "-1";
        }

        // Hex chars 8 to 23 form two 8-char halves, and each half is read as a 32-bit value.
        String md5NTo24 = md5.substring(8, 24);
        long md5N1=0;
        for(int i=0;i<md5NTo24.length()/2;i++){
          md5N1 = md5N1*16+Integer.parseInt(md5NTo24.substring(i, i+1),16);
        }
        long md5N2=0;
        for(int i=md5NTo24.length()/2;i<md5NTo24.length();i++){
          md5N2 = md5N2*16+Integer.parseInt(md5NTo24.substring(i, i+1),16);
        }
        // The mask keeps the sum within 32 bits. Two halves of ffffffff sum to 0x1FFFFFFFE, giving
        // 4294967294.
        md5Key = (md5N1+md5N2)&0x00000000FFFFFFFFL;
        return String.valueOf(md5Key);
    }

}
