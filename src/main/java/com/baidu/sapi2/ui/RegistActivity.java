/*
 * Drives an account registration form with username, password, phone and an optional image
 * verify-code row, and hands off to an SMS-code screen once the server accepts the input. Tapping
 * register sends a check request, and its result arrives in handleRegistCheckResult. On success
 * that method sends an SMS-code request, whose result arrives in handleSmsCodeResult; that either
 * opens SmsCodeActivity or shows the verify-code row and fetches an image through
 * requestVerifyCode and handleVerifyImageResult. The flags registering and verifyCodeLoading and
 * the string verifyCodeStr carry state across these steps and decide what the back key and later
 * requests do. initViews must run after setContentView because every view is bound with
 * findViewById.
 */
package com.baidu.sapi2.ui;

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

import com.baidu.sapi2.SapiClient;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.security.R;

/**
 * Acts as the text watcher and focus listener for its own input fields; setOnClickListener(this)
 * relies on the click listener TitleActivity supplies, and onClick calls super before its own
 * handling.
 */
public class RegistActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {
    /**
     * showErrorTip shows this banner while dropping the work area's top margin, and hides it again
     * while restoring that margin.
     */
    private LinearLayout tipLayout = null; // tip

    /**
     * 错误信息
     */
    private TextView errorText = null;

    /**
     * 帐号
     */
    EditText usernameEdit = null;

    /**
     * 密码
     */
    EditText passwordEdit = null;

    /**
     * 验证码
     */
    EditText verifyCodeEdit = null;

    /**
     * 手机号
     */
    EditText phoneEdit = null;

    /**
     * 验证图片
     */
    ImageView verifyCodeImage = null;

    /**
     * 显示密码图标按钮
     */
    private Button showPasswordButton = null;

    /**
     * Password row; markWrongLayout gives it the middle error background, and onClick restores
     * sapi_input_middle before each new check.
     */
    LinearLayout passwordLayout = null;

    // 验证码区域
    LinearLayout verifyCodeLayout = null;
    // 帐号区域
    LinearLayout usernameLayout = null;
    // 手机区域
    LinearLayout phoneLayout = null;
    /**
     * 工作区域，紧跟着tip后面
     */
    private LinearLayout workLayout = null;

    /**
     * 注册
     */
    private TextView registText = null;

    /**
     * 注册按钮
     */
    private RelativeLayout registButton = null;

    /**
     * 注册loading
     */
    private ImageView loadingImage = null;
    /**
     * Taken from loadingImage's background in initViews, so that background must be an
     * AnimationDrawable or the cast throws; setLoadingVisible starts and stops it.
     */
    private AnimationDrawable loadingAnimation = null;

    /**
     * Requests a new image for the held verifyCodeStr; setFormEnabled disables it while a request
     * is running.
     */
    private Button changeVerifyCodeButton = null;

    /**
     * Each clear button appears only while its field has focus and text; the verify-code field has
     * no clear button.
     */
    private Button clearPasswordButton = null;
    private Button clearUsernameButton = null;
    private Button clearPhoneButton = null;

    /**
     * 获取验证码的loading
     */
    private ImageView verifyLoadingImage = null;
    /**
     * Taken from verifyLoadingImage's background in initViews, with the same AnimationDrawable
     * cast; setVerifyCodeLoading starts and stops it.
     */
    private AnimationDrawable verifyLoadingAnimation = null;

    /**
     * Opens the agreement page in a browser and changes nothing in the form.
     */
    private Button agreeButton = null;

    /**
     * Each request builds a new listener bound to this activity and stores it here, replacing the
     * previous one.
     */
    RegistErrorListener verifyCodeCallback = null;
    RegistStatusListener registCallback = null;
    RegistCodeListener submitCallback = null;

    /**
     * Current password display state; the show_password button flips it through
     * setPasswordVisible.
     */
    private boolean passwordVisible = false;
    /**
     * True while the register check or the SMS request is in flight; it is set only through
     * setFormEnabled, and it is read by onClick to cancel a prior check and by onKeyDown to cancel
     * on back.
     */
    private boolean registering = false;
    /**
     * True while a verify image is being fetched; requestVerifyCode cancels the running request
     * first when this is set.
     */
    private boolean verifyCodeLoading = false;
    boolean hasPendingTask = false; // 是否存在等待中的任务
    /**
     * Set from the data of SMS result 257 or 110031, or from the vcodestr extra of a child result.
     * setVerifyCodeVisible(false) clears it, and while it is null the SMS request sends no verify
     * code and the change button does nothing.
     */
    String verifyCodeStr = null; // 验证码字符串

    /**
     * Built with this activity; onClick posts to it a message with what, arg1 and arg2 all 1 when
     * a username containing @ fails the email check, so no server request is made in that case.
     */
    Handler handler = new RegistHandler(this);

    /**
     * Removes every space from the field. setText fires afterTextChanged again, but that nested
     * pass finds no spaces, so it does not loop. The caret moves back one place, the width of one
     * typed space, but never past the end of the new text: "ab" plus a space with the caret at 3
     * becomes "ab" with the caret at 2. A caret
     * at 0 or 1 is left where setText puts it.
     */
    private static void stripSpaces(final EditText edit, Editable edittable) {
        final String text = (edittable != null ? edittable.toString() : "");
        if (text.contains(" ")) {
            int selection = edit.getSelectionStart();
            edit.setText(text.replace(" ", ""));
            if (selection > 1) {
                edit.setSelection(Math.min(selection - 1, edit.length()));
            }
        }
    }

    /**
     * Swaps the given row to its error background while keeping the row's shape for its position:
     * username is the top row, password a middle row, verify code the bottom row. Phone is a
     * middle row when the verify-code row is shown below it, otherwise the bottom row. A layout
     * matching none of the four rows is ignored.
     */
    private void markWrongLayout(final LinearLayout layout) {
        if (layout == usernameLayout) {
            usernameLayout.setBackgroundResource(R.drawable.sapi_input_top_wrong);
        } else if (layout == passwordLayout) {
            passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
        } else if (layout == phoneLayout) {
            if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
                // 验证码显示时，手机区域位于中间
                phoneLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
            } else {
                phoneLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
            }
        } else if (layout == verifyCodeLayout) {
            verifyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
        }
    }

    /**
     * 处理注册信息校验的结果
     */
    void handleRegistCheckResult(int code, Object data) {
        // Every branch except 0 unlocks the form and shows one message; the field-specific codes
        // also focus that field and mark its row. Code 0 leaves the form locked and chains
        // straight into the SMS-code request, so the loading state set in onClick lasts until
        // handleSmsCodeResult.
        switch (code) {
            case -200:
            case -105:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_network_fail);
                break;
            case 0: {
                final String phone = phoneEdit.getEditableText().toString();
                final String vcodestr = verifyCodeStr;
                final String verifyCode = verifyCodeEdit.getEditableText().toString();
                if (hasPendingTask) {
                    SapiClient.getInstance().cancelRequest();
                }

                submitCallback = new RegistCodeListener(this, (byte) 0);
                // 没有验证码串时不提交验证码
                if (!SapiClient.getInstance().requestSmsCode(submitCallback, phone, vcodestr,
                        vcodestr != null ? verifyCode : null)) {
                    // A false return means the request was not started, so no result will come
                    // back to end the loading state; the verify spinner is stopped and the form
                    // unlocked here instead.
                    setVerifyCodeLoading(false);
                    setFormEnabled(false);
                }
                break;
            }
            case 1:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_username_format_error2);
                usernameEdit.requestFocus();
                markWrongLayout(usernameLayout);
                break;
            case 110003:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_username_exist);
                usernameEdit.requestFocus();
                markWrongLayout(usernameLayout);
                break;
            case 110012:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_weak_password);
                passwordEdit.requestFocus();
                markWrongLayout(passwordLayout);
                break;
            case 110013:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_password_format_error);
                passwordEdit.requestFocus();
                markWrongLayout(passwordLayout);
                break;
            case 110031:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_verifycode_input_error2);
                verifyCodeEdit.requestFocus();
                markWrongLayout(verifyCodeLayout);
                break;
            case 130001:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_cheat);
                break;
            case 130007:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_username_cannot_use);
                usernameEdit.requestFocus();
                markWrongLayout(usernameLayout);
                break;
            case 130019:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_phone_format_error2);
                phoneEdit.requestFocus();
                markWrongLayout(phoneLayout);
                break;
            case 130020:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_phone_registed);
                phoneEdit.requestFocus();
                markWrongLayout(phoneLayout);
                break;
            // Any code not listed above, including codes the server adds, shows the generic
            // message.
            default:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_unknown_error);
                break;
        }
    }

    /**
     * 设置验证码可见
     */
    private void setVerifyCodeVisible(final boolean visible) {
        // Showing the row gives the phone row a middle background because it is no longer the last
        // row.
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setBackgroundResource(R.drawable.sapi_input_middle);
        } else {
            // Hiding also drops the held vcodestr, so later SMS requests carry no verify code
            // until a new vcodestr arrives.
            verifyCodeStr = null;
            verifyCodeLayout.setVisibility(View.GONE);
            phoneLayout.setBackgroundResource(R.drawable.sapi_input_under);
        }
    }

    /**
     * 展示错误提示
     */
    private void showErrorTip(boolean show, final int strId) {
        // strId is read only when showing; initViews passes 0 with show false.
        if (show) {
            tipLayout.setVisibility(View.VISIBLE);
            errorText.setText(strId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) workLayout.getLayoutParams();
            // The banner takes the place of the work area's top gap, so the margin is 0 while it
            // shows and returns to sapi_margin_top when it hides.
            layoutParams.topMargin = 0;
            workLayout.setLayoutParams(layoutParams);
        } else {
            tipLayout.setVisibility(View.GONE);
            errorText.setText(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) workLayout.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.sapi_margin_top);
            workLayout.setLayoutParams(layoutParams);
        }

        tipLayout.invalidate();
        workLayout.invalidate();
    }

    /**
     * 处理验证码图片的获取结果
     */
    void handleVerifyImageResult(int code, Object data) {
        // The spinner is stopped before the switch, so every outcome, errors included, ends the
        // loading state and resets verifyCodeLoading.
        setVerifyCodeLoading(false);
        switch (code) {
            case -200:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_network_fail);
                break;
            case 0:
                // With code 0 but null data nothing else changes.
                if (data != null) {
                    final byte[] bytes = (byte[]) data;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // A failed decode leaves the previous image in place, but the row is still
                    // shown and focused.
                    if (bitmap != null) {
                        verifyCodeImage.setImageBitmap(bitmap);
                    }
                    setVerifyCodeVisible(true);
                    setVerifyCodeLoading(false);
                    verifyCodeEdit.requestFocus();
                }
                break;
            default:
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_unknown_error);
                break;
        }
    }

    /**
     * 获取验证码图片
     */
    private void requestVerifyCode(final String vcodeStr) {
        // Only one image request is kept: a running one is cancelled before the new listener is
        // built.
        if (verifyCodeLoading) {
            SapiClient.getInstance().cancelRequest();
        }

        verifyCodeCallback = new RegistErrorListener(this, (byte) 0);
        final boolean isTaskSubmitted = SapiClient.getInstance().requestVerifyImage(verifyCodeCallback, vcodeStr);
        // When the client does not start the request, the spinner and the flag stay as they were.
        if (isTaskSubmitted) {
            setVerifyCodeLoading(true);
        }
    }

    /**
     * 设置获取验证码的loading状态
     */
    private void setVerifyCodeLoading(boolean loading) {
        // The spinner and the image share one slot, so exactly one of them is visible.
        verifyCodeLoading = loading;
        if (loading) {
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
     * 处理短信验证码请求的结果
     */
    void handleSmsCodeResult(int code, Object data) {
        // The form is unlocked before branching, so every result, success included, ends the
        // register loading state; the later setFormEnabled(false) calls repeat this.
        setFormEnabled(false);
        switch (code) {
            case -200:
            case -105:
                showErrorTip(true, R.string.sapi_network_fail);
                break;
            case 0: {
                setFormEnabled(false);
                final String username = usernameEdit.getEditableText().toString();
                final String password = passwordEdit.getEditableText().toString();
                final String phone = phoneEdit.getEditableText().toString();
                // Opens the SMS-code screen with request code 1; onActivityResult reads an OK
                // reply under that code, and a reply with result code 2 brings back a vcodestr.
                final Intent intent = new Intent(this, SmsCodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", phone);
                bundle.putString("username", username);
                bundle.putString("password", password);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            }
            // Shows the verify-code row, fetches an image for the vcodestr in data, and stores it
            // for the next SMS request; without data the row is shown but no image is requested.
            case 257: {
                // 需要输入验证码
                showErrorTip(true, R.string.sapi_verifycode_hint);
                setFormEnabled(false);
                setVerifyCodeVisible(true);
                if (data != null) {
                    final String vcodestr = data.toString();
                    // The image request uses the local vcodestr, so storing it in the field after
                    // the call does not change what is sent.
                    requestVerifyCode(vcodestr);
                    verifyCodeStr = vcodestr;
                }
                verifyCodeEdit.requestFocus();
                break;
            }
            // The typed code was rejected: a new image is requested for the vcodestr in data and
            // the verify-code row is marked wrong.
            case 110031: {
                setFormEnabled(false);
                showErrorTip(true, R.string.sapi_verifycode_input_error);
                if (data != null) {
                    final String vcodestr = data.toString();
                    requestVerifyCode(vcodestr);
                    verifyCodeStr = vcodestr;
                }
                verifyCodeEdit.requestFocus();
                markWrongLayout(verifyCodeLayout);
                break;
            }
            case 130017:
                showErrorTip(true, R.string.sapi_smscode_too_much);
                break;
            default:
                showErrorTip(true, R.string.sapi_cannot_regist);
                break;
        }
    }

    /**
     * 显示或隐藏明文密码
     *
     */
    private void setPasswordVisible(final boolean visible) {
        // The button names the action a tap will perform: hide while the text is shown, show while
        // it is masked.
        showPasswordButton.setText(visible ? R.string.sapi_hide : R.string.sapi_show);

        // Changing the transformation method resets the caret, so its position is saved here and
        // restored below; a caret at 0 needs no restore.
        final int selectionStart = passwordEdit.getSelectionStart();
        passwordEdit.setTransformationMethod(visible ? new SingleLineTransformationMethod()
                : new PasswordTransformationMethod());

        if (selectionStart > 0) {
            passwordEdit.setSelection(selectionStart);
        }

        passwordVisible = visible;
    }

    /**
     * 根据填入的数据改变注册按钮的可用状态
     */
    private void updateRegistButton() {
        final String username = usernameEdit.getEditableText().toString();
        final String password = passwordEdit.getEditableText().toString();
        final String verifyCode = verifyCodeEdit.getEditableText().toString();
        final String phone = phoneEdit.getEditableText().toString();
        final int verifyCodeVisible = verifyCodeLayout.getVisibility();

        // Username and phone need only be non-empty, the password must pass isValidPassword, and
        // the verify code is required unless its row is GONE, so an INVISIBLE row still needs a
        // code. For example, with the first three fields filled and the verify row hidden, an
        // empty verify field still enables the button.
        if (ValidationUtils.isNotEmpty(username) && ValidationUtils.isValidPassword(password) && (ValidationUtils.isNotEmpty(phone))
                && (verifyCodeVisible == View.GONE || ValidationUtils.isNotEmpty(verifyCode))) {
            registButton.setEnabled(true);
        } else {
            registButton.setEnabled(false);
        }
    }

    /**
     * Passing true locks the form for a running request: it disables the inputs and both buttons,
     * shows loading, clears focus and sets registering. Passing false reverses this and enables
     * register whatever the fields hold; updateRegistButton applies the field rules again on the
     * next text change.
     */
    final void setFormEnabled(final boolean enabled) {
        registering = enabled;
        if (enabled) {
            usernameEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
            verifyCodeEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            setLoadingVisible(true);
            registButton.setEnabled(false);
            registText.setText(R.string.sapi_registing);
            changeVerifyCodeButton.setEnabled(false);

            // Clearing focus lets onFocusChange hide the username and password clear buttons.
            passwordEdit.clearFocus();
            verifyCodeEdit.clearFocus();
            usernameEdit.clearFocus();
        } else {
            usernameEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            verifyCodeEdit.setEnabled(true);
            phoneEdit.setEnabled(true);
            setLoadingVisible(false);
            registButton.setEnabled(true);
            registText.setText(R.string.sapi_regist);
            changeVerifyCodeButton.setEnabled(true);
        }
    }

    /**
     * 设置loading可用
     */
    private void setLoadingVisible(boolean enabled) {
        // Hiding uses INVISIBLE rather than GONE, so the spinner keeps its space inside the
        // register button.
        if (enabled) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            loadingAnimation.stop();
        }
    }

    @Override
    protected final void initViews() {
        // Every view and listener is bound before the closing calls, which touch those views;
        // calling them earlier would dereference null fields.
        super.initViews();

        // Left title button goes back and right one opens login; see onLeftClick and onRightClick.
        setButtonTexts(R.string.sapi_back, R.string.sapi_login);
        setButtonVisibility(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.sapi_regist_baidu_account);

        // 同意注册协议的按钮
        agreeButton = (Button) findViewById(R.id.agree);
        agreeButton.setOnClickListener(this);

        // error tip相关
        tipLayout = (LinearLayout) findViewById(R.id.normal_tip);
        workLayout = (LinearLayout) findViewById(R.id.worklayout);
        usernameLayout = (LinearLayout) findViewById(R.id.username_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        changeVerifyCodeButton = (Button) findViewById(R.id.change_verifycode);
        changeVerifyCodeButton.setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.error_text);

        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.addTextChangedListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setLongClickable(false);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        verifyCodeEdit = (EditText) findViewById(R.id.verifycode);
        // The verify-code field gets the text watcher but no focus listener, since it has no clear
        // button.
        verifyCodeEdit.addTextChangedListener(this);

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
        clearUsernameButton = (Button) findViewById(R.id.clear_username);
        clearUsernameButton.setOnClickListener(this);
        clearPhoneButton = (Button) findViewById(R.id.clear_phone);
        clearPhoneButton.setOnClickListener(this);

        // Sets the starting state: masked password, no banner, verify row hidden with no vcodestr,
        // spinner hidden, and register enabled only if the fields already pass.
        setPasswordVisible(false);
        showErrorTip(false, 0);
        setVerifyCodeVisible(false);
        setLoadingVisible(false);
        updateRegistButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One watcher serves all four fields; the field is found by comparing the Editable with
        // each field's own. Each branch strips spaces, updates that field's clear button if it has
        // one, and re-checks the register button.
        if (editable == usernameEdit.getEditableText()) {
            stripSpaces(usernameEdit, editable);

            String text = editable != null ? editable.toString() : "";
            // The clear button needs focus and non-blank text, so text that changes while the
            // field is unfocused keeps it hidden.
            clearUsernameButton.setVisibility(usernameEdit.isFocused() && text.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);
            updateRegistButton();
        } else if (editable == passwordEdit.getEditableText()) {
            stripSpaces(passwordEdit, editable);

            String text = editable != null ? editable.toString() : "";
            clearPasswordButton.setVisibility(passwordEdit.isFocused() && text.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);
            updateRegistButton();
        } else if (editable == verifyCodeEdit.getEditableText()) {
            stripSpaces(verifyCodeEdit, editable);
            updateRegistButton();
        } else if (editable == phoneEdit.getEditableText()) {
            stripSpaces(phoneEdit, editable);

            String text = editable != null ? editable.toString() : "";
            clearPhoneButton.setVisibility(phoneEdit.isFocused() && text.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);
            updateRegistButton();
        }
    }

    @Override
    protected final void onLeftClick() {
        super.onLeftClick();
        // Back closes the form without setting a result.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected final void onRightClick() {
        super.onRightClick();

        // Opens login with request code 2; an OK reply is passed straight through as this
        // activity's own result.
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 rebuilds the result from the form values plus the bduss, ptoken and stoken
        // extras of the SMS-code screen; a reply without extras leaves this activity open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        // 接收注册成功后的返回值
                        final String bduss = bundle.getString("bduss");
                        final String ptoken = bundle.getString("ptoken");
                        final String stoken = bundle.getString("stoken");

                        Bundle mBundle = new Bundle();
                        mBundle.putString("username", usernameEdit.getEditableText().toString());
                        mBundle.putString("password", passwordEdit.getEditableText().toString());
                        mBundle.putString("phone_num", phoneEdit.getEditableText().toString());
                        mBundle.putString("bduss", bduss);
                        mBundle.putString("ptoken", ptoken);
                        mBundle.putString("stoken", stoken);
                        final Intent intent = new Intent();
                        intent.putExtras(mBundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 2:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        } else if (resultCode == 2) {
            // Result code 2 is a reply that carries a new vcodestr, whatever the request code; the
            // verify row is shown, the hint displayed and a new image fetched.
            verifyCodeStr = data.getExtras().getString("vcodestr");
            setVerifyCodeVisible(true);
            showErrorTip(true, R.string.sapi_verifycode_hint);
            requestVerifyCode(verifyCodeStr);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        final int id = view.getId();
        // The agreement button opens a fixed page in the browser and returns before any other
        // handling.
        if (id == R.id.agree) {
            ValidationUtils.openUrlInBrowser("http://passport.example/passport/agreement?", this);
            return;
        }

        if (id == R.id.show_password) {
            setPasswordVisible(!passwordVisible);
        } else if (id == R.id.regist) {
            final String username = usernameEdit.getEditableText().toString();
            final String password = passwordEdit.getEditableText().toString();
            final String phone = phoneEdit.getEditableText().toString();
            final String verifyCode = verifyCodeEdit.getEditableText().toString();
            final String vcodestr = verifyCodeStr;

            // A username containing @ must be a valid email; this check runs locally and sends
            // nothing to the server.
            if (ValidationUtils.isNotEmpty(username) && username.contains("@") && !ValidationUtils.isValidEmail(username)) {
                handler.sendMessage(handler.obtainMessage(1, 1, 1, null));
            } else {
                // A check already in flight is cancelled so that only one listener is live.
                if (registering) {
                    SapiClient.getInstance().cancelRequest();
                }

                registCallback = new RegistStatusListener(this, (byte) 0);
                final boolean isTaskSubmitted = SapiClient.getInstance().checkRegist(
                        registCallback, phone, username, password);

                // Only when the request starts are the banner hidden, the form locked and each
                // row's background reset, undoing any markWrongLayout; the phone row gets a middle
                // or bottom background by whether the verify row shows.
                if (isTaskSubmitted) {
                    showErrorTip(false, 0);
                    setFormEnabled(true);
                    setLoadingVisible(true);

                    usernameEdit.clearFocus();
                    passwordEdit.clearFocus();
                    verifyCodeEdit.clearFocus();
                    usernameLayout.setBackgroundResource(R.drawable.sapi_input_top);
                    passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
                    if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
                        phoneLayout.setBackgroundResource(R.drawable.sapi_input_middle);
                    } else {
                        phoneLayout.setBackgroundResource(R.drawable.sapi_input_under);
                    }
                    verifyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under);
                }
            }
        } else if (id == R.id.clear_password) {
            passwordEdit.setText("");
        } else if (id == R.id.clear_username) {
            usernameEdit.setText("");
        } else if (id == R.id.clear_phone) {
            phoneEdit.setText("");
        } else if (id == R.id.change_verifycode) {
            // 获取新的验证码
            if (ValidationUtils.isNotEmpty(verifyCodeStr)) {
                // Without a held vcodestr there is nothing to refresh, so the tap is ignored.
                requestVerifyCode(verifyCodeStr);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sapi_regist); // 首先设置界面
        // initViews must follow setContentView because it finds every view by id.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Gaining focus shows a field's clear button if the field holds text, and losing it hides
        // the button. Phone uses INVISIBLE when unfocused, so its row keeps the button's space,
        // while username and password use GONE.
        final int id = view.getId();
        if (id == R.id.username) {
            if (focus) {
                Editable editableText = usernameEdit.getEditableText();
                final String text = (editableText != null ? editableText.toString() : "");

                // 文字输入时才显示清除按钮
                clearUsernameButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearUsernameButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.password) {
            if (focus) {
                Editable editableText = passwordEdit.getEditableText();
                final String text = (editableText != null ? editableText.toString() : "");

                clearPasswordButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.phone) {
            if (focus) {
                Editable editableText = phoneEdit.getEditableText();
                final String text = (editableText != null ? editableText.toString() : "");

                clearPhoneButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearPhoneButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a register request cancels it, unlocks the form and consumes the key. During
        // an image fetch alone it cancels the request but still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && (registering || verifyCodeLoading)) {
            // 正在注册或获取验证码时，back键取消请求
            SapiClient.getInstance().cancelRequest();

            //取消后的后续操作,只针对注册时
            if (registering) {
                setFormEnabled(false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
