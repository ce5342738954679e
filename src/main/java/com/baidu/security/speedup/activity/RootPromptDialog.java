/*
 * Shows a prompt dialog whose message comes from a string resource, with one OK view that closes
 * it; the dialog also closes on back press or a touch outside. The constructor keeps the context's
 * resources so onCreate can load the text.
 */
package com.baidu.security.speedup.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;

public class RootPromptDialog extends Dialog {
	
	private TextView okButton;
	private TextView messageText;
	private Resources resources;

	public RootPromptDialog(Context context) {
		super(context,R.style.BaiduProgressDialog);
		// Stored because onCreate needs it to look up the message string.
		resources = context.getResources();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_getroot);
		
		okButton = (TextView)findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setCanceledOnTouchOutside(true);

		messageText = (TextView)findViewById(R.id.dialog_message);
		String messageString = resources.getString(R.string.get_root_dialog_message);
		messageText.setText(messageString);
		
	}
	
	@Override
	public void onBackPressed(){
		// Calls dismiss() instead of the default cancel path, so back closes the dialog even if it
		// is not cancelable.
		dismiss();
	}
}
