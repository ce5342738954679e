package com.baidu.security.speedup.util;

/**
 * File extensions and storage paths.
 *  
 */
public final class FileExtensions {
    /** 
     * Music file extensions
     */
    public final static String[] musicExtensions = new String[] {".mp3", ".ogg", 
            ".wma", ".wav", ".mid", ".m4a", ".trc", ".lrc", ".flac", ".mod",
            ".ra", ".cd", ".md", ".asf", ".aac", ".mp3pro", ".vqf", ".ape",
            ".ogg", ".aac+", ".aiff", ".au", ".amr", ".xmp"};
    
    /** 
     * Document file extensions
     */
    public final static String[] documentExtensions =  new String[] {".txt", 
            ".pdf", ".epub", ".umd", ".ebk3", ".prisbookcontainer", ".docx",
            ".pptx", ".ndz", ".chm", ".jar", ".lit", ".fb2", ".lrf", ".mobi",
            ".pdb", ".pmlz", ".rb", ".rtf", ".tcr", ".doc", ".ebk2", ".zip",
            ".ndb", ".ndb1", ".ndb2", ".mosc", ".xebk", ".rar", ".xtdm"};
    
    /**
     * Image file extensions
     */
    public final static String[] imageExtensions =  new String[] {".jpg",
            ".jpeg", ".gif", ".bmp", ".png", ".tiff", ".pcx", ".tga", ".exif",
            ".fpx", ".svg", ".psd", ".cdr", ".pcd", ".dxf", ".ufo", ".eps",
            ".ai", ".raw", ".wbmp"};
    
    /**
     * Misc file extensions
     */
    public final static String[] miscExtensions =  new String[] {".nc", ".gz",
    	".properties", ".enml"};
    
    /** 
     * Video file extensions
     */
    public final static String[] videoExtensions =  new String[] {".mpeg",
            ".mpg", ".dat", ".avi", ".mov", ".asf", ".wmv", ".navi", ".3gp",
            ".ra", ".ram", ".mkv", ".flv", ".f4v", ".rmvb", ".webm", ".divx",
            ".mp4", ".m4v", ".kumi"};
    
    /**
     * Storage paths.
     */
    public final static String[] excludedStoragePaths = new String[] {"/android",
        "/.android_secure", "/external_sd", "/usbstorage"};

}
