package com.baidu.security.background.report;

import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.background.communication.TagRecord;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.cloud.SmsPhoneEngine;
import com.baidu.security.foreground.harassintercept.ListInterceptDialog;

import java.util.List;

/**
 * Shows a system alert dialog for tagging one phone number, stores the chosen tag, and later
 * uploads tags that have not been sent yet.
 */
public class PhoneTagger {
	private ListInterceptDialog tagDialog;
	private Context context;
	private String phoneNumber;
	/**
	 * The dialog closes itself this long after show(): 20000 ms is 20 seconds.
	 */
	private static long dismissDelayMs = 20000L;
	private int phoneType;
	private Handler handler;
	private static final int DISMISS_WINDOW = 0;
	private static final int UPDATE_RECOGNIZE_TABLE = 1;
	public PhoneTagger(Context context) {
		this.context = context;
		initDialog();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
				switch (msg.what) {
					case DISMISS_WINDOW:
						dismiss();
						break;
					case UPDATE_RECOGNIZE_TABLE:
						saveTagRecord();
						break;
					default:
						break;
				}			
            }
        };
	}
	
	private void initDialog(){
		if(tagDialog == null){
			// maps the list position to the stored tag type
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// List position and stored type differ (position 0 stores 1, position 1 stores
					// 0). The order of tag_phone_type_list must match this mapping and the codes
					// getReasonText reads.
					switch (which) {
						case 0:
							phoneType = 1;
							break;
						case 1:
							phoneType = 0;
							break;
						case 2:
							phoneType = 4;
							break;
						case 3:
							phoneType = 2;
							break;
						case 4:
							phoneType = 3;
							break;
						case 5:
							phoneType = 5;
							break;
						default: 
							phoneType = 0;
							break;
					}
					// Saving runs from the handler after this click callback returns.
					handler.sendEmptyMessage(UPDATE_RECOGNIZE_TABLE);//update table.
				}
			};
			
			String[] items = context.getResources().getStringArray(R.array.tag_phone_type_list);
			// Uses the application context and TYPE_SYSTEM_ALERT so the dialog can appear without
			// an activity. That window type needs the system-alert-window permission.
			tagDialog = new ListInterceptDialog(context.getApplicationContext(),
					R.string.tag_phone,
					items,
					onClickListener, 
					false,
					R.string.tag_phone_cancle);
			tagDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			View.OnClickListener donotTagListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					saveWithoutType();
				}
            };
            tagDialog.setDonotTagListener(donotTagListener);
            
            
            View.OnClickListener addContactListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openContactEditor();
				}
            };
            tagDialog.setAddContactListener(addContactListener);
		}
	}
	
	public void show(){
		if(tagDialog != null && !tagDialog.isShowing()) {
			// Drops any pending timeout first, so an earlier timer cannot close this new showing
			// early.
			handler.removeMessages(DISMISS_WINDOW);
			tagDialog.show();
			handler.sendEmptyMessageDelayed(DISMISS_WINDOW, dismissDelayMs);
		}
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
		if(tagDialog != null) {
			String tip = context.getString(R.string.tag_phone, phoneNumber);
			tagDialog.setListTitle(tip);
		}
	}
	
	public void dismiss(){
		if(tagDialog != null && tagDialog.isShowing()) {
			tagDialog.dismiss();
		}
	}

	/**
	 * Type -2 with source 1 marks a number saved without a tag. saveTagRecord stores source 0.
	 */
	public void saveWithoutType(){
		dismiss();
		SmsPhoneFilterDb manager = SmsPhoneFilterDb.getInstance(context);
		// -2: the number is stored without a tag type
		manager.insertMarkRecord(new TagRecord(0L, phoneNumber, System.currentTimeMillis() + "", -2,"", "", 1));
	}
	
	public void openContactEditor() {
        dismiss();
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	public void saveTagRecord() {
		SmsPhoneFilterDb manager = SmsPhoneFilterDb.getInstance(context);
		String type = "";
		String detail = "";
        // The location is split into type and detail only when "_" gives exactly two parts. "A_B"
        // gives type A and detail B, while "A_B_C" stays whole in type with an empty detail.
        String loc = PhoneNumberLocDB.queryLocationInfo(context, phoneNumber);
        if (!TextUtils.isEmpty(loc)) {
            type = loc;
            String[] arr = loc.split("_");
            if (arr.length == 2) {
                type = arr[0];
                detail = arr[1];
            }
        }
		manager.insertMarkRecord(new TagRecord(0L, phoneNumber, System.currentTimeMillis() + "", phoneType, type, detail, 0));
		String showText = context.getString(R.string.tag_phone_sucess, phoneNumber, TagRecord.getReasonText(phoneType, context));
		CommonMethods.showToast(this.context, showText);
	}
	
	/**
	 * Maps a stored tag type to the report code: 0→2, 1→3, 2→4, 3→6, 4→5. Anything else, including
	 * 5 and -2, gives 1.
	 */
	public static int mapPhoneTypeCode(int phoneType){
		int httpType = 1;
		switch (phoneType) {
		case 0:
			httpType = 2;
			break;
		case 1:
			httpType = 3;
			break;
		case 2:
			httpType = 4;
			break;
		case 3:
			httpType = 6;
			break;
		case 4:
			httpType = 5;
			break;
		default:
			break;
		}
		return httpType;	
	}
	
	public void uploadPendingRecords() {
		SmsPhoneFilterDb db = SmsPhoneFilterDb.getInstance(context);
		SmsPhoneEngine helper = new SmsPhoneEngine(context,null);
		List<ContactRecord> uploadTags = db.getUnuploadedRecords();
		if (uploadTags.size() == 0) {
			return;
		}
		// Records are marked uploaded only when the report succeeds, so failed ones are sent again
		// on the next call.
		if (helper.reportPhoneNumbers(uploadTags)) {
			db.markUploaded(uploadTags);
		}
	}
}
