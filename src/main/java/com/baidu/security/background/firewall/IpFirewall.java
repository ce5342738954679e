package com.baidu.security.background.firewall;

import android.content.Context;

import com.baidu.security.common.Logger;

import java.io.File;
import java.util.List;

/**
 * Per-uid network rules in iptables, written as a shell script and run as root through
 * ShellScriptThread. Every call answers whether the script ran and exited with 0; without root it
 * answers false and the rules stay as they were.
 */
public class IpFirewall {

    private static final String CHAIN = "baidu_security";
    private final Context context;

    public IpFirewall(Context context) {
        this.context = context;
    }

    private boolean runScript(String script) {
        StringBuilder output = new StringBuilder();
        ShellScriptThread thread = new ShellScriptThread(new File(context.getCacheDir(), "firewall.sh"), script, output, false);
        thread.start();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            thread.destroy();
        }
        Logger.debug("IpFirewall exit " + thread.exitCode + " " + output);
        return thread.exitCode == 0;
    }

    private static String header() {
        return "iptables -N " + CHAIN + " 2>/dev/null\niptables -D OUTPUT -j " + CHAIN + " 2>/dev/null\n"
                + "iptables -I OUTPUT 1 -j " + CHAIN + "\niptables -F " + CHAIN + "\n";
    }

    /** Cuts all traffic of the given uids (Integer items). */
    public boolean applyRules(List uids) {
        StringBuilder script = new StringBuilder(header());
        if (uids != null) {
            for (Object uid : uids) {
                script.append("iptables -A ").append(CHAIN).append(" -m owner --uid-owner ").append(uid).append(" -j REJECT\n");
            }
        }
        return runScript(script.toString());
    }

    /** Applies the per-app switches: a hidden app is cut on wifi, a disabled one on mobile data. */
    public boolean applyRules(Context context, List apps, boolean showErrors) {
        StringBuilder script = new StringBuilder(header());
        for (Object o : apps) {
            PluginInfo app = (PluginInfo) o;
            if (app.isHidden()) {
                script.append("iptables -A ").append(CHAIN).append(" -o wlan+ -m owner --uid-owner ").append(app.getAppId()).append(" -j REJECT\n");
            }
            if (app.isDisabled()) {
                script.append("iptables -A ").append(CHAIN).append(" -o rmnet+ -m owner --uid-owner ").append(app.getAppId()).append(" -j REJECT\n");
            }
        }
        boolean ok = runScript(script.toString());
        if (!ok && showErrors) {
            Logger.error("IpFirewall: rules not applied, root is not available");
        }
        return ok;
    }

    /** Blocks the ips for the uid: one rule each, added after the chain's other rules. */
    public boolean addIps(String[] ips, int uid) {
        StringBuilder script = new StringBuilder();
        for (String ip : ips) {
            script.append("iptables -A ").append(CHAIN).append(" -d ").append(ip).append(" -m owner --uid-owner ").append(uid).append(" -j REJECT\n");
        }
        return runScript(script.toString());
    }

    /** Removes one rule blocking the ip for the uid; false once no such rule is left. */
    public boolean removeIp(String ip, int uid) {
        return runScript("iptables -D " + CHAIN + " -d " + ip + " -m owner --uid-owner " + uid + " -j REJECT\n");
    }
}
