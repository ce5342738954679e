// Stand-in for running a shell command with root rights (outside: a rooted device's su; see
// README). Root is not available here, so every command answers the failure exit code -1 without
// running anything.
package com.baidu.security.privacy;

public final class ShellExecutor {
    public static final int ROOT_NOT_AVAILABLE = -1;

    public static int execute(String command) {
        return ROOT_NOT_AVAILABLE;
    }
}
