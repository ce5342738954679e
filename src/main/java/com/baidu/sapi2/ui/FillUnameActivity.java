/*
 * Lets a user choose a username for an account shown by its email or phone number, submits the
 * name through LocalAccount, and returns refreshed tokens to the caller. onStart reads the tokens
 * and account extras and closes the screen when required ones are missing. Typing strips spaces
 * and enables done per ValidationUtils.isShortText. submit starts fillUsername with a fresh
 * UsernameCallback and enters the filling state, which locks the input and runs the loading
 * animation. The callback posts to the main-thread handler, and handleResult either returns the
 * new tokens with RESULT_OK or shows an error tip.
 */
package com.baidu.sapi2.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sapi2.ResultCallback;
import com.baidu.sapi2.LocalAccount;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.sapi2.model.BdussResult;
import com.baidu.security.R;

public class FillUnameActivity extends TitleActivity implements
        TextWatcher, View.OnFocusChangeListener {

    /**
     * The what value for result messages; the error code travels in arg2.
     */
    private static final int MSG_HANDLE_RESULT = 1;

    private String bduss = null;
    private String ptoken = null;
    private String stoken = null;
    private String email = null;
    private String phoneNum = null;

    private TextView loginAccountTip = null;
    private TextView loginAccount = null;
    private EditText usernameInput = null;
    private Button clearButton = null;
    private RelativeLayout doneLayout = null;
    private TextView doneText = null;
    private ImageView loadingView = null;
    private AnimationDrawable loadingAnimation = null;
    private LinearLayout errorTipLayout = null;
    private LinearLayout workLayout = null;
    private TextView errorText = null;
    private LinearLayout normalTipLayout = null;

    private UsernameCallback callback = null;
    /**
     * True while a fillUsername request is pending; onKeyDown and submit read it to cancel that
     * request.
     */
    private boolean filling = false;
    /**
     * Created during construction on the main thread, so results posted by UsernameCallback are
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_RESULT:
                    // Example: a callback with errorcode 160110 posts arg1 0 and arg2 160110, so
                    // handleResult shows the sapi_username_limit tip.
                    handleResult(msg.arg2, msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_filluname);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setButtonTexts(R.string.sapi_back, R.string.sapi_back);
        setButtonVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_filluname);

        loginAccountTip = (TextView) findViewById(R.id.login_account_tip);
        loginAccount = (TextView) findViewById(R.id.login_account);
        errorTipLayout = (LinearLayout) findViewById(R.id.error_tip);
        normalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);
        usernameInput = (EditText) findViewById(R.id.username);
        usernameInput.addTextChangedListener(this);
        usernameInput.setOnFocusChangeListener(this);
        clearButton = (Button) findViewById(R.id.clear_username);
        clearButton.setOnClickListener(this);
        doneLayout = (RelativeLayout) findViewById(R.id.done);
        doneText = (TextView) findViewById(R.id.done_text);
        doneLayout.setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.loading);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        errorText = (TextView) findViewById(R.id.error_text);
        workLayout = (LinearLayout) findViewById(R.id.worklayout);

        // Starts idle with the normal tip shown, and with done enabled only if the empty input
        // passes isShortText.
        setFilling(false);
        showErrorTip(false, 0);
        updateDoneButton();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The extras are read in onStart, so the account label is refreshed every time the screen
        // becomes visible. With no extras the screen stays open and the tokens stay null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bduss = bundle.getString("bduss");
            email = bundle.getString("email");
            ptoken = bundle.getString("ptoken");
            stoken = bundle.getString("stoken");
            phoneNum = bundle.getString("phone_num");

            // Both tokens are required. Email takes precedence over the phone number as the shown
            // account, and with neither the screen closes.
            if (!ValidationUtils.isNotEmpty(bduss)
                    || !ValidationUtils.isNotEmpty(ptoken)) {
                finish();
            } else {
                if (ValidationUtils.isNotEmpty(email)) {
                    loginAccountTip.setText(R.string.sapi_login_account_tip);
                    loginAccount.setText(email);
                } else
                    if (ValidationUtils.isNotEmpty(phoneNum)) {
                        loginAccountTip.setText(R.string.sapi_login_account_tip);
                        loginAccount.setText(phoneNum);
                    } else {
                        finish();
                    }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // RESULT_CANCELED tells the caller that no username was set.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a request is pending, back cancels it and the key is consumed, so the screen stays
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK && filling) {
            LocalAccount.getInstance().cancelRequest();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.done) {
            submit();
        } else if (id == R.id.clear_username) {
            // Clearing the text fires afterTextChanged, which hides the clear button and rechecks
            // the done button.
            usernameInput.setText("");
        }
    }

    private void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            loadingAnimation.stop();
        }
    }

    /**
     * errorcode is a string resource id used only in the visible branch; the hidden branch ignores
     * it, as with the 0 passed from initViews.
     */
    private void showErrorTip(boolean visible, int errorcode) {
        if (visible) {
            errorTipLayout.setVisibility(View.VISIBLE);
            normalTipLayout.setVisibility(View.GONE);
            errorText.setText(errorcode);
        } else {
            errorTipLayout.setVisibility(View.GONE);
            normalTipLayout.setVisibility(View.VISIBLE);
            errorText.setText(null);
        }

        errorTipLayout.invalidate();
        normalTipLayout.invalidate();
        workLayout.invalidate();
    }

    /**
     * Locks the input and the done button and swaps the button label while a request runs; false
     * unlocks both again.
     */
    private void setFilling(boolean filling) {
        this.filling = filling;
        if (filling) {
            usernameInput.setEnabled(false);
            setLoading(true);
            doneLayout.setEnabled(false);
            doneText.setText(R.string.sapi_filling);
        } else {
            usernameInput.setEnabled(true);
            setLoading(false);
            doneLayout.setEnabled(true);
            doneText.setText(R.string.sapi_done);
        }
    }

    private void handleResult(int errorcode, Object data) {
        // The filling state is left first, so the input is usable again whatever the outcome.
        setFilling(false);
        switch (errorcode) {
            case 0:
                // On success with non-null data, the new bduss, ptoken and stoken plus the typed
                // username go back with RESULT_OK. With null data the screen just returns to idle.
                BdussResult r = (BdussResult) data;
                if (r != null) {
                    Intent intent = new Intent();
                    Bundle addition = new Bundle();
                    addition.putString("bduss", r.bduss);
                    addition.putString("ptoken", r.ptoken);
                    addition.putString("stoken", r.stoken);
                    addition.putString("username", usernameInput
                            .getEditableText().toString());
                    intent.putExtras(addition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case -200:
                showErrorTip(true, R.string.sapi_network_fail);
                break;
            // Codes tied to the username move focus back to the input so it can be edited. The
            // other codes only show a tip, and any unlisted code shows the unknown-error tip.
            case 160104:
                showErrorTip(true, R.string.sapi_user_has_username);
                usernameInput.requestFocus();
                break;
            case 160105:
            case 160111:
                showErrorTip(true, R.string.sapi_username_exist);
                usernameInput.requestFocus();
                break;
            case 160110:
                showErrorTip(true, R.string.sapi_username_limit);
                usernameInput.requestFocus();
                break;
            case 160106:
                showErrorTip(true, R.string.sapi_force_offline_failed);
                break;
            case 160107:
                showErrorTip(true, R.string.sapi_relogin_failed);
                break;
            default:
                showErrorTip(true, R.string.sapi_unknown_error);
                break;
        }
    }

    private void submit() {
        String dstrBduss = bduss;
        String dstrPtoken = ptoken;
        String dstrStoken = stoken;
        String dstrUsername = usernameInput.getEditableText().toString();

        // A running request is cancelled before a new one starts. Replacing callback also makes
        // UsernameCallback ignore any late reply from the old request.
        if (filling) {
            LocalAccount.getInstance().cancelRequest();
        }

        callback = new UsernameCallback();
        // The filling state is entered only when fillUsername reports that the request started; on
        // false, nothing on screen changes.
        if (LocalAccount.getInstance().fillUsername(callback, dstrBduss, dstrPtoken,
                dstrUsername)) {
            setFilling(true);
            usernameInput.clearFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.username) {
            if (hasFocus) {
                Editable e = usernameInput.getEditableText();
                String text = e != null ? e.toString() : "";
                // The clear button shows only while the field has focus and holds text.
                clearButton.setVisibility(text.length() > 0 ? View.VISIBLE
                        : View.GONE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reacts only to edits of the username field's own Editable.
        if (s == usernameInput.getEditableText()) {
            // Removing spaces calls setText, which fires afterTextChanged again. The second pass
            // finds no space and stops; for example, typing "ab c" re-enters once with "abc".
            stripSpaces(usernameInput, s);
            String text = s != null ? s.toString() : "";
            // The trimmed text is used, so whitespace alone does not show the clear button.
            clearButton.setVisibility(usernameInput.isFocused()
                    && text.trim()
                    .length() > 0 ? View.VISIBLE
                    : View.GONE);
            updateDoneButton();
        }
    }

    private void stripSpaces(EditText input, Editable s) {
        String text = s != null ? s.toString() : "";
        if (text.contains(" ")) {
            // Every space is removed, not just leading and trailing ones; other whitespace such as
            // tabs is kept.
            text = text.replace(" ",
                    "");
            input.setText(text);
        }
    }

    private void updateDoneButton() {
        // Done is enabled exactly when isShortText accepts the current text.
        if (ValidationUtils.isShortText(usernameInput.getEditableText()
                .toString())) {
            doneLayout.setEnabled(true);
        } else {
            doneLayout.setEnabled(false);
        }
    }

    private class UsernameCallback implements ResultCallback {

        @Override
        public void onResult(int errorcode, Object data) {
            // Only the callback from the latest submit is delivered; replies to earlier requests
            // are dropped.
            if (this == callback) {
                // arg1 is 0 and arg2 carries the error code that the handler reads.
                Message msg = handler.obtainMessage(MSG_HANDLE_RESULT, 0,
                        errorcode, data);
                handler.sendMessage(msg);
            }
        }
    }
}
