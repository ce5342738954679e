package com.baidu.security.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.UninstallService;
import com.baidu.security.privacy.ui.MainActivity;
import com.baidu.security.privacy.ui.PermSettingsActivity;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;

/** Job 18: the privacy permission manager, with the root guard engine not available. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyJobsTest.NoSandbox.class)
public class PrivacyJobsTest {
    /** Host part: the SDK sandbox check of embedded activities (LocalActivityManager) has no package manager here. */
    @Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
            return false;
        }
    }

    /** Lets the worker threads finish and their results reach the main looper. */
    public static void idle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** An installed app that may dial and send messages. */
    static ApplicationInfo installCaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.caller";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.name = "Caller";
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/com.example.caller.apk";
        info.requestedPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.SEND_SMS"};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    @Test
    public void bootStartsThePromptService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(PermissionPromptService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainScreenListsPermissionsAndAppsAndTellsTheEngineIsMissing() {
        installCaller();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TextView head = (TextView) activity.findViewById(R.id.enginehead);
        assertTrue(head.isShown());
        assertEquals(activity.getString(R.string.noroot), head.getText().toString());
        // Without root the prompt service is started to try again.
        assertEquals(PermissionPromptService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        ListView perms = (ListView) pager.getChildAt(0).findViewById(R.id.list);
        assertEquals(10, perms.getAdapter().getCount());
        View dial = perms.getAdapter().getView(1, null, perms);
        assertEquals(activity.getString(R.string.action_dial_call), ((TextView) dial.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.perm_summary_text, 1), ((TextView) dial.findViewById(R.id.summary)).getText().toString());

        ListView apps = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Caller", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void anUpdatedAppStaysOneRowInTheAppList() {
        installCaller();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.caller")));
        idle();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        ListView apps = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
        assertEquals(1, apps.getAdapter().getCount());
    }

    /** Stands in for the root guard engine on its port: reports mode 0 (running) and fails every other request. */
    static void answerAsRunningEngine(ServerSocket engine) {
        serveEngine(engine, request -> request[2] == 22 ? new byte[] {0, 0, 0, 6, 2, 1, 0, 0, 0, 0} : new byte[] {0, 0, 0, 2, 2, 0});
    }

    /** Serves the engine's port until the test closes it: each request's body gets the reply that answer makes. */
    static void serveEngine(ServerSocket engine, Function<byte[], byte[]> answer) {
        try {
            while (true) {
                try (Socket client = engine.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    in.readLong();
                    byte[] request = new byte[in.readInt()];
                    in.readFully(request);
                    client.getOutputStream().write(answer.apply(request));
                }
            }
        } catch (java.io.IOException closed) {
            // the test closed the port
        }
    }

    @Test
    public void mainScreenStaysOpenAndShowsTheEngineRunningOnceItComesUp() throws Exception {
        installCaller();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        try (ServerSocket engine = new ServerSocket(1235, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> answerAsRunningEngine(engine)).start();
            activity.sendBroadcast(new Intent("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED"));
            idle();
            assertFalse(activity.isFinishing());
            assertFalse(activity.findViewById(R.id.enginehead).isShown());
            assertTrue(activity.findViewById(R.id.switch_bar).isEnabled());
        }
    }

    @Test
    public void appSettingsShowItsPermissionsLockedWhileTheEngineIsMissing() {
        ApplicationInfo caller = installCaller();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermSettingsActivity.class);
        intent.putExtra("PACKAGE_NAME_KEY", caller.packageName);
        intent.putExtra("PACKAGE_UID_KEY", caller.uid);
        PermSettingsActivity activity = Robolectric.buildActivity(PermSettingsActivity.class, intent).setup().get();
        idle();
        assertEquals("Caller", ((TextView) activity.findViewById(R.id.left_title_text)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.permissions_list);
        // header view, then the fee section with dial and send-message rows
        assertEquals(4, list.getAdapter().getCount());
        View dial = list.getAdapter().getView(2, null, list);
        assertEquals(activity.getString(R.string.action_dial_call), ((TextView) dial.findViewById(R.id.title)).getText().toString());
        assertFalse(dial.findViewById(R.id.state_button).isEnabled());
        assertFalse(activity.findViewById(R.id.trusted_app_cbox).isEnabled());
    }

    @Test
    public void twoQuickUninstallsRemoveThePoliciesOfBothApps() throws Exception {
        List<Integer> policies = new CopyOnWriteArrayList<>(Arrays.asList(10201, 10202));
        ServiceController<UninstallService> service = Robolectric.buildService(UninstallService.class).create();
        try (ServerSocket engine = new ServerSocket(1235, 50, InetAddress.getByName("127.0.0.1"))) {
            for (int uid : new int[] {10201, 10202}) {
                Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone" + uid));
                service.withIntent(removed.putExtra(Intent.EXTRA_UID, uid)).startCommand(0, uid);
            }
            // The engine answers only after both starts: 1 lists the policies, 6 deletes one.
            new Thread(() -> serveEngine(engine, request -> {
                ByteBuffer reply = ByteBuffer.allocate(256).putInt(0).put(new byte[] {2, 1});   // length first, set below
                if (request[2] == 1) {
                    reply.putShort((short) policies.size());
                    for (int uid : policies) {
                        reply.putShort((short) 5).putInt(uid).put(new byte[] {0, 0, 0});
                    }
                } else if (request[2] == 6) {
                    policies.remove((Integer) ByteBuffer.wrap(request, 5, 4).getInt());
                }
                int length = reply.position();
                reply.putInt(0, length - 4);
                return Arrays.copyOf(reply.array(), length);
            })).start();
            idle();
        }
        assertEquals(Arrays.asList(), policies);
    }
}
