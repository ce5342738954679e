/*
 * Loads ad-detection plugin definitions and keeps the stored signature set up to date.
 * parsePlugins reads JSON either from a bundled asset, decrypted by readDecrypted, or from a
 * string the caller passes in. From that JSON it builds AdConfig entries in plugins, plus a map
 * from each signature to its entry. checkUpdate asks SignatureClient for a version, url and md5,
 * and downloads a gzip file when the remote version sorts after the stored one. It then checks the
 * file's MD5, ungzips and decrypts it, hands the text to SignatureStore and records the new
 * version. AppPrefs holds the signature version that both paths write.
 */
package com.baidu.security.background.addetector;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.engine.HttpUtil;
import com.baidu.security.cloud.filter.SignatureClient;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.SignatureStore;
import com.baidu.security.prefs.AppPrefs;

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

public final class AdDataManager {

    /**
     * Holds the current signature version: checkUpdate reads it, and both parsePlugins (asset
     * case) and checkUpdate write it.
     */
    private AppPrefs settings;

    public Context context;
    /**
     * AdConfig entries appended by parsePlugins; nothing clears the list, so a second parse adds
     * the entries again.
     */
    private ArrayList plugins = new ArrayList();
    /**
     * Maps each signature string from a plugin's "sig" field to its AdConfig; if two plugins share
     * a signature, the one parsed later wins.
     */
    private HashMap signatureMap = new HashMap();
    private String jsonData;

    public AdDataManager(Context context) {
        this.context = context;
        settings = new AppPrefs(this.context);
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks and closes it. It then decrypts the bytes
     * with DES in CBC mode with PKCS5 padding, using a fixed key and IV, and decodes the plaintext
     * as GBK. Any failure, such as I/O, a wrong key or bad padding, is printed and yields null, so
     * callers must accept null.
     */
    private static String readDecrypted(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n = 0;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            bos.close();
            is.close();
            IvParameterSpec iv = new IvParameterSpec(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});
            SecretKeySpec key = new SecretKeySpec("KEY_HERE".getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decryptedData = cipher.doFinal(bos.toByteArray());
            return new String(decryptedData, "GBK");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a numeric type string to a label from the baidu_ad_items array: 1 gives index 0, 6
     * gives index 1, 3 and 4 both give index 2, and 5 gives index 3. For example, "5" returns
     * desArr[3]. A null or empty type, any other number, non-numeric text (whose
     * NumberFormatException is caught) or a shorter array all return "".
     */
    public static String getAdItemName(String type, Context context) {
        String data = "";
        if (type == null || type.equals("")) {
            return data;
        }

        try {
            String[] desArr = context.getResources().getStringArray(R.array.baidu_ad_items);
            int iType = Integer.valueOf(type);
            switch (iType) {
                case 1 :
                    data = desArr[0];
                    break;
                case 3 :
                    data = desArr[2];
                    break;
                case 4 :
                    data = desArr[2];
                    break;
                case 5 :
                    data = desArr[3];
                    break;
                case 6 :
                    data = desArr[1];
                    break;
                default :
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads and decrypts the bundled cnsdqb asset.
     */
    private String readAssetJson() {
        InputStream is = null;
        String data = "";
        try {
            is = context.getAssets().open("cnsdqb");
            // Gives "" if the asset cannot be opened and null if decryption fails; parsePlugins
            // treats both as empty through TextUtils.isEmpty.
            data = readDecrypted(is);
            is.close();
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
        return data;
    }

    /**
     * Returns the same list parsePlugins appends to, so callers see entries added later.
     */
    public final ArrayList getPlugins() {
        return plugins;
    }

    /**
     * parse the cnsdqb asset (isLocal) or the given data into ArrayList<AdConfig>
     *
     * @param isLocal whether to read the bundled asset instead of data
     */
    public final void parsePlugins(boolean isLocal, String data) {
        // A missing key or wrong type in the JSON stops parsing at that entry; entries already
        // added stay in plugins and signatureMap.
        try {
            if (isLocal) {
                jsonData = readAssetJson();
            } else {
                jsonData = data;
            }
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject obj = new JSONObject(jsonData);
                String version = obj.getString("version");
                // Only the bundled asset's version is saved; data passed in by the caller leaves
                // the stored version as it was.
                if (isLocal) {
                    settings.setSignatureVersion(version);
                }
                JSONArray jsonArray = obj.getJSONArray("pluglist");
                // Field mapping: plugname goes to name, state to type, des to url, behavior to
                // title (split on ";" into domains), and sig to summary (split on ";" into ips).
                // For example, sig "a;b" yields ips ["a","b"], and both become keys pointing at
                // the same config.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    AdConfig config = new AdConfig();
                    config.name = jsonObject.getString("plugname");
                    config.type = jsonObject.getInt("state");
                    config.url = jsonObject.getString("des");
                    config.title = jsonObject.getString("behavior");
                    config.domains = config.title.split(";");
                    config.summary = jsonObject.getString("sig");
                    config.ips = config.summary.split(";");
                    plugins.add(config);
                    for (int k = 0; k < config.ips.length; k++) {
                        signatureMap.put(config.ips[k], config);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** update & write data into database */
    public final void checkUpdate() {
        try {
            String response = new SignatureClient(context, null).fetchSignature();
            // A null or empty server answer ends the check with nothing changed.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String mNewVer;
            String mUrl;
            String mMd5;
            String oldVer = settings.getSignatureVersion();
            mNewVer = (String) JsonUtils.getJsonValue(response, "version");
            mUrl = (String) JsonUtils.getJsonValue(response, "url");
            mMd5 = String.valueOf((JsonUtils.getJsonValue(response, "md5")));
            // The versions are compared as strings, character by character; for example, "1.3"
            // against a stored "1.2" gives a positive result and starts a download, while equal
            // versions do not.
            if (!TextUtils.isEmpty(mNewVer) && !TextUtils.isEmpty(mMd5) && mNewVer.compareTo(oldVer) > 0 && !TextUtils.isEmpty(mUrl)) {
                HttpUtil httpUtil = new HttpUtil(context, null);
                File addetectorFile = context.getFileStreamPath("addetector_file");
                boolean flag = httpUtil.downloadFile(mUrl, (String) null, addetectorFile);
                if (flag) {
                    String md5 = Md5Utils.md5OfFile(addetectorFile);
                    // A failed download or an MD5 that differs from the server's returns before
                    // decryption, so the stored version stays old.
                    if (TextUtils.isEmpty(md5) || !md5.equals(mMd5)) {
                        return;
                    }
                } else {
                    return;
                }

                File addetectorUnzipFile = context.getFileStreamPath("addetector_ungzip_file");
                ZipUtil.ungzipFile(addetectorUnzipFile, addetectorFile, true);
                InputStream is = null;
                try {
                    is = new FileInputStream(addetectorUnzipFile);
                    String dataStr = readDecrypted(is);
                    Logger.debug("__new___dataStr____" + dataStr);
                    SignatureStore signatureStore = new SignatureStore(context);
                    // The version is saved only after initSignatures returns without an exception,
                    // so a failed import leaves the old version and a later checkUpdate tries
                    // again.
                    signatureStore.initSignatures(dataStr, false);
                    settings.setSignatureVersion(mNewVer);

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
                    // Both the downloaded and the ungzipped file are removed after an import
                    // attempt, whether it succeeded or not.
                    if (addetectorUnzipFile != null && addetectorUnzipFile.exists()) {
                        addetectorUnzipFile.delete();
                    }
                    if (addetectorFile != null && addetectorFile.exists()) {
                        addetectorFile.delete();
                    }
                }
            }
        } catch (Throwable t) {
            // Errors from the client, JSON lookup, download or ungzip reach the caller as the
            // original throwable, unwrapped, even when checked.
            throw rethrow(t);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so this throws the original object; the RuntimeException return
        // type only lets callers write "throw rethrow(t)", since the method never returns
        // normally.
        throw (T) thrown;
    }

}
