/*
 * Plain record of one remote file's or directory's metadata; the constructor sets every field to
 * unset, with fileId at -1 and the size and times at 0.
 */
package com.baidu.pcs;

/**
 * The file or sub directory info
 */
public final class FileInfo {
    // The full path
    public String path; 
    public long size;
    public long modifiedTime;
    public String md5;
    public long fileId;
    public boolean isDir;
    public boolean isHidden;
    public long createTime;
    
    public FileInfo() {
        path = null;
        size = 0L;
        modifiedTime = 0L;
        md5 = null;
        fileId = -1L;
        isDir = false;
        isHidden = false;
        createTime = 0L;
    }
    
}
