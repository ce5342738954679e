package com.baidu.security.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.android.device.util.DeviceInfo;
import com.baidu.security.R;
import com.baidu.security.background.backup.EncryptionUtil;
import com.baidu.security.background.communication.CallStats;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.background.communication.SmsRecord;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.SmsRecordCheckDb;
import com.baidu.security.prefs.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudUrlBuilder {
	/** 服务器版本号 */
    public static int version = 21;

    /** 云服务器域名 */
    private String defaultDomain = "http://192.168.8.64/";
    private String cloudDomain = "http://192.168.8.64/";	
    public String urlFilterDomain = "http://filter.example/urlcat/";
    public String ubcDomain = "http://192.168.8.64/";
    
    /** true: 使用cloudDomain; false: 使用defaultDomain*/
    private boolean useCloudDomain = true;

    public Context context;

    private AppPrefs versionConfig;

    private CloudUrlBuilder() {
    }

    /**
     * 从 test_build 配置读取各服务器域名
     * @param context
     */
    private CloudUrlBuilder(Context context) {
        this.context = context;
        versionConfig = new AppPrefs(this.context);
        final Properties properties = new Properties();
		try {
            properties.load(this.context.getResources().openRawResource(
                    R.raw.test_build));
            cloudDomain = properties.getProperty("domain_cloud");
            defaultDomain = cloudDomain;
            ubcDomain = properties.getProperty("domain_ubc");
            urlFilterDomain = properties.getProperty("domain_urlfilter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cloud server's base address (domain_cloud of test_build), for the requests that the
     * traffic and bill calibration build themselves.
     */
    public final String getCloudDomain() {
        return cloudDomain;
    }

    public synchronized static CloudUrlBuilder getInstance(Context context) {
    	return new CloudUrlBuilder(context);
    }

    private String nextBaseUrl() {
        final String url;

        if (useCloudDomain) {
            url = cloudDomain;
        } else {
            url = defaultDomain;
        }

        useCloudDomain = false;

        return url;
    }

    public final void resetBaseUrl() {
        useCloudDomain = true;
    }

    private String buildTokenParams() {
        return "access_token=" + URLEncoder.encode(EncryptionUtil.encrypt("ACCESS_TOKEN_KEY", DeviceInfo.getDeviceToken(this.context)
                + "_" + System.currentTimeMillis()));
    }

    /**
     * 	@param behCmd 0: behavior/num, 1: app/info, 2: behavior/single
     * */
    public final String[] getBehaviorUrls(int behCmd) {
        String[] request = new String[2];
        switch (behCmd) {
            case 0:
                request[0] = getUbcUrl() + "behavior/num";
                break;
            case 1:
                request[0] = getUbcUrl() + "app/info";
                break;
            case 2:
                request[0] = getUbcUrl() + "behavior/single";
                break;
            default:
                request[0] = getUbcUrl();
                break;
        }
        Logger.logToFile("[UBC Beh URL]", request[0]);
        return request;

    }
    
    public final String[] getAdwareUrls(String version) {
        String[] adwareReq = new String[2];
        adwareReq[0] = nextBaseUrl() + "build/adware";
        adwareReq[1] = buildTokenParams() + "&version=" + version;
        return adwareReq;
    }
    
    public final String[] getAppUrls(String version) {
        String[] appReq = new String[2];
        appReq[0] = nextBaseUrl() + "build/app";
        appReq[1] = buildTokenParams() + "&version=" + version;
        return appReq;
    }

    public final String[] getVirusUrls(String baseVersion) {
        String[] virusReq = new String[2];

        virusReq[0] = nextBaseUrl() + "build/virus";

        virusReq[1] = buildTokenParams() + "&version=" + baseVersion;

        return virusReq;
    }

    public final String[] getUpgradeUrls(String channel,String version){
        String[] upgradeUrl = new String[2];
        upgradeUrl[0] = nextBaseUrl() + "client/upgrade";
        upgradeUrl[1] = buildTokenParams() + "&channel_id=" + channel + "&version=" + version;
        return upgradeUrl;
    }


    public final String[] getPhoneInfoUrls(String phoneNumber,String attribution,String tag) {
        String[] phoneInfoUrls = new String[2];

        phoneInfoUrls[0] = nextBaseUrl() + "phone/info";

        phoneInfoUrls[1] = buildTokenParams() + "&phone=" + phoneNumber + "&attribution="+attribution +"&carrier=" +tag;
        Logger.debug("queryCloudTag: "+phoneInfoUrls[0]+", "+phoneInfoUrls[1]);

        return phoneInfoUrls;
    }

    public final String[] getReportAppUrls(String appPackage,String appMd5,String appCategory, String desicion) {

        String[] reportAppUrls = new String[2];

        reportAppUrls[0] = nextBaseUrl() + "report/app";

        reportAppUrls[1] = buildTokenParams() + "&user_id=" + appPackage + "&apk_md5=" + appMd5 + "&type=" + appCategory + "&content=" + desicion;

        return reportAppUrls;
    }
    
  public final String[] getRatingUrls(String apkPageName){
	    String[] ratingUrl = new String[2];
	    ratingUrl[0] = nextBaseUrl() + "security/rating";
	    StringBuffer sbRatingUrl = new StringBuffer(buildTokenParams());
	    sbRatingUrl.append("&rating_name="+apkPageName);
	    ratingUrl[1] = sbRatingUrl.toString();
	    Logger.debug(ratingUrl[1]);
	    return ratingUrl;
	 
  }

    public final String[] getFeedbackUrls(String content, String number,
            String deviceModel, String version , String clientVersion) {

        String[] feedbackUrls = new String[2];

        feedbackUrls[0] = nextBaseUrl() + "report/feedback";

        StringBuffer temp = new StringBuffer(buildTokenParams());

        if (!TextUtils.isEmpty(content)) {
            temp.append("&content=").append(URLEncoder.encode(content));
        }
        if (!TextUtils.isEmpty(number)) {
            temp.append("&number=").append(URLEncoder.encode(number));
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            temp.append("&device_model=").append(URLEncoder.encode(deviceModel));
        }
        if (!TextUtils.isEmpty(version)) {
            temp.append("&os_version=").append(URLEncoder.encode(version));
        }
        if (!TextUtils.isEmpty(clientVersion)) {
            temp.append("&client_version=").append(URLEncoder.encode(clientVersion));
        }
        feedbackUrls[1] = temp.toString();

        return feedbackUrls;
    }

    public final String[] getReportPhoneUrls(
            List<ContactRecord> contactRecords) {

        String[] contactStrArr = new String[2];

        contactStrArr[0] = nextBaseUrl() + "report/phone";

        JSONArray data = new JSONArray();
        for (ContactRecord contactRecord : contactRecords) {
            JSONArray element = new JSONArray();
            element.put(contactRecord.number);
            element.put(contactRecord.rank + "");
            element.put(contactRecord.memo);
            element.put(contactRecord.sortKey);
            element.put(contactRecord.label);
            element.put(contactRecord.normalizedNumber);
            data.put(element);
        }

        contactStrArr[1] = buildTokenParams() + "&data=" + URLEncoder.encode(data.toString());

        Logger.debug("getReportPhoneNumberReq: " + contactStrArr[0] + ", " + contactStrArr[1]);

        return contactStrArr;
    }

    public final String[] getReportSmsUrls(
            List<ContactRecord> contactRecords, int cat, String content) {
        String[] contactStrArr = new String[2];

        contactStrArr[0] = nextBaseUrl() + "report/sms";

        JSONArray data = new JSONArray();
        for (ContactRecord contactRecord : contactRecords) {
            JSONArray element = new JSONArray();
            element.put(contactRecord.number);
            element.put(contactRecord.body);
            element.put(cat+"");
            element.put(content);
            data.put(element);
        }

        contactStrArr[1] = buildTokenParams() + "&data=" + URLEncoder.encode(data.toString());
        Logger.debug("getReportSMSberReq: " + contactStrArr[0] + ", " + contactStrArr[1]);

        return contactStrArr;
    }

    public final String[] getSmsBuildUrls(String buildVersion) {
        String[] updateSmsSig = new String[2];
        updateSmsSig[0] = nextBaseUrl()+"build/sms";
        updateSmsSig[1] = buildTokenParams() + "&version=" + buildVersion;
        Logger.debug("getUpdateSMSSigFile: "+updateSmsSig[0]+", "+updateSmsSig[1]);
        return updateSmsSig;

    }

    public final String[] getOfficialAppUrls() {
        String[] officialAppUrls = new String[2];
        officialAppUrls[0] = nextBaseUrl() + "app/official?" + buildTokenParams();
        officialAppUrls[1] = "";
        Logger.debug("getUpdateSMSSigFile: "+officialAppUrls[0]+", "+officialAppUrls[1]);
        return officialAppUrls;
    }

    /** 版本号格式为 fixed_mobile_inter_pub，格式不符时返回 null */
    public final String[] getUpgradePhoneUrls() {
        String[] updatePhoneUrls = new String[2];
        updatePhoneUrls[0] = nextBaseUrl() + "build/phone";
        StringBuffer temp = new StringBuffer(buildTokenParams());
        String version = versionConfig.getPhoneNumLocDbVersion();
        String[] versionArray = version.split("_");
        if (versionArray == null || versionArray.length != 4){
        	return null;
        }
        temp.append("&fixed_version=").append(versionArray[0])
        .append("&mobile_version=").append(versionArray[1])
        .append("&inter_version=").append(versionArray[2])
        .append("&pub_version=").append(versionArray[3]);

        updatePhoneUrls[1] = temp.toString();

        Logger.debug("getUpgradePhoneNumLocDBReq: "+updatePhoneUrls[0]+", "+updatePhoneUrls[1]);
        return updatePhoneUrls;
    }
    
    public final String[] getBdussUrls(String bduss) {
    	String[] bdussUrls = new String[2];
    	bdussUrls[0] = nextBaseUrl()+"token/bduss";
    	StringBuffer temp = new StringBuffer(buildTokenParams());
    	temp.append("&bduss=").append(bduss);
    	bdussUrls[1] = temp.toString();
    	return bdussUrls;
    }


    public final String[] getSmsVerifiedUrls(List<CallStats> callStatsList) {
        String[] smsVerified = new String[2];

        StringBuilder data = new StringBuilder();
        data.append("[");
        for (int i=0; i<callStatsList.size(); i++) {
            CallStats callStats = callStatsList.get(i);
            data.append("[\""+callStats.getTotalCount()+"\",");
            data.append("\""+callStats.getSpamCount()+"\",");
            data.append("\""+callStats.getBlockedCount()+"\",");
            data.append("\""+callStats.getCallCount()+"\",");
            data.append("\""+callStats.getMissedCount()+"\",");
            data.append("\""+callStats.getDurationSum()+"\",");
            if (i == callStatsList.size()-1) {
                data.append("\""+callStats.getLabel()+"\"]");
            } else {
                data.append("\""+callStats.getLabel()+"\"],");
            }
        }
        data.append("]");

        smsVerified[0] = getUbcUrl()+"sms/verified";

        smsVerified[1] = "device_id="+DeviceInfo.getDeviceToken(this.context)+"&data="+data.toString();

        return smsVerified;
    }

    /**
     * get ubc url
     * @return 读取失败时返回 nextBaseUrl()
     */ 
    public final String getUbcUrl() {
        String result;
        final Properties properties = new Properties();
		try {
            properties.load(this.context.getResources().openRawResource(
                    R.raw.test_build));
            result = properties.getProperty("domain_ubc");
        } catch (Exception e) {
            e.printStackTrace();
            result = nextBaseUrl();
        }
        return result;
    }

    public final String[] getSmsCheckUrls() {
        String[] smsCheckInfo=new String[2];

        smsCheckInfo[0] = getUbcUrl() + "sms/check";
        smsCheckInfo[1] = "device_id=" + DeviceInfo.getDeviceToken(this.context);

        Logger.error("getCheckRecordContentRequest >>>>>> request ===== "+ smsCheckInfo);
        return smsCheckInfo;
    }

    /**
     * 上传短信的内容
     * @param trainStart 为 true 时同时上传短信内容
     * @param models
     * @return String[]
     */
    public final String[] getSmsCollectorUrls(boolean trainStart, List<SmsRecord> models) {
        JSONArray jSONArray = new JSONArray();
        try {
            for (SmsRecord model : models) {
                JSONObject jSONObject = new JSONObject() ;
                jSONObject.put("1", model.getMd5());
                if (trainStart){
                    jSONObject.put("2", model.getContent());
                    SmsRecordCheckDb.getInstance(context).postIncrement(5);
                }else{
                    SmsRecordCheckDb.getInstance(context).postIncrement(4);
                }
                jSONArray.put(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jSONArray.toString();
        String[] beData = new String[2];
        beData[0]= getUbcUrl() + "sms/collector";
        try {
            beData[1] = "device_id="+ DeviceInfo.getDeviceToken(this.context)
                    +"&data="+ URLEncoder.encode( Base64.encodeToString(ZipUtil.gzipBytes(data.getBytes()), 0),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (trainStart){
            beData[1] += "&" +"withcontent=1";
        }
        return beData;
    }
    /**
     * 应用安装数据上书
     */
    public final String[] getInstallUrls(String data) {
        String[] iData = new String[2];
        StringBuffer stringBuffer = new StringBuffer("device_id=");
        stringBuffer.append(DeviceInfo.getDeviceToken(this.context))
                    .append("&data=").append(data);
        iData[0] = getUbcUrl() + "client/install";
        iData[1] = stringBuffer.toString();
        return iData;
    }
    /**
     * 流量统计上传数据
     */
    public final String[] getTrafficUrls() {
        String[] uData = new String[2];
        uData[0] = getUbcUrl()+"appstore/traffic ";
        Logger.error("____getAppstoreTraffic______" + uData);
        return uData;
    }
    /**
     * 获取Domain信息
     * @param domainList
     * @return
     */
    public final String[] getDnsUrls(List<String> domainList) {
        if (domainList == null){
            return null;
        }
        JSONArray domains= new JSONArray();
        for (String domain : domainList) {
            domains.put(domain);
        }
        String[] dnsData = new String[2];
        dnsData[0] = "https://dns.example:8443/client/dns";
        dnsData[1] = buildTokenParams() + "&domain=" + domains.toString();
        Logger.error("____getAppstoreTraffic______" + dnsData);
        return dnsData;
    }

    public final String[] getCrashUrls(String clientVersion, String data) {
        String[] crashReq = new String[2];

        crashReq[0] = nextBaseUrl() + "client/crash";

        crashReq[1] = buildTokenParams() + "&client_version=" + clientVersion + "&data=" + data;

        return crashReq;
    }
    public final String getApkUrl(String apkMd5) {
        String apkUrl = nextBaseUrl() + "file/apk?" + buildTokenParams();
        StringBuffer tmp = new StringBuffer(apkUrl);
        tmp.append("&apk_md5=" + apkMd5);
        return tmp.toString();
    }
    
    public final String[] getTokenRefreshUrls(String refreshToken, String userId) {
    	if (TextUtils.isEmpty(refreshToken)) {
    		return null;
    	}

    	String[] req = new String[2];

    	req[0] = nextBaseUrl() + "token/refresh";

    	StringBuffer tmp = new StringBuffer(buildTokenParams());
    	tmp.append("&refresh=" + refreshToken);

		if (!TextUtils.isEmpty(userId)) {
			tmp.append("&user_id=" + userId);
		}
    	req[1] = tmp.toString();

    	Logger.debug("token refresh request built: " + req[0]);
    	return req;
    }
    
}
