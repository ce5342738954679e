// Stand-in for running a command as root (outside: a rooted device's su; see README). Root is not
// available here, so every command answers the failure exit code -1 without running anything.
package com.baidu.security.privacy;

public final class RootCommandRunner {
    public static final int ROOT_NOT_AVAILABLE = -1;

    public static int runAsRoot(String command) {
        return ROOT_NOT_AVAILABLE;
    }
}
