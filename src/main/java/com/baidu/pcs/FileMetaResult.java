/*
 * Pairs a status with one file's metadata; both start non-null.
 */
package com.baidu.pcs;

public final class FileMetaResult {
    public OperationResult result;
    public FileInfo info;

    public FileMetaResult() {
        result = new OperationResult();
        info = new FileInfo();
    }
}
