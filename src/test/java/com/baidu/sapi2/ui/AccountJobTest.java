package com.baidu.sapi2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.sms.SmsSyncManager;

import localcloud.AccountRoutes;
import localcloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 21: the account row's login through sms.SmsSyncManager: register with an SMS code, log out, log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private final List<Integer> messages = new ArrayList<Integer>();
    private Activity host;
    private SmsSyncManager sync;

    @Before
    public void setUp() throws Exception {
        AccountRoutes.register(CloudServer.start());
        host = Robolectric.setupActivity(Activity.class);
        sync = new SmsSyncManager(host, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
    }

    private void waitForMessage(int what) throws Exception {
        for (int i = 0; i < 200 && !messages.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("message " + what + " in " + messages, messages.contains(what));
    }

    private static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginActivity openLogin() {
        sync.verifyAccount(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void register(String username, String password, String phone) {
        LoginActivity login = openLogin();
        click(login, R.id.title_btn_right);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        type(regist, R.id.username, username);
        type(regist, R.id.password, password);
        type(regist, R.id.phone, phone);
        click(regist, R.id.regist);
        SmsCodeActivity smsCode = Robolectric.buildActivity(SmsCodeActivity.class,
                shadowOf(regist).getNextStartedActivityForResult().intent).setup().get();
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        type(smsCode, R.id.smscode, sms.substring(sms.length() - 6));
        click(smsCode, R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(smsCode).getResultCode());
    }

    @Test
    public void registeringWithTheSmsCodeLogsInAndLogoutEndsTheSession() throws Exception {
        register("alice", "secret12", "13800000001");

        waitForMessage(15037);
        assertTrue(SapiAccountManager.getInstance().isLoggedIn());
        assertEquals("alice", SapiAccountManager.getInstance().lookup("username"));
        AppPrefs prefs = new AppPrefs(host);
        assertEquals("alice", prefs.getAccountName());
        assertTrue(prefs.getAccountAccessToken().startsWith("at."));

        SapiAccountManager.getInstance().logout();
        assertFalse(SapiAccountManager.getInstance().isLoggedIn());
        assertNull(SapiAccountManager.getInstance().getSession());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        register("bob", "secret12", "13800000002");
        SapiAccountManager.getInstance().logout();
        messages.clear();

        LoginActivity login = openLogin();
        type(login, R.id.username, "bob");
        type(login, R.id.password, "wrong123");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.sapi_password_wrong),
                ((TextView) login.findViewById(R.id.error_text)).getText().toString());
        assertFalse(SapiAccountManager.getInstance().isLoggedIn());

        type(login, R.id.password, "secret12");
        click(login, R.id.login);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitForMessage(15037);
        assertEquals("bob", SapiAccountManager.getInstance().lookup("displayname"));
    }

    @Test
    public void registrationRefusesAWrongSmsCodeAndATakenName() throws Exception {
        register("carol", "secret12", "13800000003");
        SapiAccountManager.getInstance().logout();

        LoginActivity login = openLogin();
        click(login, R.id.title_btn_right);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        type(regist, R.id.username, "carol");
        type(regist, R.id.password, "secret12");
        type(regist, R.id.phone, "13800000004");
        click(regist, R.id.regist);
        assertEquals(regist.getString(R.string.sapi_username_exist),
                ((TextView) regist.findViewById(R.id.error_text)).getText().toString());

        type(regist, R.id.username, "dave");
        click(regist, R.id.regist);
        SmsCodeActivity smsCode = Robolectric.buildActivity(SmsCodeActivity.class,
                shadowOf(regist).getNextStartedActivityForResult().intent).setup().get();
        type(smsCode, R.id.smscode, "000000".equals(lastCode()) ? "111111" : "000000");
        click(smsCode, R.id.done);
        assertEquals(smsCode.getString(R.string.sapi_smscode_error),
                ((TextView) smsCode.findViewById(R.id.error_text)).getText().toString());
        assertFalse(SapiAccountManager.getInstance().isLoggedIn());
    }

    private static String lastCode() {
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        return sms.substring(sms.length() - 6);
    }
}
