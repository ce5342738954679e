/*
 * Shares text and an optional image to a microblogging service. share requires a network
 * connection first, then makes sure the named image exists in a folder on external storage,
 * copying it from the app's assets when absent. It passes that path, or null when the image is
 * still missing, to shareViaWeb. shareViaWeb tries two client packages in turn through shareToApp
 * and, when neither accepts, opens the service's web share page in a browser with the content in
 * the query. The only shared state is the lazily created singleton instance.
 */
package com.baidu.security.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.security.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/*该类功能: 1）将图片存放在sd卡下的baiduSecurity文件夹
2）利用接口分享到微博(包括微博客户端和网页版)
入口： share方法
参数为 分享内容 和图片名称
分享结果自主处理*/
public final class ShareHelper {
	
	private static ShareHelper instance;
	
	public static ShareHelper getInstance() {
		
		if (null == instance) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/*函数功能：从asset目录下拷贝文件名为fileName的文件到sd卡下的baiduSecurity目录下*/
	private static boolean copyAssetToSdcard(Context context,String fileName) {
		boolean isSuccess = true;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		AssetManager localAssetManager = context.getAssets();
		File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/baiduSecurity", fileName);
		if (!outputFile.exists()) {
			outputFile.getParentFile().mkdirs();
		}
		try {
			inputStream = localAssetManager.open( fileName );
			outputStream = new FileOutputStream( outputFile );
			byte[] buffer = new byte[1024];
			int len = -1;
			// Copies in 1024-byte chunks until read returns -1; any IOException makes the method
			// return false, and the streams are still closed in finally.
			while( (len = inputStream.read( buffer )) != -1 ) {
				outputStream.write( buffer, 0, len );
			}
		} catch ( IOException e ) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			if( inputStream != null ) {
				try {
					inputStream.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
			if( outputStream != null ) {
				try {
					outputStream.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/*函数功能： 启动packageName 应用分享指定内容 和图片
	 * 参数说明： context 上下文
	 * packageName 启动应用名
	 * title 分享内容
	 * filePath 图片路径
	 * */
	private static boolean shareToApp( Context context, String packageName,String title, String content, String filePath) {
		try {
			boolean isAttachment = filePath != null;
			boolean isSuccess = false;
			PackageManager pm = context.getPackageManager();
			// The launch intent is used only to test that the package is installed; a fresh
			// ACTION_SEND intent replaces it.
			Intent intent = pm.getLaunchIntentForPackage( packageName );
			if( intent != null ) {
				intent = new Intent(Intent.ACTION_SEND);
				if ( isAttachment ) {
					intent.setType("image/*");
				} else {
					intent.setType("text/plain");
				}
				List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				ResolveInfo resInfo = null;
				for (Iterator<ResolveInfo> iterator = infos.iterator(); iterator.hasNext();) {
					ResolveInfo ri = iterator.next();
					// Picks the first SEND activity whose package equals packageName ignoring case
					// and targets it explicitly, so no chooser is shown; if the app has no such
					// activity, nothing starts and false is returned.
					if (ri.activityInfo.packageName.equalsIgnoreCase(packageName)) {
						resInfo = ri;
						break;
					}
				}
				if ( resInfo != null ) {
					intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
					if ( isAttachment ) {
						intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse( "file://" + filePath ));
					}
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
					intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						context.startActivity(intent);
					isSuccess = true;
				}
			}
			return isSuccess;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return false;
	}

	/*函数功能：利用微博的接口,调用浏览器和微博客户端
	 * 参数 filePath ：全路径的图片地址 (网页版不使用图片)
	 * */
	private void shareViaWeb(Context context,String title, String content, String filePath) {
		boolean isSuccess;
		// Each fallback runs only when the previous attempt returned false: the first client
		// package, then the second, then the web page.
		isSuccess = shareToApp(context,"com.sina.weibo", title, content, filePath);
		if (isSuccess) return;
		isSuccess = shareToApp(context,"com.sina.mfweibo", title, content, filePath);
		if (isSuccess) return;
		// With empty content no page is opened, so when both apps fail the call ends with no
		// visible result.
		if (!TextUtils.isEmpty(content)) {
			// The content is URL-encoded with the platform default charset into the title
			// parameter; the image path plays no part in the web share.
			String mShareURL = "http://v.t.sina.com.cn/share/share.php?title=" + URLEncoder.encode(content);
			if (!TextUtils.isEmpty(null)) {
				mShareURL += "&url=" + Uri.encode(null);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mShareURL));
			List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Opens the page only when at least one activity resolves the VIEW intent.
			if (resInfos.size() > 0) {
				Intent toShare = new Intent(Intent.ACTION_VIEW, Uri.parse(mShareURL));
				context.startActivity(toShare);
			} else {
				//没有浏览器
				Toast.makeText(context, context.getString(R.string.main_share_webo_no_brower), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*函数功能： 根据title/content内容分享信息，fileName为assets中图片的文件名*/
	public final void share(Context context, String title, String content, String fileName) {
		boolean networkConnected = CommonUtils.isNetworkConnected(context); 
		// Without a network a toast is shown and exists stays false, so nothing is shared.
		if (!networkConnected) {
			Toast.makeText(context,
					context.getString(R.string.main_share_webo_net_check),
					Toast.LENGTH_SHORT).show();
		}
		boolean exists = networkConnected;
		if (exists) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/baiduSecurity", fileName);
			exists = file.exists();
			if (!exists) {
				// exists now reports whether the asset copy succeeded, which picks the branch
				// below.
				exists = ShareHelper.copyAssetToSdcard(context,fileName);
			}
			if (exists) {
				shareViaWeb(context,title,content,file.getAbsolutePath());
			}else {
				//图片不存在就不上传
				shareViaWeb(context,title,content,null);
			}
		}
	}
}
