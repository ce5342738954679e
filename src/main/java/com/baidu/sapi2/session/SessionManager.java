package com.baidu.sapi2.session;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.LocalAccount;
import com.baidu.sapi2.account.model.BindInfo;
import com.baidu.sapi2.account.types.AccountType;
import com.baidu.sapi2.account.types.Gender;
import com.baidu.sapi2.log.ErrorLogger;
import com.baidu.sapi2.share.ShareListener;
import com.baidu.sapi2.share.ShareMessage;
import com.baidu.sapi2.share.ShareMessenger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    private Context context = null;
    private ShareMessenger shareMessenger = null;
    private LocalStore localStore = null;
    private SessionData sessionData = null;
    private OperationRecorder operationRecorder = null;
    private SyncState syncState = new SyncState();
    private SessionStore sessionStore = new SessionStore();
    private String validCode = "1";
    private String invalidCode = "0";
    private String trueFlag = "1";
    private String falseFlag = "0";
    private String loggedInValue = "1";
    private String loggedOutValue = "0";
    private volatile boolean initialized = false;
    private ServerStatusTask serverStatusTask = null;
    private volatile boolean statusCheckRunning = false;
    private ArrayList<ShareMessage> pendingMessages = new ArrayList<ShareMessage>();

    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onMessage(ShareMessage message) {
            String action = message.action;
            if (NetworkUtil.isNonEmpty(action)) {
                if (SyncConstants.loginAction().equals(action)) {
                    applyLoginMessage(message);
                } else if (SyncConstants.logoutAction().equals(action)) {
                    applyLogoutMessage(message);
                } else if (SyncConstants.requestSessionAction().equals(action)) {
                    sendSessionReply(message);
                } else if (SyncConstants.sessionReplyAction().equals(action)) {
                    applyRemoteUpdate(message);
                }
            }
        }
    };

    SessionManager() {
        super();
    }

    void setListener(SessionListener listener) {
        sessionStore.addListener(listener);
    }

    SessionData getSessionData() {
        return sessionData;
    }

    void initialize(Context context, String appKey, String appSecret) {
        if (!initialized) {
            if (context == null || !NetworkUtil.isNonEmpty(appKey)
                    || !NetworkUtil.isNonEmpty(appSecret)) {
                throw new IllegalArgumentException("params cannot be null");
            }
            this.context = context;
            operationRecorder = new OperationRecorder(appKey, appSecret);
            shareMessenger = ShareMessenger.getInstance(this.context);
            shareMessenger.addListener(shareListener);
            localStore = new LocalStore(this.context);

            String savedValid = localStore.get(SyncConstants.keyValidState());
            if (!NetworkUtil.isNonEmpty(savedValid)) {
                // save default values locally
                localStore.put(SyncConstants.keyValidState(), invalidCode);
                localStore.put(SyncConstants.keyLoginStatus(), loggedInValue);
                localStore.commit();

                syncState.setServerOnline(true);

                // request fresh data from other apps
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(100);

                            if (sessionData == null
                                    && SessionManager.this.context != null) {
                                ShareMessage m = new ShareMessage();
                                m.action = SyncConstants.requestSessionAction();
                                ShareMessenger.getInstance(
                                        SessionManager.this.context).send(m);
                            }
                        } catch (InterruptedException e) {
                            ErrorLogger.log(e);
                        }
                    }
                }.start();
            } else {
                String loginStatus = localStore.get(SyncConstants
                        .keyLoginStatus());
                String loginTime = localStore
                        .get(SyncConstants.keyLastSync());
                syncState.setServerOnline(loggedInValue.equals(loginStatus));
                try {
                    syncState.setLastCheckTime(Long.parseLong(loginTime));
                } catch (Exception e) {
                }

                String username = localStore
                        .get(SyncConstants.keyUsername());
                String phone = localStore.get(SyncConstants.keyPhone());
                String email = localStore.get(SyncConstants.keyEmail());
                String bduss = localStore.get(SyncConstants.keyBduss());
                String pToken = localStore.get(SyncConstants.keyPtoken());
                String extras = localStore.get(SyncConstants.keyExtras());
                String sToken = localStore.get(SyncConstants.keyStoken());
                String appId = localStore.get(SyncConstants.keyUid());
                boolean isPhoneBinded = trueFlag.equals(localStore
                        .get(SyncConstants.keyVerified()));
                String accounts = localStore
                        .get(SyncConstants.keyAccounts());

                HashMap<String, String> map = new HashMap<String, String>();
                if (NetworkUtil.isNonEmpty(extras)) {
                    try {
                        JSONObject jo = new JSONObject(extras);
                        Iterator<?> it = jo.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            map.put(key, jo.optString(key));
                        }
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }

                this.sessionData = new SessionData();
                this.sessionData.state = (validCode.equals(savedValid)) ? LoginState.VALID : LoginState.INVALID;
                this.sessionData.username = username;
                this.sessionData.phone = phone;
                this.sessionData.email = email;
                this.sessionData.bduss = bduss;
                this.sessionData.ptoken = pToken;
                this.sessionData.extras = map;
                this.sessionData.stoken = sToken;
                this.sessionData.uid = appId;
                this.sessionData.verified = isPhoneBinded;
                this.sessionData.accounts = parseAccountMap(accounts);
            }

            initialized = true;
        }
    }

    private HashMap<AccountType, BindInfo> parseAccountMap(String pAccounts) {
        HashMap<AccountType, BindInfo> accountMap = null;
        if (!TextUtils.isEmpty(pAccounts)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(pAccounts);
            } catch (JSONException e) {
                return accountMap;
            }
            if (jsonArray == null || jsonArray.length() == 0) {
                return accountMap;
            }
            accountMap = new LinkedHashMap<AccountType, BindInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem;
                try {
                    jsonItem = new JSONObject(jsonArray.optString(i));
                } catch (JSONException e) {
                    continue;
                }
                BindInfo bindInfo = new BindInfo();
                bindInfo.bound = jsonItem.optBoolean("isBinded");
                bindInfo.username = jsonItem.optString("username");
                bindInfo.gender = Gender.fromValue(jsonItem.optInt("sex"));
                bindInfo.headUrl = jsonItem.optString("headURL");
                bindInfo.accountType = AccountType.fromValue(jsonItem
                        .optInt("type"));
                accountMap.put(bindInfo.accountType, bindInfo);
            }
        }
        return accountMap;
    }

    private JSONArray toJsonArray(HashMap<AccountType, BindInfo> pAccounts) {
        JSONArray jsonArray;
        if (pAccounts == null || pAccounts.size() == 0) {
            jsonArray = new JSONArray();
        } else {
            jsonArray = new JSONArray();
            for (Map.Entry<AccountType, BindInfo> item : pAccounts.entrySet()) {
                JSONObject jsonItem = new JSONObject();
                try {
                    jsonItem.put("isBinded", item.getValue().bound);
                    jsonItem.put("username", item.getValue().username);
                    jsonItem.put("sex", item.getValue().gender);
                    jsonItem.put("headURL", item.getValue().headUrl);
                    jsonItem.put("type", item.getValue().accountType.getValue());
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                jsonArray.put(jsonItem);
            }
        }
        return jsonArray;
    }

    /**
     * get user id
     *
     * @return user id
     */
    public String getUserId() {
        String userId = null;
        if (localStore != null) {
            userId = localStore.get(SyncConstants.keyUserId());
        }
        return userId;
    }

    private void applyLoginMessage(ShareMessage message) {
        HashMap<String, String> data = message.data;
        SessionData session = new SessionData();

        // decode
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (SyncConstants.keyUsername().equals(key)) {
                String encoded = data.get(key);
                session.username = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyPhone().equals(key)) {
                String encoded = data.get(key);
                session.phone = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyEmail().equals(key)) {
                String encoded = data.get(key);
                session.email = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyBduss().equals(key)) {
                String encoded = data.get(key);
                if (!NetworkUtil.isNonEmpty(encoded)) {
                    return;
                }
                session.bduss = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyPtoken().equals(key)) {
                String encoded = data.get(key);
                session.ptoken = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyStoken().equals(key)) {
                String encoded = data.get(key);
                session.stoken = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyUid().equals(key)) {
                String encoded = data.get(key);
                session.uid = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyVerified().equals(key)) {
                String encoded = data.get(key);
                session.verified = trueFlag.equals(ValueCodec
                        .decode(this.context, encoded));
            } else if (SyncConstants.keyAccounts().equals(key)) {
                String encoded = data.get(key);
                session.accounts = parseAccountMap(ValueCodec.decode(context, encoded));
            } else {
                String encoded = data.get(key);
                String decoded = ValueCodec.decode(this.context, encoded);
                session.extras.put(key, decoded);
            }
        }

        // publish session
        if (isSessionComplete(session)) {
            if (LocalAccount.getInstance().isConfigured()
                    && LocalAccount.getInstance().getConfig().verifyRequired
                    && !session.verified) {
                storeUserId(session.bduss);
                return;
            }
            saveFullSession(true, session.uid, session.username,
                    session.phone, session.email, session.bduss, session.ptoken,
                    session.extras, session.stoken, session.verified,
                    session.accounts);

            session.state = LoginState.VALID;
            sessionData = session;

            operationRecorder.record(2, session.bduss);

            sessionStore.save(session);
        }
    }

    private void applyLogoutMessage(ShareMessage message) {
        HashMap<String, String> data = message.data;
        SessionData session = new SessionData();
        HashMap<String, String> encodedMap = new HashMap<String, String>();

        // decode
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (SyncConstants.keyUsername().equals(key)) {
                String encoded = data.get(key);
                session.username = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyPhone().equals(key)) {
                String encoded = data.get(key);
                session.phone = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyEmail().equals(key)) {
                String encoded = data.get(key);
                session.email = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyBduss().equals(key)) {
                String encoded = data.get(key);
                if (!NetworkUtil.isNonEmpty(encoded)) {
                    return;
                }
                session.bduss = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyPtoken().equals(key)) {
                String encoded = data.get(key);
                session.ptoken = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyUid().equals(key)) {
                String encoded = data.get(key);
                session.uid = ValueCodec.decode(this.context, encoded);
            } else if (SyncConstants.keyVerified().equals(key)) {
                String encoded = data.get(key);
                session.verified = trueFlag.equals(ValueCodec
                        .decode(this.context, encoded));
            } else if (SyncConstants.keyAccounts().equals(key)) {
                String encoded = data.get(key);
                session.accounts = parseAccountMap(ValueCodec.decode(context, encoded));
            } else {
                String encoded = data.get(key);
                encodedMap.put(key, encoded);
                String decoded = ValueCodec.decode(this.context, encoded);
                session.extras.put(key, decoded);
            }
        }

        // publish session
        if (isSessionComplete(session)) {
            if (LocalAccount.getInstance().isConfigured()
                    && LocalAccount.getInstance().getConfig().verifyRequired
                    && !session.verified) {
                storeUserId(session.bduss);
                return;
            }
            session.state = LoginState.INVALID;
            saveFullSession(false, session.uid, session.username,
                    session.phone, session.email, session.bduss, session.ptoken,
                    session.extras, session.stoken, session.verified,
                    session.accounts);

            sessionData = session;

            sessionStore.save(session);
        }
    }

    private void sendSessionReply(ShareMessage message) {
        String sender = message.sender;
        if (NetworkUtil.isNonEmpty(localStore.get(SyncConstants
                .keyValidState()))) {
            String localEncoded = ValueCodec.encode(this.context, localStore
                    .get(SyncConstants.keyBduss()));
            if (NetworkUtil.isNonEmpty(localEncoded)) {
                // construct session reply
                ShareMessage m = new ShareMessage();
                m.action = SyncConstants.sessionReplyAction();
                m.data.put(SyncConstants.keyValidState(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyValidState())));
                m.data.put(SyncConstants.keyUsername(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyUsername())));
                m.data.put(SyncConstants.keyPhone(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyPhone())));
                m.data.put(SyncConstants.keyEmail(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyEmail())));
                m.data.put(SyncConstants.keyBduss(),
                        localEncoded);
                m.data.put(SyncConstants.keyPtoken(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyPtoken())));
                m.data.put(SyncConstants.keyExtras(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyExtras())));
                m.data.put(SyncConstants.keyUid(),
                        ValueCodec.encode(this.context,
                                localStore.get(SyncConstants
                                        .keyUid())));
                m.data.put(SyncConstants.keyVerified(),
                        ValueCodec.encode(this.context,
                                localStore
                                        .get(SyncConstants.keyVerified())));
                m.data.put(SyncConstants.keyAccounts(),
                        localStore.get(SyncConstants.keyAccounts()));

                // send to sender
                ArrayList<String> packages = new ArrayList<String>();
                packages.add(sender);
                shareMessenger.send(m, packages);
            }
        }
    }

    private void applyRemoteUpdate(ShareMessage message) {
        HashMap<String, String> data = message.data;
        String encodedValidState = data.get(SyncConstants.keyValidState());
        String encodedUsername = data.get(SyncConstants.keyUsername());
        String encodedPhone = data.get(SyncConstants.keyPhone());
        String encodedEmail = data.get(SyncConstants.keyEmail());
        String encodedBduss = data.get(SyncConstants.keyBduss());
        String encodedPtoken = data.get(SyncConstants.keyPtoken());
        String encodedExtras = data.get(SyncConstants.keyExtras());
        String encodedUid = data.get(SyncConstants.keyUid());
        String encodedVerified = data.get(SyncConstants.keyVerified());
        String encodedAccounts = data.get(SyncConstants.keyAccounts());
        // decode
        SessionData session = new SessionData();
        String validState = ValueCodec.decode(this.context,
                encodedValidState);
        String username = ValueCodec.decode(this.context, encodedUsername);
        String phone = ValueCodec.decode(this.context, encodedPhone);
        String email = ValueCodec.decode(this.context, encodedEmail);
        String bduss = ValueCodec.decode(this.context, encodedBduss);
        String pToken = ValueCodec.decode(this.context, encodedPtoken);
        String extras = ValueCodec.decode(this.context, encodedExtras);
        String appId = ValueCodec.decode(this.context, encodedUid);
        String verified = ValueCodec.decode(this.context, encodedVerified);
        String accounts = ValueCodec.decode(this.context, encodedAccounts);
        if (NetworkUtil.isNonEmpty(validState) && NetworkUtil.isNonEmpty(bduss)) {

            if (NetworkUtil.isNonEmpty(extras)) {
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    JSONObject jo = new JSONObject(extras);
                    Iterator<?> it = jo.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        map.put(key, jo.optString(key));
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                    return;
                }
                session.extras = map;
            }

            session.state = validCode.equals(validState) ? LoginState.VALID : LoginState.INVALID;
            session.username = username;
            session.phone = phone;
            session.email = email;
            session.bduss = bduss;
            session.ptoken = pToken;
            session.uid = appId;
            session.verified = trueFlag.equals(verified);
            session.accounts = parseAccountMap(accounts);

            // publish session
            if (LocalAccount.getInstance().isConfigured()
                    && LocalAccount.getInstance().getConfig().verifyRequired
                    && !session.verified) {
                storeUserId(session.bduss);
            } else {
                if (saveBasicSession(validCode.equals(validState), session.uid,
                        session.username, session.phone, session.email, session.bduss,
                        session.ptoken, extras, session.verified, session.accounts)) {
                    sessionData = session;

                    sessionStore.save(session);
                }
            }
        }
    }

    boolean publishLogin(SessionData session) {
        if (!initialized) {
            return false;
        }

        if (!isSessionComplete(session)) {
            return false;
        }

        String username = session.username;
        String phone = session.phone;
        String email = session.email;
        String bduss = session.bduss;
        String pToken = session.ptoken;
        String sToken = session.stoken;
        String appId = session.uid;
        String isPhoneBinded = session.verified ? trueFlag : falseFlag;
        String accounts = toJsonArray(session.accounts).toString();

        // encode
        HashMap<String, String> encodedMap = new HashMap<String, String>();
        String encodedUsername = ValueCodec.encode(this.context, username);
        String encodedPhone = ValueCodec.encode(this.context, phone);
        String encodedEmail = ValueCodec.encode(this.context, email);
        String encodedBduss = ValueCodec.encode(this.context, bduss);
        String encodedPtoken = ValueCodec.encode(this.context, pToken);
        String encodedStoken = ValueCodec.encode(this.context, sToken);
        String encodedAppid = ValueCodec.encode(this.context, appId);
        String encodedVerified = ValueCodec.encode(this.context,
                isPhoneBinded);
        String encodedAccounts = ValueCodec.encode(this.context, accounts);

        // construct message
        ShareMessage m = new ShareMessage();
        m.action = SyncConstants.loginAction();
        m.data.put(SyncConstants.keyUsername(), encodedUsername);
        m.data.put(SyncConstants.keyPhone(), encodedPhone);
        m.data.put(SyncConstants.keyEmail(), encodedEmail);
        m.data.put(SyncConstants.keyBduss(), encodedBduss);
        m.data.put(SyncConstants.keyPtoken(), encodedPtoken);
        m.data.put(SyncConstants.keyStoken(), encodedStoken);
        m.data.put(SyncConstants.keyUid(), encodedAppid);
        m.data.put(SyncConstants.keyVerified(), encodedVerified);
        m.data.put(SyncConstants.keyAccounts(), encodedAccounts);
        Set<String> keys = session.extras.keySet();
        for (String key : keys) {
            String encoded = ValueCodec.encode(this.context, session.extras
                    .get(key));
            encodedMap.put(key, encoded);
            m.data.put(key, encoded);
        }

        // save locally, then send if necessary
        saveFullSession(true, appId, username, phone, email, bduss,
                pToken, session.extras, sToken, session.verified, session.accounts);

        session.state = LoginState.VALID;
        sessionData = session;
        return dispatchMessage(m, true, bduss);
    }

    boolean publishLogout(SessionData session) {
        boolean res = false;
        if (!initialized) {
            return res;
        }

        if (!isSessionComplete(session)) {
            return res;
        }

        String username = session.username;
        String phone = session.phone;
        String email = session.email;
        String bduss = session.bduss;
        String pToken = session.ptoken;
        String sToken = session.stoken;
        String appId = session.uid;
        String isPhoneBinded = session.verified ? trueFlag : falseFlag;
        String accounts = toJsonArray(session.accounts).toString();

        // encode
        HashMap<String, String> encodedMap = new HashMap<String, String>();
        String encodedUsername = ValueCodec.encode(this.context, username);
        String encodedPhone = ValueCodec.encode(this.context, phone);
        String encodedEmail = ValueCodec.encode(this.context, email);
        String encodedBduss = ValueCodec.encode(this.context, bduss);
        String encodedPtoken = ValueCodec.encode(this.context, pToken);
        String encodedStoken = ValueCodec.encode(this.context, sToken);
        String encodedAppid = ValueCodec.encode(this.context, appId);
        String encodedVerified = ValueCodec.encode(this.context, isPhoneBinded);
        String encodedAccounts = ValueCodec.encode(this.context, accounts);

        // construct message
        ShareMessage m = new ShareMessage();
        m.action = SyncConstants.logoutAction();
        m.data.put(SyncConstants.keyUsername(), encodedUsername);
        m.data.put(SyncConstants.keyPhone(), encodedPhone);
        m.data.put(SyncConstants.keyEmail(), encodedEmail);
        m.data.put(SyncConstants.keyBduss(), encodedBduss);
        m.data.put(SyncConstants.keyPtoken(), encodedPtoken);
        m.data.put(SyncConstants.keyStoken(), encodedStoken);
        m.data.put(SyncConstants.keyUid(), encodedAppid);
        m.data.put(SyncConstants.keyVerified(), encodedVerified);
        m.data.put(SyncConstants.keyAccounts(), encodedAccounts);
        Set<String> keys = session.extras.keySet();
        for (String key : keys) {
            String encoded = ValueCodec.encode(this.context, session.extras.get(key));
            encodedMap.put(key, encoded);
            m.data.put(key, encoded);
        }

        // save locally, then send if necessary
        saveFullSession(false, appId, username, phone, email, bduss,
                pToken, session.extras, sToken, session.verified, session.accounts);

        storeUserId("");

        session.state = LoginState.INVALID;
        sessionData = session;
        return dispatchMessage(m, false, bduss);
    }

    private boolean dispatchMessage(ShareMessage message, boolean isLogin, String bduss) {
        boolean res = true;
        if (LocalAccount.getInstance().isShareEnabled()) {
            if (isSyncedToday()) {
                if (syncState.isServerOnline()) {
                    res = shareMessenger.send(message);
                } else {
                    res = false;
                }
                if (res && isLogin) {
                    operationRecorder.record(1, bduss);
                }
            } else {
                synchronized (pendingMessages) {
                    pendingMessages.add(message);
                }

                if (!statusCheckRunning) {
                    serverStatusTask = new ServerStatusTask(isLogin, bduss);
                    new Thread(serverStatusTask).start();
                }
            }
        }
        return res;
    }

    private boolean isSyncedToday() {
        long lastSyncTime = syncState.getLastCheckTime();
        long currTime = System.currentTimeMillis();
        Date t = new Date(currTime);
        long today = new Date(t.getYear(), t.getMonth(), t.getDate()).getTime();
        return lastSyncTime < today + (24 * 60 * 60 * 1000)
                && lastSyncTime >= today;
    }

    private boolean saveFullSession(boolean isValid, String appId,
                                    String username, String phone, String email, String bduss,
                                    String pToken, HashMap<String, String> map, String sToken,
                                    boolean isPhoneBinded, HashMap<AccountType, BindInfo> accounts) {
        boolean flag = false;
        if (localStore != null) {
            localStore.put(SyncConstants.keyValidState(), isValid ? "1" : "0");
            localStore.put(SyncConstants.keyUsername(), username);
            localStore.put(SyncConstants.keyPhone(), phone);
            localStore.put(SyncConstants.keyEmail(), email);
            localStore.put(SyncConstants.keyBduss(), bduss);
            localStore.put(SyncConstants.keyPtoken(), pToken);
            localStore.put(SyncConstants.keyStoken(), sToken);
            if (map != null) {
                JSONObject extras = new JSONObject(map);
                String encodedExtras = extras.toString();
                localStore.put(SyncConstants.keyExtras(), encodedExtras);
            }
            localStore.put(SyncConstants.keyUid(), appId);
            localStore.put(SyncConstants.keyVerified(), isPhoneBinded ? trueFlag : falseFlag);
            localStore.put(SyncConstants.keyAccounts(), toJsonArray(accounts).toString());
            flag = localStore.commit();
        }
        return flag;
    }

    private boolean saveBasicSession(boolean isValid, String appId,
                                     String username, String phone, String email, String bduss,
                                     String pToken, String extras, boolean isPhoneBinded,
                                     HashMap<AccountType, BindInfo> accounts) {
        boolean flag = false;
        if (localStore != null) {
            localStore.put(SyncConstants.keyValidState(), isValid ? "1" : "0");
            localStore.put(SyncConstants.keyUsername(), username);
            localStore.put(SyncConstants.keyPhone(), phone);
            localStore.put(SyncConstants.keyEmail(), email);
            localStore.put(SyncConstants.keyBduss(), bduss);
            localStore.put(SyncConstants.keyPtoken(), pToken);
            if (NetworkUtil.isNonEmpty(extras)) {
                localStore.put(SyncConstants.keyExtras(), extras);
            }
            localStore.put(SyncConstants.keyUid(), appId);
            localStore.put(SyncConstants.keyVerified(), isPhoneBinded ? trueFlag : falseFlag);
            localStore.put(SyncConstants.keyAccounts(), toJsonArray(accounts).toString());
            flag = localStore.commit();
        }
        return flag;
    }

    private boolean storeUserId(String uid) {
        boolean flag = false;
        if (localStore != null && sessionData.verified) {
            localStore.put(SyncConstants.keyUserId(), uid);
            flag = localStore.commit();
        }
        return flag;
    }

    private static boolean isSessionComplete(SessionData session) {
        return session != null && session.extras != null
                && NetworkUtil.isNonEmpty(session.bduss)
                && NetworkUtil.isNonEmpty(session.ptoken);
    }

    void flushOperations() {
        if (operationRecorder != null) {
            operationRecorder.flush();
        }
    }

    private class ServerStatusTask implements Runnable {

        private String operationKey = null;
        private boolean shouldRecord = true;

        ServerStatusTask(boolean flag, String key) {
            shouldRecord = flag;
            operationKey = key;
        }

        @Override
        public void run() {
            statusCheckRunning = true;
            applyServerStatus(checkServerStatus());
            statusCheckRunning = false;
        }

        private Boolean checkServerStatus() {
            boolean result = true;
            HttpURLConnection connection = null;
            try {
                URL status = new URL(SyncConstants.statusUrl());
                connection = (HttpURLConnection) status
                        .openConnection();
                connection.setDoInput(false);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.connect();
                int resCode = connection.getResponseCode();
                if (resCode == 200) {
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();

                    connection.disconnect();
                    result = "0".equals(new JSONObject(new String(buffer)).getString("appcommunicate")) ? false : true;
                }
            } catch (Exception e) {
                result = true;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        private void applyServerStatus(Boolean status) {
            long now = System.currentTimeMillis();

            syncState.setServerOnline(status);
            syncState.setLastCheckTime(now);

            // save state
            localStore.put(SyncConstants.keyLastSync(), "" + now);
            localStore.put(SyncConstants.keyLoginStatus(), status ? loggedInValue
                    : loggedOutValue);
            localStore.commit();

            // extract recent share message
            ShareMessage m = null;
            synchronized (pendingMessages) {
                int size = pendingMessages.size();
                if (size > 0) {
                    m = pendingMessages.get(size - 1);
                    pendingMessages.clear();
                }
            }

            // send message
            if (m != null && shareMessenger != null) {
                boolean res = shareMessenger.send(m);
                if (res && shouldRecord) {
                    operationRecorder.record(1, operationKey);
                }
            }
        }
    }

}
