/*
 * Writes a shell script to a file and runs it as root on its own thread. run creates the file and
 * sets mode 700 through RootCommandRunner. It then writes a shebang line, the given text, a
 * newline if one is missing and "exit", and runs the file path as root, storing the result in
 * exitCode. An exception is appended to the optional output builder, and exitCode then stays -1.
 */
package com.baidu.security.background.firewall;

import com.baidu.security.privacy.RootCommandRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

//类作用：运行shell脚本的线程
final class ShellScriptThread extends Thread {

    private final StringBuilder output;
    private final File scriptFile;
    private final String script;
    private final boolean verbose;
    // 脚本执行结果
    public int exitCode = -1;
    private Process process;

    public ShellScriptThread(File scriptFile, String script, StringBuilder builder, boolean verbose) {
        this.scriptFile = scriptFile;
        this.script = script;
        this.output = builder;
        this.verbose = verbose;
    }

    /**
     * Synchronized, so a call from another thread and the one in run's finally do not overlap.
     */
    public final synchronized void destroy() {
        if (process != null) {
            process.destroy();
        }
        process = null;
    }

    @Override
    public final void run() {
        try {
            // 建立文件
            scriptFile.createNewFile();
            // 获取存储路径
            String script = scriptFile.getAbsolutePath();
            // 添加权限
            String cmd = "chmod 700 " + script;
            RootCommandRunner.runAsRoot(cmd);
            // 写入脚本内容
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(scriptFile));
            out.write("#!/system/bin/sh\n");
            out.write(this.script);
            // Keeps "exit" on its own line; for example, the script "ls" is written as
            // "#!/system/bin/sh\nls\nexit\n".
            if (!this.script.endsWith("\n")) {
                out.write("\n");
            }
            out.write("exit\n");
            out.flush();
            out.close();
            // 执行脚本
            this.exitCode = RootCommandRunner.runAsRoot(script);
        } catch (Exception e) {
            // The builder may be null, in which case the exception is dropped.
            if (output != null) {
                output.append("\n" + e);
            }
        } finally {
            destroy();
        }

    }
}
