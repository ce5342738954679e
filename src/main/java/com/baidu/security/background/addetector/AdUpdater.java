/*
 * Loads ad-detection signature entries and keeps them current. parseConfig reads either the
 * bundled encrypted asset, decrypted by decryptStream, or a JSON string passed in. It turns each
 * pluglist item into an AdDetailInfo, kept both in a list and in a map keyed by every
 * semicolon-separated sig token. checkUpdate asks SignatureEngine for update metadata, stores the
 * server version, URL and MD5 in fields, and compares that version with the one saved in
 * preferences. updateDatabase reads those fields, so it depends on an earlier checkUpdate on the
 * same instance; it downloads, verifies, gunzips and decrypts the file, then hands it to
 * AdDetectorDatabase and saves the new version.
 */
package com.baidu.security.background.addetector;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.database.AdDetectorDatabase;
import com.baidu.security.engine.HttpUtil;
import com.baidu.security.cloud.SignatureEngine;
import com.baidu.security.prefs.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUpdater {

    private static final String TAG = "ADUpdate";
    private AppPreferences prefs;
    public Context context;
    /**
     * Holds the text most recently handed to the JSON parser: the decrypted asset or the caller's
     * string.
     */
    private String jsonContent;
    /**
     * Each parseConfig call appends to this list and nothing here clears it.
     */
    private ArrayList<AdDetailInfo> plugins = new ArrayList<AdDetailInfo>();
    /**
     * Keyed by single sig tokens. A token shared by two entries maps to the later one, because put
     * overwrites.
     */
    private HashMap<String, AdDetailInfo> pluginsBySig = new HashMap<String, AdDetailInfo>();
    /**
     * These three fields stay empty strings until checkUpdate fills them from the first element of
     * response.datas.
     */
    private String dbVersion = "";
    private String dbUrl = "";
    private String dbMd5 = "";

    public AdUpdater(Context context) {

        this.context = context;
        prefs = new AppPreferences(this.context);
    }

    /**
     * Returns "" when the asset cannot be opened, because ret keeps its initial value. Returns
     * null when decryption fails, because decryptStream returns null. parseConfig's
     * TextUtils.isEmpty check treats both results the same.
     */
    public String loadLocalData() {

        String ret = "";
        InputStream is = null;
        try {
            is = context.getAssets().open("cnsdqb");
            ret = decryptStream(is);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks and closes it. It then decrypts the
     * bytes with DES in CBC mode with PKCS5 padding and decodes the plaintext as GBK. Any
     * exception along the way, such as an I/O error, a bad key or bad padding, is caught and
     * turned into a null result rather than thrown.
     */
    private String decryptStream(InputStream is) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int amountRead = -1;
            while ((amountRead = is.read(buffer)) != -1) {
                out.write(buffer, 0, amountRead);
            }
            out.close();
            is.close();

            byte[] deskey = new byte[8];
            deskey[0] = (byte) 0x01;
            deskey[1] = (byte) 0x02;
            deskey[2] = (byte) 0x03;
            deskey[3] = (byte) 0x04;
            deskey[4] = (byte) 0x05;
            deskey[5] = (byte) 0x06;
            deskey[6] = (byte) 0x07;
            deskey[7] = (byte) 0x08;
            // CBC mode needs an IV exactly one DES block long, which is why the array above has
            // eight bytes.
            IvParameterSpec ips = new IvParameterSpec(deskey);

            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_KEY".getBytes(), "DES");
            Cipher encipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            encipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
            byte[] rlt = encipher.doFinal(out.toByteArray());
            // The bundled asset and the downloaded update go through this same routine, so both
            // must decrypt to GBK-encoded text.
            String rs = new String(rlt, "GBK");
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isLocal selects the source. Only a local load writes the "version" value into preferences; a
     * remote update saves its version in updateDatabase instead. A missing key or a wrong type in
     * any pluglist item throws and ends the loop, but entries added before it stay in plugins and
     * pluginsBySig.
     */
    public void parseConfig(boolean isLocal, String jsonString) {

        try {
            if (isLocal) {
                jsonContent = loadLocalData();
            } else {
                jsonContent = jsonString;
            }
            if (!TextUtils.isEmpty(jsonContent)) {
                JSONObject rootJson = new JSONObject(jsonContent);
                String signatureVersion = rootJson.getString("version");
                if (isLocal) {
                    prefs.setSignatureVersion(signatureVersion);
                }
                JSONArray pluglist = rootJson.getJSONArray("pluglist");
                for (int i = 0; i < pluglist.length(); i++) {
                    JSONObject plugJson = (JSONObject) pluglist.get(i);
                    AdDetailInfo plugInfo = new AdDetailInfo();
                    plugInfo.name = plugJson.getString("plugname");
                    plugInfo.count = plugJson.getInt("state");
                    plugInfo.pattern = plugJson.getString("des");
                    plugInfo.action = plugJson.getString("behavior");
                    // String.split drops trailing empty pieces, so "a;b;" gives ["a","b"]. An
                    // empty string gives one empty element, and an empty sig therefore puts the
                    // key "" into pluginsBySig.
                    plugInfo.paths = plugInfo.action.split(";");
                    plugInfo.reason = plugJson.getString("sig");
                    plugInfo.hosts = plugInfo.reason.split(";");
                    plugins.add(plugInfo);
                    for (int j = 0; j < plugInfo.hosts.length; j++) {
                        pluginsBySig.put(plugInfo.hosts[j], plugInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.valueOf is not wrapped in a try here, so a non-numeric adItem throws
     * NumberFormatException to the caller. Only ids 1 to 12 map to a name; for example "3" reads
     * element 2, and any other number gives "".
     */
    public static String getAdItemName(String adItem, Context context) {

        String adItemName = "";
        if (adItem != null && !adItem.equals("")) {
            String[] adItemNames = context.getResources().getStringArray(R.array.ad_items);
            int adItemId = Integer.valueOf(adItem);
            if (adItemId >= 1 && adItemId <= 12) {
                // getStringArray的内容从1开始访问
                adItemName = adItemNames[adItemId - 1];
            }
        }
        return adItemName;
    }

    /**
     * Maps ids to array positions out of order: 1 goes to 0, 6 to 1, 3 and 4 both to 2, and 5 to
     * 3. Id 2 and every other number give "". Parse errors and too-short arrays are caught, and
     * the result stays "".
     */
    public static String getBaiduAdItemName(String adItem, Context context) {

        String adItemName = "";
        if (adItem != null && !adItem.equals("")) {
            try {
                String[] adItemNames = context.getResources().getStringArray(R.array.baidu_ad_items);
                int adItemId = Integer.valueOf(adItem);
                switch (adItemId) {
                    case 1:
                        adItemName = adItemNames[0];
                        break;
                    case 3:
                    case 4:
                        adItemName = adItemNames[2];
                        break;
                    case 5:
                        adItemName = adItemNames[3];
                        break;
                    case 6:
                        adItemName = adItemNames[1];
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adItemName;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this object.
     */
    public ArrayList<AdDetailInfo> getPlugins() {

        return plugins;
    }

    /**
     * checkUpdate returns one of these three codes. Only UPDATE_SUCCESS guarantees that dbUrl,
     * dbMd5 and a newer dbVersion are all set.
     */
    private static final int UPDATE_FAILURE = 101;
    private static final int UPDATE_SUCCESS = 102;
    // also returned when the server data is incomplete
    private static final int LOCAL_VERSION_IS_NEWEST = 103;

    public int checkUpdate() {

        // An empty or null response from SignatureEngine ends the check before anything is parsed.
        String ret = new SignatureEngine(context, null).fetchSignature();
        if (TextUtils.isEmpty(ret)) {
            DebugLog.debug("AD_UPDATE", "update ad databses failed! respone is null");
            return UPDATE_FAILURE;
        }
        String localAdDbVersion = prefs.getSignatureVersion();

        JSONObject response = (JSONObject) JsonUtils.getJsonValue(ret, "response");
        if (response != null) {
            JSONArray datas;
            try {
                datas = response.getJSONArray("datas");
                if (datas != null && datas.length() > 0) {
                    // Only the first element of datas is used. A missing db_v, url or md5 key
                    // throws inside the try, and the fields read before it keep their values.
                    JSONObject object = (JSONObject) datas.get(0);
                    if (object != null) {
                        dbVersion = object.getString("db_v");
                        dbUrl = object.getString("url");
                        dbMd5 = object.getString("md5");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DebugLog.debug("AD_UPDATE", "version : " + dbVersion + " url : " + dbUrl + " md5 : " + dbMd5);

        // If the version or the MD5 is missing, the result is "no update" rather than failure. An
        // empty URL with a newer version is treated the same way below.
        if (TextUtils.isEmpty(dbVersion) || TextUtils.isEmpty(dbMd5)) {
            return LOCAL_VERSION_IS_NEWEST;
        } else {
            // This is a lexicographic String comparison, not a numeric one. For example,
            // "10".compareTo("9") is negative because '1' sorts before '9', so "10" is not seen as
            // newer than "9".
            if (dbVersion.compareTo(localAdDbVersion) > 0) {
                if (TextUtils.isEmpty(dbUrl)) {
                    return LOCAL_VERSION_IS_NEWEST;
                } else {
                    return UPDATE_SUCCESS;
                }
            } else {
                return LOCAL_VERSION_IS_NEWEST;
            }
        }
    }

    /**
     * Returns true only if the download succeeds, the file's MD5 equals dbMd5 exactly
     * (String.equals is case-sensitive), and decryption and import finish without an exception. A
     * download failure or an import failure returns false right away.
     */
    public boolean updateDatabase() {

        HttpUtil fileDownloader = new HttpUtil(context,
                null);
        File downloadFile = context.getFileStreamPath("addetector_file");
        boolean ret = fileDownloader.downloadFile(dbUrl, null, downloadFile);
        if (ret) {
            String md5 = Md5Utils.md5OfFile(downloadFile);
            if (TextUtils.isEmpty(md5) || !md5.equals(dbMd5)) {
                DebugLog.debug(TAG, "update ad databses failed!");
                ret = false;

            } else {
                boolean ret2 = false;

                File ungzipfile = context.getFileStreamPath("addetector_ungzip_file");
                // The gzip payload is expanded into a second private file, which is then read back
                // for decryption.
                ZipUtil.ungzipFile(ungzipfile, downloadFile, true);
                InputStream is = null;
                try {
                    is = new FileInputStream(ungzipfile);
                    String dataStr = decryptStream(is);
                    DebugLog.debug("__new___dataStr____" + dataStr);
                    AdDetectorDatabase database = new AdDetectorDatabase(context);
                    database.initSignatures(dataStr, false);
                    // The new version is saved only after initSignatures returns normally. A
                    // failed import leaves the old version in place, so a later checkUpdate will
                    // offer the same update again.
                    prefs.setSignatureVersion(dbVersion);
                    DebugLog.debug(TAG, "update ad databses success!");
                    ret2 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both temporary files are removed in the finally block, whether the import
                    // succeeded or not.
                    if (ungzipfile != null && ungzipfile.exists()) {
                        ungzipfile.delete();
                    }

                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                }

                if (!ret2) {
                    DebugLog.debug(TAG, "update ad databses failed!");
                    return false;
                } else {
                    ret = true;
                }
            }
        } else {
            DebugLog.debug(TAG, "update ad databses failed!");
            return false;
        }

        return ret;
    }
}
