/*
 * Receives each file, and each directory left empty, reported by a tree walk.
 */
package com.baidu.security.speedup.work;

import java.io.File;

public interface FileCallback {

    void onFile(File file);

    void onEmptyDirectory(File file);

}
