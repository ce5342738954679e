/*
 * Runs a phone-number registration screen where the user enters a phone number, a password and,
 * when the server asks for one, an image verification code. A single TextWatcher and focus
 * listener strip spaces, toggle the clear buttons and enable the register button only when the
 * inputs pass ValidationUtils. Pressing register starts a SapiManager request, and the results
 * come back into the static result methods. Those methods reset the loading state, show an error
 * tip and highlight the wrong row, fetch a verification image, or open SmsCodeActivity. The
 * registering and verifying flags track in-flight requests, so a new request or the back key
 * cancels the current one. initViews must run before any listener fires, because every view field
 * starts out null.
 */
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sapi2.SapiManager;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.sapi2.log.ErrorLogger;
import com.baidu.security.R;

public class PhoneRegistActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {
    private LinearLayout normalTipLayout = null;
    private TextView errorText = null;
    EditText passwordInput = null;
    EditText verifyCodeInput = null;
    EditText phoneInput = null;
    ImageView verifyCodeImage = null;
    private Button showPasswordButton = null;
    LinearLayout passwordLayout = null;
    LinearLayout verifyCodeLayout = null;
    LinearLayout phoneLayout = null;
    private LinearLayout workLayout = null;
    private TextView registText = null;
    private RelativeLayout registButton = null;
    private ImageView loadingImage = null;
    private AnimationDrawable loadingAnimation = null;
    private Button changeVerifyCodeButton = null;
    private Button clearPasswordButton = null;
    private Button clearPhoneButton = null;
    private ImageView verifyLoadingImage = null;
    private AnimationDrawable verifyLoadingAnimation = null;
    private Button agreeButton = null;
    /**
     * A fresh callback object is created for every request, so each field holds the callback of
     * the most recent request of its kind.
     */
    PhoneRegistSecondCallback verifyCodeCallback = null;
    PhoneRegistFirstCallback registCallback = null;
    PhoneRegistThirdCallback phoneCheckCallback = null;
    private boolean passwordVisible = false;
    /**
     * These flags mirror the loading UI and are set only through setRegistLoading and
     * setVerifyLoading; onKeyDown and the request methods read them to decide whether
     * SapiManager.cancelRequest is needed.
     */
    private boolean registering = false;
    private boolean verifying = false;
    /**
     * Read before checkPhone to decide whether the pending SapiManager request is cancelled first.
     */
    boolean pendingCheck = false;
    /**
     * Server token for the current verification image; it is sent with checkPhone and reused by
     * the change-code button, and hiding the code row resets it to null.
     */
    String verifyCodeStr = null;
    Handler handler = new PhoneRegistHandler(this);

    /**
     * Required by TextWatcher; the work is done in afterTextChanged once the edit is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        return;
    }
    
    /**
     * 如果EditText包含空格，把空格去除之，并且把光标移动上一个位置
     * @param passwordInput2
     * @param text
     */
    private static void stripSpaces(EditText passwordInput2, Editable text) {
        // setText fires afterTextChanged again on the new text, and that nested pass finds no
        // spaces, so the recursion stops after one level.
        String str = text != null ? text.toString() : "";
        if(str.contains(" ")){
            int pos = passwordInput2.getSelectionStart();
            String newStr = str.replace(" ", "");
            passwordInput2.setText(newStr);
            // The caret moves back by exactly one place, whatever the number of spaces removed.
            // Typing a space at caret 4 in "abc" gives "abc " → "abc", caret 3. Pasting "1 2 3"
            // with caret 5 gives "123", and 4 > 3 skips setSelection.
            if(pos > 1 && (pos - 1)  <= newStr.length()){
                try{
                    passwordInput2.setSelection(pos - 1);
                } catch (Exception e){
                	ErrorLogger.log(e);
                }
            }
        }        
    }
    

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three inputs, so the field is identified by comparing the
        // Editable by identity.
        if(s == passwordInput.getEditableText()) {
            stripSpaces(passwordInput, s);
            String str = s != null ? s.toString() : "";
            // The clear button appears only while the field has focus and holds non-blank text.
            clearPasswordButton.setVisibility(passwordInput.isFocused() && str.trim().length() > 0 ? View.VISIBLE : View.GONE);
            updateRegistEnabled();
        } else if(s == verifyCodeInput.getEditableText()) {
            stripSpaces(verifyCodeInput, s);
            updateRegistEnabled();
        } else if(s == phoneInput.getEditableText()) {
            stripSpaces(phoneInput, s);
            String str = s != null ? s.toString() : "";
            clearPhoneButton.setVisibility(phoneInput.isFocused() && str.trim().length() > 0 ? View.VISIBLE : View.GONE);
            updateRegistEnabled();
        }
    }

    @Override
    protected final void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected final void onRightClick() {
        super.onRightClick();
        // Request code 2 marks the login screen, and onActivityResult passes its data straight
        // back to this activity's caller.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode) {
        case Activity.RESULT_OK:
            switch(requestCode) {
            case 1:
                Bundle bundle2 = data.getExtras();
                // With no extras the SMS result is ignored and this screen stays open.
                if(bundle2 != null) {
                    String bduss1 = bundle2.getString("bduss");
                    String ptoken1 = bundle2.getString("ptoken");
                    String stoken1 = bundle2.getString("stoken");
                    Bundle result = new Bundle();
                    String password = passwordInput.getEditableText().toString();
                    String phone1 = phoneInput.getEditableText().toString();
                    result.putString("password", password);
                    result.putString("phone_num", phone1);
                    result.putString("bduss", bduss1);
                    result.putString("ptoken", ptoken1);
                    result.putString("stoken", stoken1);
                    Intent intent1 = new Intent();
                    intent1.putExtras(result);
                    setResult(Activity.RESULT_OK, intent1);
                    finish();
                }
                break;
            case 2:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            }
            break;
        case 2:
            Bundle bundle = data.getExtras();
            verifyCodeStr = bundle.getString("vcodestr");
            setVerifyCodeRowVisible(true);
            showTip(true, R.string.sapi_verifycode_hint);
            requestVerifyCode(verifyCodeStr);
            break;
        }        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.agree) {
            ValidationUtils.openUrlInBrowser("http://passport.example/passport/agreement?", this);
        } else if(id == R.id.show_password) {
            setPasswordVisible(!passwordVisible);
        } else if(id == R.id.regist) {
            String password = passwordInput.getEditableText().toString();
            String phone = phoneInput.getEditableText().toString();
            String vcode = verifyCodeInput.getEditableText().toString();
            String vcodestr = verifyCodeStr;
            // Only one registration request is kept in flight; an earlier one is cancelled before
            // the new callback replaces it.
            if(registering) {
                SapiManager.getInstance().cancelRequest();
            }
            registCallback = new PhoneRegistFirstCallback(this, (byte) 0);
            // phoneRegist returns whether the request was started; when it returns false the
            // screen stays editable and no tip changes.
            if(SapiManager.getInstance().phoneRegist(registCallback, phone, null, password)) {
                showTip(false, 0);
                setRegistLoading(true);
                setLoadingVisible(true);
                passwordInput.clearFocus();
                verifyCodeInput.clearFocus();
                // Resetting the row backgrounds clears any "wrong" highlight from an earlier
                // attempt. The password row uses the middle drawable when the code row sits below
                // it and the bottom drawable when it is the last row.
                phoneLayout.setBackgroundResource(R.drawable.sapi_input_top);
                if(verifyCodeLayout.getVisibility() == View.VISIBLE) {
                    passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
                } else {
                    passwordLayout.setBackgroundResource(R.drawable.sapi_input_under);
                }
                verifyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under);
            }
        } else if(id == R.id.clear_password) {
            passwordInput.setText("");
        } else if(id == R.id.clear_phone) {
            phoneInput.setText("");
        } else if(id == R.id.change_verifycode) {
            // The image can be refreshed only after the server has supplied a token.
            if(ValidationUtils.isNotEmpty(verifyCodeStr)) {
                requestVerifyCode(verifyCodeStr);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_phone_regist);
        // initViews runs after setContentView because findViewById needs the inflated layout.
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Picks the "wrong" drawable that matches the row's position: top for phone, middle or bottom
     * for password depending on whether the code row is shown, bottom for the code row. Any other
     * layout is left unchanged.
     */
    private void highlightWrongInput(LinearLayout layout) {
        if(layout == phoneLayout) {
            phoneLayout.setBackgroundResource(R.drawable.sapi_input_top_wrong);
        }
        else if(layout == passwordLayout) {
            if(verifyCodeLayout.getVisibility() == View.VISIBLE) {
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
            } else {
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
            }
        }
        else if(layout == verifyCodeLayout) {
            verifyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
        }
    }

    /**
     * 处理手机号检查结果，成功时提交注册请求
     */
    static void onRegistCheckResult(PhoneRegistActivity activity, int code, Object data) {
        String none = null;
        switch(code) {
        case -200:
        case -105:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_network_fail);
            break;
        case 0: {
            String phone = activity.phoneInput.getEditableText().toString();
            String vcodestr = activity.verifyCodeStr;
            String vcode = activity.verifyCodeInput.getEditableText().toString();
            // Cancels the outstanding SapiManager request before a new checkPhone when
            // pendingCheck is set.
            if(activity.pendingCheck) {
                SapiManager.getInstance().cancelRequest();
            }
            activity.phoneCheckCallback = new PhoneRegistThirdCallback(activity, (byte) 0);
            // The token and the typed code are sent only together. With verifyCodeStr null this
            // calls checkPhone(cb, phone, null, null); otherwise it sends the token and whatever
            // is in the code field. If checkPhone is refused, only the verify spinner is cleared.
            if(!SapiManager.getInstance().checkPhone(activity.phoneCheckCallback, phone, vcodestr == null ? null : vcodestr, vcodestr != null ? vcode : none)) {
                activity.setVerifyLoading(false);
            }
            break;
        }
        case 110012:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_weak_password);
            activity.passwordInput.requestFocus();
            activity.highlightWrongInput(activity.passwordLayout);
            break;
        case 110013:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_password_format_error);
            activity.passwordInput.requestFocus();
            activity.highlightWrongInput(activity.passwordLayout);
            break;
        case 110031:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_verifycode_input_error2);
            activity.verifyCodeInput.requestFocus();
            activity.highlightWrongInput(activity.verifyCodeLayout);
            break;
        case 130001:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_cheat);
            break;
        case 130019:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_phone_format_error2);
            activity.phoneInput.requestFocus();
            activity.highlightWrongInput(activity.phoneLayout);
            break;
        case 130020:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_phone_registed);
            activity.phoneInput.requestFocus();
            activity.highlightWrongInput(activity.phoneLayout);
            break;
        default:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_unknown_error);
            break;
        }
    }

    /**
     * 处理验证码图片的下载结果
     */
    static void onVerifyImageResult(PhoneRegistActivity activity, int code, Object data) {
        activity.setVerifyLoading(false);
        switch(code) {
        case -200:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_network_fail);
            break;
        case 0:
            // A null payload on success changes nothing further. If the bytes do not decode, the
            // old image stays, yet the row is still shown and the code field takes focus.
            if(data != null) {
                byte[] bytes = (byte[]) data;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if(bitmap != null) {
                    activity.verifyCodeImage.setImageBitmap(bitmap);
                }
                activity.setVerifyCodeRowVisible(true);
                activity.setVerifyLoading(false);
                activity.verifyCodeInput.requestFocus();
            }
            break;
        default:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_unknown_error);
            break;
        }
    }

    /**
     * 处理注册请求结果，成功时进入短信验证码页面
     */
    static void onPhoneRegistResult(PhoneRegistActivity activity, int code, Object data) {
        activity.setRegistLoading(false);
        switch(code) {
        case -200:
        case -105:
            activity.showTip(true, R.string.sapi_network_fail);
            break;
        // On success the SMS code screen opens with request code 1 and gets the phone number and
        // password. Its result is handled in onActivityResult, which builds this activity's final
        // result.
        case 0: {
            activity.setRegistLoading(false);
            String password = activity.passwordInput.getEditableText().toString();
            String phone = activity.phoneInput.getEditableText().toString();
            Intent intent = new Intent(activity, SmsCodeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("phone_num", phone);
            bundle.putString("password", password);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
            break;
        }
        // Code 257 means a verification code is needed: data's string is the image token, which is
        // fetched and then stored for refreshes and checks.
        case 257:
            activity.showTip(true, R.string.sapi_verifycode_hint);
            activity.setRegistLoading(false);
            activity.setVerifyCodeRowVisible(true);
            if(data != null) {
                String vcodestr = data.toString();
                activity.requestVerifyCode(vcodestr);
                activity.verifyCodeStr = vcodestr;
            }
            activity.verifyCodeInput.requestFocus();
            break;
        // A wrong code also comes with a new token, so a fresh image replaces the old one and the
        // code row is highlighted.
        case 110031:
            activity.setRegistLoading(false);
            activity.showTip(true, R.string.sapi_verifycode_input_error);
            if(data != null) {
                String vcodestr = data.toString();
                activity.requestVerifyCode(vcodestr);
                activity.verifyCodeStr = vcodestr;
            }
            activity.verifyCodeInput.requestFocus();
            activity.highlightWrongInput(activity.verifyCodeLayout);
            break;
        case 130017:
            activity.showTip(true, R.string.sapi_smscode_too_much);
            break;
        default:
            activity.showTip(true, R.string.sapi_cannot_regist);
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        
        if(id == R.id.password) {
            if(hasFocus) {
                Editable pwd = passwordInput.getEditableText();
                String str = pwd != null ? pwd.toString() : "";
                clearPasswordButton.setVisibility(str.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
        } else if(id == R.id.phone) {
            if(hasFocus) {
                Editable phone = phoneInput.getEditableText();
                String str = phone != null ? phone.toString() : "";
                clearPhoneButton.setVisibility(str.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearPhoneButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * The code row and the password row background change together, so the password row is drawn
     * as the bottom row exactly when the code row is hidden. Hiding also resets the token, so
     * later checks send no code.
     */
    private void setVerifyCodeRowVisible(boolean visible) {
        if(visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
        } else {
            verifyCodeStr = null;
            verifyCodeLayout.setVisibility(View.GONE);
            passwordLayout.setBackgroundResource(R.drawable.sapi_input_under);
        }
    }
    
    /**
     * Showing a tip sets the work area's top margin to 0 so the tip takes that space. Hiding
     * restores the sapi_margin_top dimension. A call with false may pass 0 as resid, since the
     * text is then set to null.
     */
    private void showTip(boolean show, int resid) {
        if(show) {
            normalTipLayout.setVisibility(View.VISIBLE);
            errorText.setText(resid);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) workLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            workLayout.setLayoutParams(layoutParams);
        } else {
            normalTipLayout.setVisibility(View.GONE);
            errorText.setText(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) workLayout.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.sapi_margin_top);
            workLayout.setLayoutParams(layoutParams);
        }
        normalTipLayout.invalidate();
        workLayout.invalidate();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (registering || verifying)) {
            SapiManager.getInstance().cancelRequest();
            if (registering) {
                setRegistLoading(false);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * cancelRequest takes no argument, so the SapiManager request that is outstanding is cancelled
     * before the new fetch. The spinner starts only if getVerifyImage accepts the request.
     */
    private void requestVerifyCode(String vcodestr) {
        if(verifying) {
            SapiManager.getInstance().cancelRequest();
        }
        verifyCodeCallback = new PhoneRegistSecondCallback(this, (byte) 0);
        if(SapiManager.getInstance().getVerifyImage(verifyCodeCallback, vcodestr)) {
            setVerifyLoading(true);
        }
    }
    
    /**
     * The spinner and the code image swap places, and verifying records which one is showing.
     */
    private void setVerifyLoading(boolean start) {
        verifying = start;
        if(start) {
            verifyLoadingImage.setVisibility(View.VISIBLE);
            verifyLoadingAnimation.start();
            verifyCodeImage.setVisibility(View.GONE);
        } else {
            verifyLoadingImage.setVisibility(View.GONE);
            verifyLoadingAnimation.stop();
            verifyCodeImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Changing the transformation method moves the caret, so the caret position saved beforehand
     * is restored when it is above 0. The button label names the action that the next click will
     * perform.
     */
    private void setPasswordVisible(boolean visible) {
        int caret = 0;
        showPasswordButton.setText(visible ? R.string.sapi_hide : R.string.sapi_show);
        caret = passwordInput.getSelectionStart();
        passwordInput.setTransformationMethod(visible ? new SingleLineTransformationMethod() : new PasswordTransformationMethod());
        if(caret > 0) {
            passwordInput.setSelection(caret);
        }
        passwordVisible = visible;        
    }
    
    /**
     * Register is enabled only for a password that isValidPassword accepts, a non-empty phone
     * number and, while the code row is not GONE, a non-empty code. For example, with the row
     * hidden an empty code field does not block the button.
     */
    private void updateRegistEnabled() {
        String password = passwordInput.getEditableText().toString();
        String vcode = verifyCodeInput.getEditableText().toString();
        String phone = phoneInput.getEditableText().toString();
        int vcodelayout_visibility = verifyCodeLayout.getVisibility(); 
        if(!ValidationUtils.isValidPassword(password) || !ValidationUtils.isNotEmpty(phone) || (vcodelayout_visibility != View.GONE && !ValidationUtils.isNotEmpty(vcode))) {
            registButton.setEnabled(false);
        } else {
            registButton.setEnabled(true);
        }
    }
    
    /**
     * Loading locks all three inputs and the change-code button and swaps the button label.
     * Clearing it unlocks them and sets the register button enabled directly, without re-running
     * updateRegistEnabled.
     */
    final void setRegistLoading(boolean loading) {
        registering = loading;
        if(loading) {
            passwordInput.setEnabled(false);
            verifyCodeInput.setEnabled(false);
            phoneInput.setEnabled(false);
            setLoadingVisible(true);
            registButton.setEnabled(false);
            registText.setText(R.string.sapi_registing);
            changeVerifyCodeButton.setEnabled(false);
            passwordInput.clearFocus();
            verifyCodeInput.clearFocus();
        }
        else {
            passwordInput.setEnabled(true);
            verifyCodeInput.setEnabled(true);
            phoneInput.setEnabled(true);
            setLoadingVisible(false);
            registButton.setEnabled(true);
            registText.setText(R.string.sapi_regist);
            changeVerifyCodeButton.setEnabled(true);
        }
    }
    
    /**
     * INVISIBLE keeps the spinner's space in the button, so the label does not shift when loading
     * toggles.
     */
    private void setLoadingVisible(boolean visible) {
        if(visible) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            loadingAnimation.stop();
        }
    }
    
    @Override
    protected final void initViews() {
        super.initViews();
        setButtonTexts(R.string.sapi_back, R.string.sapi_login);
        setButtonVisibility(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.sapi_regist_baidu_account);
        agreeButton = (Button) findViewById(R.id.agree);
        agreeButton.setOnClickListener(this);
        normalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);
        workLayout = (LinearLayout) findViewById(R.id.worklayout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        changeVerifyCodeButton = (Button) findViewById(R.id.change_verifycode);
        changeVerifyCodeButton.setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.error_text);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setLongClickable(false);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnFocusChangeListener(this);
        verifyCodeInput = (EditText) findViewById(R.id.verifycode);
        verifyCodeInput.addTextChangedListener(this);
        verifyCodeImage = (ImageView) findViewById(R.id.verifycodeImg);
        showPasswordButton = (Button) findViewById(R.id.show_password);
        showPasswordButton.setOnClickListener(this);
        registText = (TextView) findViewById(R.id.regist_text);
        registButton = (RelativeLayout) findViewById(R.id.regist);
        registButton.setOnClickListener(this);
        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        verifyLoadingImage = (ImageView) findViewById(R.id.verify_loading);
        verifyLoadingAnimation = (AnimationDrawable) verifyLoadingImage.getBackground();
        clearPasswordButton = (Button) findViewById(R.id.clear_password);
        clearPasswordButton.setOnClickListener(this);
        clearPhoneButton = (Button) findViewById(R.id.clear_phone);
        clearPhoneButton.setOnClickListener(this);
        
        // These calls set the initial state and need the views found above: password masked, tip
        // hidden, code row hidden with no token, spinner stopped and the button state computed
        // from the empty fields.
        setPasswordVisible(false);
        showTip(false, 0);
        setVerifyCodeRowVisible(false);
        setLoadingVisible(false);
        updateRegistEnabled();
    }
}
