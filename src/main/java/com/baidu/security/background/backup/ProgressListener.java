/*
 * Callback that receives a running progress amount as a long.
 */
package com.baidu.security.background.backup;

public interface ProgressListener
{
    void onProgress(final long progress);
}
