/*
 * Shows a permission request for an app, with deny and permit buttons and a remember checkbox, and
 * reports the choice to one DialogInterface.OnClickListener: which 0 means deny and 1 means
 * permit. The setters store the icon, text, phone number and SMS content in fields. Once onCreate
 * has looked up the views, the setters also push these values to them. onStart starts a countdown
 * on the handler that denies on its own, and it holds a wake lock until onStop. The helper
 * listener classes write the package-private fields decided, timedOut, remembered and
 * countdownSeconds.
 */
package com.baidu.security.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.permission.PermissionStrings;

public final class PermissionDialog extends Dialog {
    private Context context;
    DialogInterface.OnClickListener onClickListener;
    private Drawable icon;
    private CharSequence message;
    private CharSequence phoneNumber;
    private CharSequence smsContent;
    private ImageView iconView;
    private TextView messageView;
    Button denyButton;
    private Button permitButton;
    private CheckBox rememberCheckBox;
    private TextView phoneNumberView;
    private TextView smsContentView;
    /**
     * Seconds left before the automatic deny. CountdownRunnable reads this value and decrements it
     * on each tick.
     */
    int countdownSeconds = 20;
    /**
     * Set once a button is clicked or the countdown expires, and it stops any further countdown
     * ticks.
     */
    boolean decided = false;
    /**
     * True only when the deny came from the countdown. Both a timed-out deny and a clicked deny
     * report 0, so this flag is the only way to tell them apart.
     */
    boolean timedOut = false;
    private Object tag;
    /**
     * A value of 1 selects the SMS wording for the phone number; any other value uses the call
     * wording. setDialogText sets it, and it also picks the action text there.
     */
    private int callType = 0;
    private PowerManager.WakeLock wakeLock;
    /**
     * Mirrors the remember checkbox and is updated by RememberCheckedListener on each change.
     */
    boolean remembered;
    /**
     * The deny button's label as captured in onCreate. The countdown appends the seconds to this
     * saved text, so each tick replaces the suffix instead of stacking it.
     */
    CharSequence denyText;
    private View.OnClickListener denyListener = new PermissionDenyClickListener(this);
    private View.OnClickListener permitListener = new PermissionPermitClickListener(this);
    
    private CompoundButton.OnCheckedChangeListener checkListener = new RememberCheckedListener(this);
    
    /**
     * Bound to the looper of the thread that constructs the dialog. Countdown ticks run on that
     * thread and change the deny button's text.
     */
    Handler handler = new Handler();
    private Runnable countdownTask = new CountdownRunnable(this);

    public PermissionDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    public final void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    public final void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            iconView.setImageDrawable(this.icon);
        }
    }
    
    /**
     * Before onCreate the views are null, so only the field is stored and onCreate applies it
     * later. After onCreate, the row is filled and shown, or hidden when the number is null. The
     * prefix depends on the callType in effect at that moment.
     */
    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (phoneNumberView != null) {
            if (this.phoneNumber != null) {
                if (this.callType == 1) {
                    phoneNumberView.setText(context.getString(R.string.phone_sms_info_who) + this.phoneNumber);
                } else {
                    phoneNumberView.setText(context.getString(R.string.phone_call_info_who) + phoneNumber);
                }
                findViewById(R.id.dialog_phone_num_text_ll).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_phone_num_text_ll).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Builds message1, then a fixed middle string, then the action text, with message1 and the
     * action text colored red. A null message1 changes nothing, not even callType. Example: for
     * message1 "Maps", chars 0 to 4 are colored; if indexOf finds the action text first at index
     * 20 and it has length 6, chars 20 to 26 are colored too.
     */
    public final void setDialogText(String message1, int callType) {
        if (message1 != null) {
            this.callType = callType;
            String actionText = context.getString(PermissionStrings.getActionTextId(this.callType));
            String message = message1 + context.getString(R.string.dynamic_perm_dialog_msg) + actionText;
            int actionIndex = message.indexOf(actionText);
            // Highlight the app name and the requested action in red
            SpannableString spannable = new SpannableString(message);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at the edges of a span is
            // not colored.
            spannable.setSpan(new ForegroundColorSpan(-65536), 0, message1.length(), 33);
            if (actionIndex >= 0) {
                spannable.setSpan(new ForegroundColorSpan(-65536), actionIndex, actionText.length() + actionIndex, 33);
            }
            this.message = spannable;
            if (messageView != null) {
                messageView.setText(spannable);
            }
        }
    }

    /**
     * Holds the checkbox state from its last change; it is false until the user touches the box.
     */
    public final boolean isRemembered() {
        return remembered;
    }
    
    public final void setSmsContent(String smsContent) {
        this.smsContent = context.getText(R.string.sms_info_content) + smsContent;
        if (smsContentView != null) {
            if (smsContent != null) {
                smsContentView.setText(smsContent);
                findViewById(R.id.dialog_sms_content_text_ll).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_sms_content_text_ll).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * True only after the countdown has denied on its own.
     */
    public final boolean isTimedOut() {
        return timedOut;
    }
    
    public final void setTag(Object tag) {
        this.tag = tag;
    }
    
    public final Object getTag() {
        return tag;
    }
    
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Repeats of the search key are consumed. Its first press still goes to the default handling.
        return ((event.getRepeatCount() > 0) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) ? true : super.dispatchKeyEvent(event);
    }
    
    /**
     * The override is empty, so the back key does not close this dialog.
     */
    @Override
    public final void onBackPressed() {
    }
    
    /**
     * requestWindowFeature has to run before any content view is set. The layout is chosen from
     * the current orientation, and then each stored value is copied to its view; a field left null
     * hides its row.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.permission_dialog_landscape);
        }
        
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.permission_dialog_portrait);
        }
        
        iconView = (ImageView)findViewById(R.id.dialog_app_icon);
        denyButton = (Button)findViewById(R.id.deny_btn);
        denyButton.setOnClickListener(denyListener);
        permitButton = (Button)findViewById(R.id.permit_btn);
        permitButton.setOnClickListener(permitListener);
        rememberCheckBox = (CheckBox)findViewById(R.id.remember_cbx);
        messageView = (TextView)findViewById(R.id.dialog_text);
        phoneNumberView = (TextView)findViewById(R.id.dialog_phone_num_text);
        smsContentView = (TextView)findViewById(R.id.dialog_sms_content_text);
        rememberCheckBox.setOnCheckedChangeListener(checkListener);
        denyText = denyButton.getText();
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        
        if (phoneNumber != null) {
            if (callType == 1) {
                phoneNumberView.setText(context.getString(R.string.phone_sms_info_who) + phoneNumber);
            } else {
                phoneNumberView.setText(context.getString(R.string.phone_call_info_who) + phoneNumber);
            }
            findViewById(R.id.dialog_phone_num_text_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_phone_num_text_ll).setVisibility(View.GONE);
        }
        
        if (smsContent != null) {
            smsContentView.setText(smsContent);
            findViewById(R.id.dialog_sms_content_text_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_sms_content_text_ll).setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns true without starting a search, so the search key does not open search over the
     * dialog.
     */
    @Override
    public final boolean onSearchRequested() {
        return true;
    }
    
    /**
     * Runs each time the dialog becomes visible, and each run posts the countdown task again.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        // Start the deny countdown and keep the CPU awake while the dialog is shown
        this.handler.post(this.countdownTask);
        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK. onStop releases the lock, so each acquire
        // here is matched by one release.
        this.wakeLock = ((PowerManager)this.context.getSystemService("power")).newWakeLock(1, "dpdialog");
        this.wakeLock.acquire();
    }
    
    @Override
    protected final void onStop() {
        super.onStop();
        this.wakeLock.release();
    }

}
