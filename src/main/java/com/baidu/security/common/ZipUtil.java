/*
 * Static gzip and zip helpers: gzip compression and decompression between files, streams and byte
 * arrays, and extraction of zip archives to temporary files or a target directory. Methods that
 * produce a file return the written length, with 0 standing for failure, and the byte-array
 * methods return null on failure. One private static flag, canceled, is reset to false when
 * gzipFile, ungzipStreamToFile and ungzipFile start, and the gzipFile and ungzipFile copy loops
 * check it after each read to stop early with 0. Both unzip methods rely on discard to delete
 * partial output when the archive cannot be read.
 */
package com.baidu.security.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 该类功能： 压缩和解压文件
 */
public final class ZipUtil {
	
    /**
     * 10240-byte copy buffer used by gzipFile and ungzipFile; the other methods allocate their own
     * 8192- or 1024-byte buffers.
     */
    private static final int BUFFER_SIZE = 0x2800;
    /**
     * Shared by all callers; each resetting method sets it back to false on entry, so a cancel
     * requested before a call starts has no effect on that call.
     */
    private static boolean canceled = false;

    /**
     * 压缩gzip文件
     * 函数功能： 将源文件srcFile压缩为gzip格式的文件dstFile
     * 参数说明：dstFile 将要生成的gzip格式文件的路径
     *         srcFile 源文件路径
     *         src 未使用
     * **/		     
    public static long gzipFile( File dstFile, File srcFile, boolean src ) {
        canceled = false;
        // Null arguments or a missing source return 0 before any output file is created.
        if( dstFile == null || srcFile == null ) {
        	Logger.debug("ZipUtil gzipFile fail 64");
            return 0;
        }
        long size = 0;
        if( !srcFile.exists() ) {
        	Logger.debug("ZipUtil gzipFile fail 69");
            return 0;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream( dstFile );
            gzipOutputStream = new GZIPOutputStream( fileOutputStream );
            fileInputStream = new FileInputStream( srcFile );
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            while ( (len = fileInputStream.read( buffer, 0, buffer.length ))!=-1 ) {
            	// A cancel stops after the current chunk is read but before it is written; the
            	// return inside try still runs finally, and the partly written dstFile stays on
            	// disk.
            	if (canceled) {
            		Logger.debug("ZipUtil gzipFile isCanceled");
            		return 0;
            	}
            	gzipOutputStream.write( buffer, 0, len );
            }
            gzipOutputStream.flush();
            /*注意： 在将文件压缩完成后需要 gzipoutputStream.finish()/close() */
            gzipOutputStream.finish();
            // FileOutputStream has no buffer of its own, so after finish the file length already
            // counts the gzip trailer and equals the compressed size.
            size = dstFile.length();
        } catch ( Exception e ) {
            e.printStackTrace();
            Logger.debug("ZipUtil gzipFile fail 39");
        } finally {
            try {
                if( fileInputStream != null ) {
                    fileInputStream.close();
                }
                if( fileOutputStream != null ) {
                    fileOutputStream.close();
                }
                if( gzipOutputStream != null ) {
                	gzipOutputStream.close();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 函数功能：瞬时解压即压缩包已在内存里面
     * 解压gzip文件
     * @param gzipFile 解压到的目标文件
     * @param inputStream 要解压的gzip输入流
     * @return  解压之后的文件大小，若为0说明解压失败   
     */
    public static long ungzipStreamToFile( File gzipFile, InputStream inputStream ) {
        canceled = false;
        long size = 0;
        if( gzipFile == null || inputStream == null ) {
            return 0;
        }
        FileOutputStream fileOutputStream = null;
        GZIPInputStream gzipInputStream = null;
        try { 
            fileOutputStream = new FileOutputStream( gzipFile ); 
            // Only the file stream is closed in finally; the caller's inputStream and the
            // GZIPInputStream wrapping it are left open for the caller to close.
            gzipInputStream = new GZIPInputStream( inputStream ); 
            byte[] buffer = new byte[8192];
            int count = 0;
            // Unlike the file-to-file methods, this loop never checks canceled.
            do {
            	count = gzipInputStream.read( buffer, 0, buffer.length );
            	if (count == -1) {
            		break;
            	}
            	fileOutputStream.write( buffer, 0, count );
            } while(true);
            /*注意！！！ 在操作完文件流之后需要 output.flush() */
            fileOutputStream.flush(); 
            // Returns the decompressed size, so a valid archive holding empty content also yields
            // 0 and looks like a failure.
            size = gzipFile.length(); 
        } catch ( Exception e ) { 
            e.printStackTrace(); 
        } finally {
        	try {
        		if( fileOutputStream != null ) {
        			fileOutputStream.close();
        		}
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
        }
        return size;
    }

    /**
     * 解压zip文件到临时目录
     * @param ctx
     * @param zipFile 要解压的zip文件
     * @return 解压之后文件的路径，可能有多个文件
     */
    public static List unzipToTempFiles( Context ctx, File zipFile ) {
        List files = new ArrayList();
        try {
            ZipFile zfile = new ZipFile( zipFile );
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while ( zList.hasMoreElements() ) {
                ze = (ZipEntry) zList.nextElement();
                InputStream in = zfile.getInputStream( ze );
                // Each entry becomes a temp file in the app's files directory, with the last part
                // of the entry name as prefix and a generated suffix. The caller is left to delete it.
                String prefix = new File( ze.getName() ).getName();
                // File.createTempFile rejects prefixes shorter than three characters, so short
                // names are padded with underscores: entry "docs/a" gives prefix "a__".
                while ( prefix.length() < 3 ) {
                    prefix += "_";
                }
                // createTempFile adds a unique generated part, so entries with the same name in
                // different folders do not overwrite each other.
                File tempFile = File.createTempFile( prefix, ".out", ctx.getFilesDir() );
                // The path is recorded before copying, so an entry that fails mid-copy is deleted
                // with the others.
                files.add( tempFile.getAbsolutePath() );
                OutputStream out = new FileOutputStream( tempFile );
                int readLen = 0;
                while ( ( readLen = in.read( buf ) ) > 0 ) {
                    out.write( buf, 0, readLen );
                }
                if( in != null ) {
                    in.close();
                }
                out.close();
            }
        } catch ( ZipException e ) {
            discard( files );
        } catch ( IOException e ) {
            discard( files );
        }
        // On a ZipException or IOException the files written so far are deleted and an empty list
        // is returned, as for a zip that cannot be opened.
        return files;
    }
    
    // 解压gzip格式的内存到byte[]
    
    public static byte[] ungzipToBytes( InputStream in ) {
        // ungzipBytes is assigned only after the whole stream decodes, so a null input or any
        // exception mid-read returns null, never a truncated array.
        byte[] ungzipBytes = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream output = null;
        if( in != null ) {
            try {
                gzipInputStream = new GZIPInputStream( in );
                int count = -1;
                byte[] bytes = new byte[1024];
                output = new ByteArrayOutputStream();
                while ( (count = gzipInputStream.read( bytes, 0, bytes.length ))!=-1 ) {
                    output.write( bytes, 0, count );
                }
                output.flush(); 
                ungzipBytes = output.toByteArray();
            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                try {
                    if( output != null ) {
                        output.close();
                    }
                    if( gzipInputStream != null ) {
                        // Closing the GZIPInputStream also closes the caller's stream in, unlike
                        // ungzipStreamToFile.
                        gzipInputStream.close();
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return ungzipBytes;
    }
    
    // 函数功能：gzip格式压缩内存到内存
    public static byte[] gzipBytes( byte[] src ) {
        byte[] gzipBytes = null;
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // A null src returns null; an empty array still yields a non-null result holding just the
        // gzip header and trailer.
        if( src != null ) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                gzipOutputStream = new GZIPOutputStream( byteArrayOutputStream );
                gzipOutputStream.write( src );
                /*重要细节：必须finish*/
                gzipOutputStream.finish();
                // toByteArray is taken after finish so the deflate data and trailer are included;
                // the close calls in finally add nothing to the returned copy.
                gzipBytes = byteArrayOutputStream.toByteArray();
            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                try {
                    if( byteArrayOutputStream != null ) {
                        byteArrayOutputStream.close();
                    }
                    if( gzipOutputStream != null ) {
                        gzipOutputStream.close();
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        
        return gzipBytes;
    }

    /**
     * gzip格式解压缩文件到文件
     * @param dstFile 解压之后的文件
     * @param srcFile 需要解压的gzip文件
     * @param deleteSrcFile 解压完成后是否删除srcFile文件
     * @return 解压后的文件大小，为0说明解压失败
     */
    public static long ungzipFile( File dstFile, File srcFile, boolean deleteSrcFile ) {
        canceled = false;
        // Returns 0 without creating dstFile when an argument is null or the source is missing.
        if( dstFile == null || srcFile == null || !srcFile.exists() ) {
            return 0;
        }
        long size = 0;
        FileOutputStream fileOutputStream = null;
        GZIPInputStream gzipInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileOutputStream = new FileOutputStream( dstFile );
            fileInputStream = new FileInputStream( srcFile );
            gzipInputStream = new GZIPInputStream( fileInputStream );
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = -1;
            while( (count = gzipInputStream.read( buffer, 0, buffer.length )) != -1 ) {
                // On cancel, returns 0 with dstFile partly written and srcFile kept, because the
                // deletion below is not reached.
                if( canceled ) {
                	return 0; 
                }
                fileOutputStream.write( buffer, 0, count );
            }
            // The source is deleted only after the loop reads to end of stream, so a corrupt
            // archive that throws keeps its source.
            if(deleteSrcFile) {
            	srcFile.delete();
            }
            // The size is the decompressed length, so empty content gives 0 just like a failure.
            size = dstFile.length();
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if( fileInputStream != null ) {
                	fileInputStream.close();
                }
                if( fileOutputStream != null ) {
                    fileOutputStream.close();
                }
                if( gzipInputStream != null ) {
                    gzipInputStream.close();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 解压zip文件到某目录，完成后总是删除zipFile
     * @param zipFile 需要解压的zip文件
     * @param dstDir 解压到的目标目录
     * @param deleteSrcFile 未使用
     * @return 解压之后文件的路径，可能有多个文件
     */
    public static List unzipToDir( File zipFile, File dstDir, boolean deleteSrcFile ) {
        List<String> files = new ArrayList<String>();
        try {
            // Creates the target directory before any entry is extracted; dstDir must not be null.
            if( !dstDir.exists() ) {
                dstDir.mkdirs();
            }
            ZipFile zfile = new ZipFile( zipFile );
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while( zList.hasMoreElements() ) {
                ze = (ZipEntry)zList.nextElement();
                InputStream in = zfile.getInputStream( ze );
                File f = new File( dstDir, ze.getName() );
                // 跳过解压后会落在目标目录之外的条目
                if( !f.getCanonicalPath().startsWith( dstDir.getCanonicalPath() + File.separator ) ) {
                    // The appended separator keeps a sibling such as /data/out2 from matching
                    // /data/out; an entry ../x resolves to /data/x, fails the test and is closed
                    // unread.
                    in.close();
                    continue;
                }
                // Directory entries only create the folder and are not added to the returned list,
                // so it holds file paths only.
                if( ze.isDirectory() ) {
                    f.mkdirs();
                    in.close();
                    continue;
                }
                // Parents are created for each file because an archive may list a file before, or
                // without, its directory entry.
                f.getParentFile().mkdirs();
                // Directories created for entries stay behind on failure, since discard deletes
                // only the listed file paths.
                files.add( f.getAbsolutePath() );
                OutputStream out = new FileOutputStream( f );
                int readLen = 0;
                while( ( readLen = in.read( buf ) ) > 0 ) {
                    out.write( buf, 0, readLen );
                }
                if( in != null ) {
                    in.close();
                }
                out.close();
            }
        } catch (ZipException e) {
            discard( files );
        } catch (IOException e) {
            discard( files );
        } finally {
            // Runs even when the ZipFile cannot be opened, so an unreadable archive is deleted as
            // well.
            zipFile.delete();
        }
        return files;
    }

    // A failed unzip deletes the files it wrote and empties the list, so the caller sees the failure.
    private static void discard( List files ) {
        // Paths are cast to String because both callers fill the list with absolute path strings;
        // a delete that fails is ignored.
        for ( Object path : files ) {
            new File( (String) path ).delete();
        }
        files.clear();
    }
}
