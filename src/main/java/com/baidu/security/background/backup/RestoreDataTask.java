/*
 * Restores contact, SMS and call-log backups from cloud storage onto the phone as a background
 * task. runRestore refreshes a stale access token and lists the app's cloud folder. It then either
 * discards an interrupted backup's temp files or promotes finished temp uploads to backups. Next
 * it downloads each selected part, decrypts it and feeds it to a SAX handler that imports the
 * records. Progress reaches the Handler as what 35, with downloads filling 0–50 percent and
 * parsing 50–100; results go through showResultNotify, and local work files are cleared before and
 * after each run.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.cloudstorage.CloudFileResponses;
import com.baidu.cloudstorage.CloudSdkConfig;
import com.baidu.common.BaiduJni;
import com.baidu.security.R;
import com.baidu.security.cloud.AccessTokenEngine;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.FileUtils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 恢复云端数据到手机端
 */
public class RestoreDataTask extends CancellableTask {
	/**
	 * Static, so it is shared by all task instances. The constructor clears it, and the result
	 * thread sets it so later result threads skip their notification.
	 */
	public static boolean notifyShown = false;
	private AppPreferences prefs;
	private Context context;
	private Handler handler;
	private BaseXmlHandler xmlHandler;
	/**
	 * Checked between the steps of runRestore. Once true, the method returns without a result
	 * message, and showResultNotify does nothing.
	 */
	private boolean cancelled = false;
	/**
	 * Cleared by disableProgress. It decides whether the total size is announced and awaitCancel
	 * is waited on, and whether BackupState.restoring is set at start.
	 */
	private boolean progressEnabled = true;
	/**
	 * Passed unchanged as obj of every Handler message and to each XML handler.
	 */
	private String errorPayload = null;
	/**
	 * Sum of the listed sizes of the selected parts. It scales download progress and appears in
	 * the success notification text.
	 */
	private long totalSize = 0;
	private long spareSize = 0;

	private String token;

	/**
	 * Cloud paths taken from the listing: temp paths name uploads still marked temp, backup paths
	 * name finished backups.
	 */
	private String contactTempPath;
	private String contactBackupPath;

	private String smsTempPath;
	private String smsBackupPath;

	private String callLogTempPath;
	private String callLogBackupPath;

	String notifyTitle;
	String notifyContent = "";

	private CloudSmsClient cloudClient;

	@Override
	protected Object doInBackground(Object... params) {
		// Expects three Booleans: contacts, SMS, call log. The varargs array must be a Boolean[]
		// at runtime, or the cast throws ClassCastException.
		return runRestore((Boolean[]) params);
	}

	/**
	 * Resets the shared notifyShown flag so this run can post its own result notification, and
	 * builds the cloud client from a default SDK config.
	 */
	public RestoreDataTask(Context context, Handler handler) {
		notifyShown = false;
		this.context = context;
		this.handler = handler;
		prefs = new AppPreferences(context);
		CloudSdkConfig sdkConfig = new CloudSdkConfig();
		cloudClient = new CloudSmsClient(sdkConfig, this.context);
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * Returns null on every path; the outcome is reported only through Handler messages and
	 * notifications.
	 */
	protected Void runRestore(Boolean... params) {
		try {
			showStartNotification();

			// Refreshes the token once the last login is older than 21 days (21*24*60*60*1000 =
			// 1,814,400,000 ms). If the refresh returns null, the stored token is used as is.
			long relogin = System.currentTimeMillis() - prefs.getLoginTime();
			if (relogin > 21L * 24 * 60 * 60 * 1000) {
				DebugLog.debug("DownloadDataTask refresh access_token");
				AccessTokenEngine engine = new AccessTokenEngine(context);
				AccessTokenEngine.AccessToken token = engine.requestAccessToken(
						prefs.getAccountRefreshToken(),
						prefs.getBaiduAccountId());
				if (token != null) {
					prefs.setAccountAccessToken(token.accessToken);
					prefs.setAccountRefreshToken(token.refreshToken);
				}
			}
			token = prefs.getAccountAccessToken();
			DebugLog.debug("downloadTask : token = " + (TextUtils.isEmpty(token) ? "" : "***"));

			// Without a token the run reports what 40, whose failure detail is the token text.
			if (TextUtils.isEmpty(token)) {
				showResultNotify(false,
						handler.obtainMessage(40, errorPayload),
						false);
				return null;
			}

			final boolean contactState = params[0];
			final boolean messageState = params[1];
			final boolean callLogState = params[2];

			// Clears local work files left by an earlier run, so stale data is not parsed.
			deleteTempFiles();

			// 获取云端所有文件列表
			CloudFileResponses.FileListResult listResult = cloudClient
					.fetchRecord("/apps/Baidu_security/");
			List<CloudFileResponses.FileEntry> fileList = listResult.files;
			int listServerCode = listResult.response.errorCode;
			DebugLog.debug("listServerCode = " + listServerCode);
			// With 31066 the listing is not scanned, so every exist flag stays false and the run
			// ends as an empty restore (what 27, arg1 0). Code 110 maps to the token failure (40),
			// and any other code to the network failure (26).
			if (listServerCode == 0
					|| listServerCode == 31066) {
				// 0 或 31066 时继续恢复
			} else if (listServerCode == 110) {
				showResultNotify(false,
						handler.obtainMessage(40, errorPayload),
						false);
				return null;
			} else {
				showResultNotify(false,
						handler.obtainMessage(26, errorPayload),
						false);
				return null;
			}

			long contactSize = 0;
			long messageSize = 0;
			long calllogSize = 0;

			long contactFileSize = 0;
			long smsFileSize = 0;
			long calllogFileSize = 0;

			boolean isContactExist = false;
			boolean isMessageExist = false;
			boolean isCallLogExist = false;

			boolean unfinished = false;
			boolean isContactRestoreTemp = false;
			boolean isSmsRestoreTemp = false;
			boolean isCallLogTemp = false;

			String contactZipRemotePath = "";//联系人
			String messageZipRemotePath = "";//短消息
			String calllogZipRemotePath = "";//通话记录

			// When several entries match one kind, the last one in list order sets that kind's
			// path and size.
			if (listServerCode == 0) {
				// 云端已经有备份的话，查找备份文件
				for (CloudFileResponses.FileEntry entry : fileList) {
					String fname = entry.path;
					long size = entry.size;
					if (fname.equals("/apps/Baidu_security/backup.unfinished")) {
						unfinished = true;
					} else if (fname.startsWith("/apps/Baidu_security/backup_contact_encrypt.temp_")
							|| fname.equals("/apps/Baidu_security/backup_contact_encrypt.temp")) {
						isContactRestoreTemp = true;
						contactTempPath = fname;
						contactFileSize = size;
					} else if (fname.startsWith("/apps/Baidu_security/backup_contact_encrypt_")
							|| fname.equals("/apps/Baidu_security/backup_contact_encrypt")) {
						contactZipRemotePath = fname;
						isContactExist = true;
						contactBackupPath = fname;
						contactSize = size;
					} else if (fname.startsWith("/apps/Baidu_security/backup_sms_encrypt.temp_")
							|| fname.equals("/apps/Baidu_security/backup_sms_encrypt.temp")) {
						isSmsRestoreTemp = true;
						smsTempPath = fname;
						smsFileSize = size;
					} else if (fname.startsWith("/apps/Baidu_security/backup_sms_encrypt_")
							|| fname.equals("/apps/Baidu_security/backup_sms_encrypt")) {
						messageZipRemotePath = fname;
						isMessageExist = true;
						smsBackupPath = fname;
						messageSize = size;
					} else if (fname.startsWith("/apps/Baidu_security/backup_calllog_encrypt.temp_")
							|| fname.equals("/apps/Baidu_security/backup_calllog_encrypt.temp")) {
						isCallLogTemp = true;
						callLogTempPath = fname;
						calllogFileSize = size;
					} else if (fname.startsWith("/apps/Baidu_security/backup_calllog_encrypt_")
							|| fname.equals("/apps/Baidu_security/backup_calllog_encrypt")) {
						calllogZipRemotePath = fname;
						calllogSize = size;
						isCallLogExist = true;
						callLogBackupPath = fname;
					}
				}

			}

			// A marker file means the last backup stopped midway. Its temp uploads and the marker
			// are deleted, and the restore uses only finished backups.
			if (unfinished) {
				DebugLog.debug("found unfinished file, will delete all temp files");
				List<String> tempFileList = new ArrayList<String>();
				if (isContactRestoreTemp) {
					tempFileList.add(contactTempPath);
				}
				if (isSmsRestoreTemp) {
					tempFileList.add(smsTempPath);
				}
				if (isCallLogTemp) {
					tempFileList.add(callLogTempPath);
				}
				// Any failure returns before the marker is deleted, so a later run finds the
				// marker again.
				if (tempFileList.size() != 0) {
					int resultCode = cloudClient.deleteRecords(tempFileList).errorCode;
					if (resultCode == 0) {
						DebugLog.debug("delete temp file succeeded!");
					} else if (resultCode == 110) {
						showResultNotify(false,
								handler.obtainMessage(40, errorPayload),
								false);
						return null;
					} else {
						showResultNotify(false,
								handler.obtainMessage(26, errorPayload),
								false);
						return null;
					}
				}
				DebugLog.debug("will delete unfinished file");
				List<String> unfinishedList = new ArrayList<String>();
				unfinishedList.add("/apps/Baidu_security/backup.unfinished");
				int resultCode = cloudClient.deleteRecords(unfinishedList).errorCode;
				if (resultCode == 0) {
					DebugLog.debug("delete backup unfinished file succeeded!");
				} else if (resultCode == 110) {
					showResultNotify(false,
							handler.obtainMessage(40, errorPayload),
							false);
					return null;
				} else {
					showResultNotify(false,
							handler.obtainMessage(26, errorPayload),
							false);
					return null;
				}
			} else {
				// With no marker, each temp upload is promoted. The old finished file of that kind
				// is deleted, the temp is renamed, and the download path points at the new name.
				List<String> deleteFiles = new ArrayList<String>();
				List<CloudFileResponses.RenameEntry> reList = new ArrayList<CloudFileResponses.RenameEntry>();

				if (isContactRestoreTemp) {
					if (isContactExist) {
						deleteFiles.add(contactBackupPath);
					}

					CloudFileResponses.RenameEntry e = new CloudFileResponses.RenameEntry();
					e.source = contactTempPath;
					// The folder path adds one underscore, so a temp path ending
					// 'backup_contact_encrypt.temp_A_B' splits into six parts, with A at index 4
					// and B at index 5, giving 'backup_contact_encrypt_A_B'. A bare '.temp' name
					// splits into four parts and gets the plain name.
					String[] tmpPaths = contactTempPath.split("_");
					e.newName = tmpPaths.length > 5
							? "backup_contact_encrypt_" + tmpPaths[4] + "_" + tmpPaths[5]
							: "backup_contact_encrypt";
					reList.add(e);
					contactZipRemotePath = "/apps/Baidu_security/" + e.newName;
				}
				if (isSmsRestoreTemp) {
					if (isMessageExist) {
						deleteFiles.add(smsBackupPath);
					}
					CloudFileResponses.RenameEntry e = new CloudFileResponses.RenameEntry();
					e.source = smsTempPath;
					String[] tmpPaths = smsTempPath.split("_");
					e.newName = tmpPaths.length > 5
							? "backup_sms_encrypt_" + tmpPaths[4] + "_" + tmpPaths[5]
							: "backup_sms_encrypt";
					reList.add(e);
					messageZipRemotePath = "/apps/Baidu_security/" + e.newName;
				}

				if (isCallLogTemp) {
					if (isCallLogExist) {
						deleteFiles.add(callLogBackupPath);
					}

					CloudFileResponses.RenameEntry e = new CloudFileResponses.RenameEntry();
					e.source = callLogTempPath;
					String[] tmpPaths = callLogTempPath.split("_");
					e.newName = tmpPaths.length > 5
							? "backup_calllog_encrypt_" + tmpPaths[4] + "_" + tmpPaths[5]
							: "backup_calllog_encrypt";
					reList.add(e);
					calllogZipRemotePath = "/apps/Baidu_security/" + e.newName;
				}

				// Deleting first frees names such as the plain 'backup_contact_encrypt' that a
				// rename may produce.
				if (deleteFiles.size() > 0) {
					DebugLog.debug("will delete useless backup file!");
					int resultCode = cloudClient.deleteRecords(deleteFiles).errorCode;
					if (resultCode == 0) {
						DebugLog.debug("delete useless backup file succeeded!");
					} else if (resultCode == 110) {
						showResultNotify(false,
								handler.obtainMessage(40, errorPayload),
								false);
						return null;
					} else {
						showResultNotify(false,
								handler.obtainMessage(26, errorPayload),
								false);
						return null;
					}
				}
				if (reList.size() > 0) {
					DebugLog.debug("will rename backup temp file!");
					int resultCode = cloudClient
							.syncRecords(reList).response.errorCode;
					if (resultCode == 0) {
						DebugLog.debug("rename backup temp file succeeded!");
					} else {
						DebugLog.debug("errorcode:" + resultCode);
						if (resultCode == 110) {
							showResultNotify(false,
									handler.obtainMessage(40, errorPayload),
									false);
							return null;
						} else {
							showResultNotify(false,
									handler.obtainMessage(26, errorPayload),
									false);
							return null;
						}
					}
				}
				// A promoted temp replaces the finished backup, so its size and presence are what
				// the download uses.
				contactSize = isContactRestoreTemp ? contactFileSize : contactSize;
				messageSize = isSmsRestoreTemp ? smsFileSize : messageSize;
				calllogSize = isCallLogTemp ? calllogFileSize : calllogSize;

				isCallLogExist = isCallLogTemp || isCallLogExist ? true : false;
				isContactExist = isContactRestoreTemp || isContactExist ? true : false;
				isMessageExist = isSmsRestoreTemp || isMessageExist ? true : false;
			}

			if (cancelled) {
				return null;
			}

			DebugLog.debug("ContactFileSize:" + contactSize + ",SmsFileSize:" + messageSize
					+ ",CalllogFile:" + calllogSize);

			if (cancelled) {
				return null;
			}

			// Only selected parts count. For example, selecting contacts of size 200 and a call
			// log of size 300 gives totalSize 500.
			if (contactState) {
				totalSize += contactSize;
			}
			if (messageState) {
				totalSize += messageSize;
			}
			if (callLogState) {
				totalSize += calllogSize;
			}

			// None of the selected parts exists in the cloud. The run sends what 27 with arg1 0,
			// which showResultNotify delivers without posting a notification.
			if (totalSize == 0) {
				if (cancelled)
					return null;
				DebugLog.debug("****************************HANDLER_RESTORE_DATA_SUC");
				showResultNotify(false,
						handler.obtainMessage(27, 0, 0, errorPayload),
						false);
				return null;
			} else if (totalSize > 0) {
				if (cancelled) {
					return null;
				}
				// Announces totalSize as what 29, then stops unless awaitCancel returns true.
				if (progressEnabled) {
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(29,
								Long.valueOf(totalSize)));
					}
					if (!awaitCancel()) {
						return null;
					}
				}
			} else {
				showResultNotify(false,
						handler.obtainMessage(26, errorPayload),
						false);
				return null;
			}

			DebugLog.debug("prepare to download files");
			// A part is fetched only if it is both selected and present in the cloud.
			boolean shouldDownloadContact = contactState && isContactExist;
			boolean shouldDownloadMessage = messageState && isMessageExist;
			boolean shouldDownloadCallLog = callLogState && isCallLogExist;

			// Each download's listener is offset by the sizes of the parts before it, so the three
			// downloads share one 0–50 scale. In every download, error 110 maps to what 40 and
			// other non-zero codes to what 26.
			if (shouldDownloadContact) {
				// 下载联系人文件
				CloudFileResponses.DownloadResponse downloadR = cloudClient.downloadFile(
						contactZipRemotePath,
						"restore_contact.ori",
						new DownloadProgressListener(handler, 0, totalSize));
				if (cancelled) {
					return null;
				}
				int errcode = downloadR.errorCode;

				if (errcode == 0) {
					DebugLog.debug("download contact file succeeded!");
				} else if (errcode == 110) {
					showResultNotify(false,
							handler.obtainMessage(40, errorPayload),
							false);
					return null;
				} else {
					showResultNotify(false,
							handler.obtainMessage(26, errorPayload),
							false);
					return null;
				}
			}

			if (shouldDownloadMessage) {
				// 下载消息文件
				CloudFileResponses.DownloadResponse downloadR = cloudClient.downloadFile(
						messageZipRemotePath,
						"restore_sms.ori",
						new DownloadProgressListener(handler, contactSize, totalSize));
				if (cancelled) {
					return null;
				}
				int errcode = downloadR.errorCode;

				if (errcode == 0) {
					DebugLog.debug("download sms file succeeded!");
				} else if (errcode == 110) {
					showResultNotify(false,
							handler.obtainMessage(40, errorPayload),
							false);
					return null;
				} else {
					showResultNotify(false,
							handler.obtainMessage(26, errorPayload),
							false);
					return null;
				}
			}

			if (shouldDownloadCallLog) {
				// 下载通话记录文件
				CloudFileResponses.DownloadResponse downloadR = cloudClient.downloadFile(
						calllogZipRemotePath,
						"restore_calllog.ori",
						new DownloadProgressListener(handler, contactSize + messageSize, totalSize));
				if (cancelled) {
					return null;
				}
				int errcode = downloadR.errorCode;
				if (errcode == 0) {
					DebugLog.debug("download calllog file succeeded!");
				} else if (errcode == 110) {
					showResultNotify(false,
							handler.obtainMessage(40, errorPayload),
							false);
					return null;
				} else {
					showResultNotify(false,
							handler.obtainMessage(26, errorPayload),
							false);
					return null;
				}
			}

			DebugLog.debug("all data has been downloaded!");

			// Decryption starts only after every selected download succeeded, so a failed download
			// leaves nothing half-processed.
			if (shouldDownloadContact) {
				decryptAndMove("restore_contact.ori", "restore_contact.dec", "restore_contact.unzip");
				if (cancelled) {
					return null;
				}
			}

			if (shouldDownloadMessage) {
				decryptAndMove("restore_sms.ori", "restore_sms.dec", "restore_sms.unzip");
				if (cancelled) {
					return null;
				}
			}

			if (shouldDownloadCallLog) {
				decryptAndMove("restore_calllog.ori", "restore_calllog.dec", "restore_calllog.unzip");
				if (cancelled) {
					return null;
				}
			}

			DebugLog.debug("all data has been decrypted and decompressed!");

			DebugLog.debug("prepare to parse XML!");

			// Parsing splits 50–100 equally among the parts to import. With contacts and call log
			// selected, contacts takes 50–75 and the call log 75–100.
			int parseParts = 0;
			if (shouldDownloadContact) {
				parseParts++;
			}
			if (shouldDownloadMessage) {
				parseParts++;
			}
			if (shouldDownloadCallLog) {
				parseParts++;
			}

			int start = 50;
			int end = 50;
			end += shouldDownloadContact ? 50 / parseParts : 0;
			if (shouldDownloadContact) {
				parseXml("restore_contact.unzip", 0, start, end);
			}

			if (cancelled) {
				return null;
			}

			start = end;
			end += shouldDownloadMessage ? 50 / parseParts : 0;
			if (shouldDownloadMessage) {
				parseXml("restore_sms.unzip", 1, start, end);
			}

			if (cancelled) {
				return null;
			}

			if (shouldDownloadCallLog) {
				// The call-log range ends at 100 rather than at end, so the last part always
				// reports 100 percent.
				parseXml("restore_calllog.unzip", 2, 100 - 50 / parseParts, 100);
			}

			if (cancelled) {
				return null;
			}

			DebugLog.debug("restore finished!");
			// Success sends what 27 with arg1 1, which also produces the success notification.
			showResultNotify(true,
					handler.obtainMessage(27, 1, 0, errorPayload),
					false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// Parser setup, I/O and XML errors all report the network failure (26).
			showResultNotify(false,
					handler.obtainMessage(26, errorPayload),
					false);
		} catch (IOException e) {
			e.printStackTrace();
			showResultNotify(false,
					handler.obtainMessage(26, errorPayload),
					false);
		} catch (SAXException e) {
			e.printStackTrace();
			showResultNotify(false,
					handler.obtainMessage(26, errorPayload),
					false);
		} finally {
			// Runs after the early returns too, so work files are removed whichever way the run
			// ends.
			deleteTempFiles();
		}
		return null;
	}

	/**
	 * Opens the named app-private file and parses it with one handler by type: 0
	 * ContactRestoreXmlHandler, 1 DataRestoreXMLHandler, 2 CallLogRestoreHandler. Each handler
	 * reports progress scaled into start..end.
	 */
	private void parseXml(String fileName, int type, int start, int end)
			throws ParserConfigurationException, SAXException, IOException {
		DebugLog.debug("parse xml, type " + type);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Turning off external entities keeps the parser from loading outside content named in the
		// file. A parser that rejects a feature keeps its default for it.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 部分解析器不支持这些特性
		}
		SAXParser parser = factory.newSAXParser();
		File file = context.getFileStreamPath(fileName);
		FileInputStream is = new FileInputStream(file);
		if (type == 0) {
			xmlHandler = new ContactRestoreXmlHandler(context,
					new ParseProgressListener(handler, start, end));
		} else if (type == 1) {
			xmlHandler = new DataRestoreXMLHandler(context, new ParseProgressListener(handler,
					start, end));
		} else if (type == 2) {
			xmlHandler = new CallLogRestoreHandler(context, new ParseProgressListener(handler,
					start, end));
		}
		xmlHandler.setErrorPayload(errorPayload);
		parser.parse(is, xmlHandler);
	}

	/**
	 * Decrypts the downloaded file into toFile with the JNI helper, using a constant key and IV.
	 * It then passes the sourceFile path and the decrypted file to FileUtils.moveFile; parseXml
	 * later reads the sourceFile name.
	 */
	private void decryptAndMove(String file, String toFile, String sourceFile) {
		File f = context.getFileStreamPath(toFile);
		File of = context.getFileStreamPath(file);
		String key = "YOUR_16_BYTE_KEY";
		String iv = "YOUR_IV8";
		BaiduJni tool = new BaiduJni();
		tool.decryptFile(of.getAbsolutePath(), f.getAbsolutePath(),
				key.getBytes(), iv.getBytes());
		FileUtils.moveFile(context.getFileStreamPath(sourceFile), f, false);
	}

	/**
	 * Deletes all nine work names whether or not they exist; File.delete returns false for a
	 * missing file.
	 */
	private void deleteTempFiles() {
		context.getFileStreamPath("restore_contact.ori").delete();
		context.getFileStreamPath("restore_contact.dec").delete();
		context.getFileStreamPath("restore_contact.unzip").delete();
		context.getFileStreamPath("restore_sms.ori").delete();
		context.getFileStreamPath("restore_sms.dec").delete();
		context.getFileStreamPath("restore_sms.unzip").delete();
		context.getFileStreamPath("restore_calllog.ori").delete();
		context.getFileStreamPath("restore_calllog.dec").delete();
		context.getFileStreamPath("restore_calllog.unzip").delete();
	}

	/**
	 * Must be called before the task runs, because showStartNotification and the total-size step
	 * read the flag.
	 */
	public void disableProgress() {
		progressEnabled = false;
	}

	/**
	 * Maps import progress onto start..end percent. In the range 50–75, 10 of 40 items gives
	 * 10*25/40+50 = 56, sent as what 35 with the percent in arg1.
	 */
	class ParseProgressListener implements BaseXmlHandler.ImportListener {
		private Handler handler;
		private int startPercent;
		private int endPercent;

		public ParseProgressListener(Handler handler, int startPercent, int endPercent) {
			this.handler = handler;
			this.startPercent = startPercent;
			this.endPercent = endPercent;
		}

		@Override
		public void onProgress(int imported, int total) {
			if (handler != null) {
				int p = imported * (endPercent - startPercent) / total + startPercent;
				handler.sendMessage(handler.obtainMessage(35, p, 0));
			}
		}
	}

	/**
	 * Maps one part's downloaded bytes onto 0–50 percent of the whole restore, clamped to 0..50.
	 * With contacts 200, SMS 300 and a total of 500, SMS at 100 gives (200+100)*50/500 = 30. The
	 * callback's own total argument is unused.
	 */
	class DownloadProgressListener implements CloudSmsClient.ProgressListener {

		private Handler handler;
		private long totalSize;
		private long startOffset;

		public DownloadProgressListener(Handler h, long start, long total) {
			startOffset = start;
			handler = h;
			totalSize = total;
		}

		@Override
		public void onProgress(long progress, long total) {
			int per = (int) ((startOffset + progress) * 50 / totalSize);
			per = per < 0 ? 0 : per;
			per = per > 50 ? 50 : per;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(35, per, 0));
			}
		}
	}

	/**
	 * Marks a backup as running in BackupState, and also marks restoring when progress is
	 * disabled. It then shows the start text, and a helper thread cancels notification 10001 after
	 * three seconds.
	 */
	private void showStartNotification() {
		BackupState.backingUp = true;
		if (!progressEnabled) {
			BackupState.restoring = true;
		}
		Locale.getDefault().getLanguage();
		String start = context.getString(R.string.start_restore);
		NotificationHelper.showBackupStatus(context,
				start,
				"");
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NotificationHelper.cancelNotification(context, 10001);
				super.run();
			};
		}.start();
	}

	/**
	 * Does nothing once cancelled. Otherwise it clears both BackupState flags and sends the
	 * message to the handler. On success the title includes the formatted totalSize; on failure
	 * the title is the failed text, with detail chosen by what 26 or 40.
	 */
	private void showResultNotify(final boolean restoreSuc, Message message,
			final boolean cancel) {
		DebugLog.debug("****************************************************************showDownloadNotify");
		if (!cancelled) {
			BackupState.restoring = false;
			BackupState.backingUp = false;
			int arg1 = message.arg1;
			int arg2 = message.arg2;
			int what = 0;
			if (message != null) {
				what = message.what;
			}
			if (handler != null && message != null) {
				handler.sendMessage(message);
			}

			if (restoreSuc) {
				notifyTitle = context.getString(
						R.string.data_restore_suc,
						CommonMethods.formatTraffic(context, totalSize));
			} else if (cancel) {
				notifyTitle = context.getString(R.string.data_restore_canceled);
			} else {
				notifyTitle = context.getString(R.string.data_restore_failed);
				if (message != null) {
					switch (what) {
					case 26:
						notifyContent = context
								.getString(R.string.network_failed_notification_detail);
						break;
					case 40:
						notifyContent = context
								.getString(R.string.token_failed_notification_detail);
						break;
					default:
						break;
					}
				}
			}

			// Skipped only for the empty restore (what 27, arg1 0, arg2 0). Success and cancel
			// notifications are removed after three seconds, while failure notifications stay.
			if (message == null || what != 27 || arg1 != 0 || arg2 != 0) {

				// 在线程中显示结果通知，成功或取消时3秒后取消通知
				new Thread() {
					public synchronized void run() {
						// Once notifyShown is set, later result threads post nothing; the
						// constructor resets it for the next task.
						if (!notifyShown) {
							notifyShown = true;
							NotificationHelper.showBackupStatus(context, notifyTitle, notifyContent);
							if (restoreSuc || cancel) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								NotificationHelper.cancelNotification(context, 10001);
							}
						}
					};
				}.start();
			}
		}
	}
}
