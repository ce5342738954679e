/*
 * Runs a sign-in screen with two tabbed forms: one for an account name or email and one for a
 * phone number. Each form has a password, an optional verify code row, an error tip, a loading
 * spinner and a grid of social sign-in choices. initViews binds the views, restores the last saved
 * account name and phone number, and puts both forms in an idle state; text and focus listeners
 * then keep the clear buttons and login buttons in step with the input. A login click passes the
 * form data to SapiManager with a fresh LoginPrimaryCallback, and the static handleLoginResult and
 * handleVerifycodeResult turn a result code into messages, highlighted rows, a verify code image
 * or a finished activity result. loginType, loggingIn, verifyLoadingShowing and the two verify
 * code tokens carry state between these steps; registration, user name filling and social sign-in
 * screens report back through onActivityResult.
 */
package com.baidu.sapi2.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiManager;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.social.type.LoginType;
import com.baidu.sapi2.ui.adapter.SocialItemAdapter;
import com.baidu.security.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {
    private Button normalLoginTab = null;

    private Button phoneLoginTab = null;

    private ScrollView phoneFrame = null;

    private ScrollView normalFrame = null;

    private LinearLayout normalTip = null;

    private TextView errorText = null;

    EditText usernameEdit = null;

    EditText passwordEdit = null;

    EditText verifycodeEdit = null;

    ImageView verifycodeImg = null;

    private Button clearPassword = null;

    private Button clearUsername = null;

    LinearLayout passwordLayout = null;

    LinearLayout verifycodeLayout = null;

    LinearLayout usernameLayout = null;

    private Button changeVerifycode = null;

    private Button forgetPassword = null;

    private TextView loginText = null;

    private RelativeLayout loginButton = null;

    private ImageView loadingIcon = null;

    private AnimationDrawable loadingAnim = null;

    private LinearLayout workLayout = null;

    private ImageView verifyLoadingIcon = null;

    private AnimationDrawable verifyLoadingAnim = null;

    private ImageView phoneVerifyLoadingIcon = null;

    private AnimationDrawable phoneVerifyLoadingAnim = null;

    private GridView socialGrid = null;

    private LinearLayout phoneTip = null;

    private TextView phoneErrorText = null;

    EditText phoneEdit = null;

    EditText phonePasswordEdit = null;

    EditText phoneVerifycodeEdit = null;

    ImageView phoneVerifycodeImg = null;

    private Button phoneClearPassword = null;

    private Button clearPhone = null;

    LinearLayout phonePasswordLayout = null;

    LinearLayout phoneVerifycodeLayout = null;

    LinearLayout phoneLayout = null;

    private Button phoneChangeVerifycode = null;

    private Button phoneForgetPassword = null;

    private TextView phoneLoginText = null;

    private RelativeLayout phoneLoginButton = null;

    private ImageView phoneLoadingIcon = null;

    private AnimationDrawable phoneLoadingAnim = null;

    private LinearLayout phoneWorkLayout = null;

    private GridView phoneSocialGrid = null;

    /**
     * 1 selects the normal form and 2 the phone form; onClick sets it from the tabs, and
     * handleLoginResult, onActivityResult and onKeyDown read it to decide which form's fields to
     * save, return or unlock.
     */
    int loginType = 1;

    /**
     * True while a login request runs; it is written only through setLoginInProgress and is one
     * flag for both forms. onClick and onKeyDown cancel the pending request when it is set.
     */
    private boolean loggingIn = false;

    /**
     * Written only by setVerifyLoading; while true, refreshVerifycode cancels the earlier request
     * before starting another, and the back key cancels instead of leaving.
     */
    private boolean verifyLoadingShowing = false;

    /**
     * Callback of the latest login request; both forms store into this one field, so each new
     * login replaces the reference to the previous callback.
     */
    LoginPrimaryCallback normalCallback = null;

    /**
     * Callback of the latest verify code fetch, replaced on every refreshVerifycode call.
     */
    LoginSecondaryCallback verifycodeCallback = null;

    /**
     * Default shared preferences, assigned in initViews; it must be set before any login result
     * arrives because handleLoginResult writes the typed account name or phone number into it on
     * success.
     */
    SharedPreferences prefs;

    /**
     * Verify code token for the normal form; set from the response on codes 6 and 257, cleared
     * when the verify code row is hidden, and sent with the typed code only while it is non-empty.
     */
    String normalVerifycodeToken = null;

    /**
     * Phone form counterpart of normalVerifycodeToken, following the same set and clear rules.
     */
    String phoneVerifycodeToken = null;

    /**
     * Response held while FillUnameActivity runs so that onActivityResult can rebuild the result
     * from it; it is assigned only on the path that starts that activity.
     */
    LoginResponse loginResult = null;

    /**
     * Puts the caret after the last character so restored text can be continued; a null edit or
     * empty text is left untouched.
     */
    private static void moveCursorToEnd(EditText edit) {
        if (edit != null) {
            String string = edit.getEditableText().toString();
            if (string.length() > 0) {
                edit.setSelection(string.length());
            }
        }
    }

    /**
     * Strips every space while keeping the caret at the same logical spot: the new caret index is
     * the length of the text before the old caret once its spaces are removed. For example "ab cd"
     * with the caret at 4 becomes "abcd" with the caret at 3. Caret positions 0 and 1 skip the
     * explicit setSelection. setText triggers afterTextChanged again, but that pass finds no space
     * and stops.
     */
    private static void removeSpaces(EditText edit, Editable s) {
        String s1 = s != null ? s.toString() : "";
        if (s1.contains(" ")) {
            int pos = edit.getSelectionStart();
            edit.setText(s1.replace(" ", ""));
            if (pos > 1) {
                edit.setSelection(s1.substring(0, Math.min(pos, s1.length())).replace(" ", "").length());
            }
        }
    }

    // Shows the outcome of a login request for the normal or the phone form.
    static void handleLoginResult(LoginActivity activity, boolean normal, int code, Object result) {
        // Codes -200 and -105 both mean a network failure. Every branch except success unlocks the
        // form through setLoginInProgress(normal, false); success with a null response changes
        // nothing.
        switch (code) {
            case -200:
            case -105:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_network_fail);
                break;
            case 0: {
                // Success: the response's identity fields and the typed password go into the
                // activity result, and the typed account name or phone number is saved so
                // initViews can restore it next time.
                LoginResponse response = (LoginResponse) result;
                if (response != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("username", response.username);
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    // The form is picked by loginType rather than by the normal flag; both tabs
                    // are disabled while a login runs, so the tab cannot change between request
                    // and result.
                    if (activity.loginType == 1) {
                        bundle.putString("password", activity.passwordEdit.getEditableText().toString());
                        editor.putString("pref_key_user_name", activity.usernameEdit.getEditableText().toString());
                    } else {
                        bundle.putString("password", activity.phonePasswordEdit.getEditableText().toString());
                        editor.putString("pref_key_phone_number", activity.phoneEdit.getEditableText().toString());
                    }
                    // commit writes synchronously, so the saved value is stored before the
                    // activity can finish below.
                    editor.commit();
                    bundle.putString("uid", response.uid);
                    bundle.putString("bduss", response.bduss);
                    bundle.putString("email", response.email);
                    bundle.putString("ptoken", response.ptoken);
                    bundle.putString("stoken", response.stoken);
                    bundle.putString("auth", response.auth);
                    // Concatenating with an empty string turns weakPass into its string form,
                    // since every value in this bundle is put as a string.
                    bundle.putString("weakpass", "" + response.weakPass);
                    intent.putExtras(bundle);
                    // The result is set before the branch, so it is what the caller gets if the
                    // activity finishes here; on the fill path onActivityResult sets a new result
                    // later.
                    activity.setResult(RESULT_OK, intent);
                    // accounts without a user name have to choose one first
                    if (!ValidationUtils.isNotEmpty(response.username)) {
                        // FillUnameActivity gets the session tokens plus the typed email or phone
                        // number; its answer returns to onActivityResult with request code 2,
                        // which reads the loginResult stored right after.
                        Intent fillIntent = new Intent(activity, FillUnameActivity.class);
                        fillIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle fillBundle = new Bundle();
                        fillBundle.putString("bduss", response.bduss);
                        fillBundle.putString("ptoken", response.ptoken);
                        fillBundle.putString("stoken", response.stoken);
                        if (activity.loginType == 1) {
                            fillBundle.putString("email", activity.usernameEdit.getEditableText().toString());
                        } else {
                            fillBundle.putString("phone_num", activity.phoneEdit.getEditableText().toString());
                        }
                        fillIntent.putExtras(fillBundle);
                        activity.startActivityForResult(fillIntent, 2);
                        activity.loginResult = response;
                    } else {
                        activity.finish();
                    }
                    // The success toast appears on both paths, even when a user name still has to
                    // be chosen.
                    Toast.makeText(activity, R.string.sapi_login_success, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Codes 1 and 2 point at the account field: focus moves there and its row gets the
            // error background, with the message text chosen by form.
            case 1:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true,
                        normal ? R.string.sapi_username_format_error : R.string.sapi_phone_format_error);
                (normal ? activity.usernameEdit : activity.phoneEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.usernameLayout : activity.phoneLayout);
                break;
            case 2:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true,
                        normal ? R.string.sapi_username_not_exists : R.string.sapi_phone_not_exists);
                (normal ? activity.usernameEdit : activity.phoneEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.usernameLayout : activity.phoneLayout);
                break;
            // Codes 4 and 120013 both point at the password field and its row, differing only in
            // the message.
            case 4:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_password_wrong);
                (normal ? activity.passwordEdit : activity.phonePasswordEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.passwordLayout : activity.phonePasswordLayout);
                break;
            // A wrong verify code: the response carries a new token, which both loads a fresh
            // image and replaces the stored token, so the next login sends the new one.
            case 6: {
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_verifycode_input_error);
                LoginResponse response = (LoginResponse) result;
                if (response != null) {
                    String token = response.verifyToken;
                    activity.refreshVerifycode(normal, token);
                    if (normal) {
                        activity.normalVerifycodeToken = token;
                    } else {
                        activity.phoneVerifycodeToken = token;
                    }
                }
                (normal ? activity.verifycodeEdit : activity.phoneVerifycodeEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.verifycodeLayout : activity.phoneVerifycodeLayout);
                break;
            }
            // Codes 16, 110024 and the default case only unlock the form and show a message,
            // leaving focus and row backgrounds alone.
            case 16:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_cannot_login);
                break;
            // The server asks for a verify code: the row is shown first, which switches the
            // password row to its middle shape, then a fresh image is fetched for the new token.
            // Unlike code 6, no row is marked wrong.
            case 257: {
                LoginResponse response = (LoginResponse) result;
                activity.showMessage(normal, true, R.string.sapi_verifycode_hint);
                activity.setLoginInProgress(normal, false);
                activity.setVerifycodeVisible(normal, true);
                if (response != null) {
                    String token = response.verifyToken;
                    activity.refreshVerifycode(normal, token);
                    if (normal) {
                        activity.normalVerifycodeToken = token;
                    } else {
                        activity.phoneVerifycodeToken = token;
                    }
                }
                (normal ? activity.verifycodeEdit : activity.phoneVerifycodeEdit).requestFocus();
                break;
            }
            case 110024:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_account_not_activate);
                break;
            // Flags the verify code like code 6 but keeps the current image and stored token.
            case 110031:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_verifycode_input_error);
                (normal ? activity.verifycodeEdit : activity.phoneVerifycodeEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.verifycodeLayout : activity.phoneVerifycodeLayout);
                break;
            case 120013:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_password_format_error);
                (normal ? activity.passwordEdit : activity.phonePasswordEdit).requestFocus();
                activity.markLayoutWrong(normal, normal ? activity.passwordLayout : activity.phonePasswordLayout);
                break;
            default:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_unknown_error);
                break;
        }
    }

    /**
     * Resets one form's rows to their plain backgrounds, undoing any markLayoutWrong; the password
     * row uses the middle shape only when a visible verify code row sits below it.
     */
    private void updateInputBackgrounds(boolean normal) {
        if (normal) {
            usernameLayout.setBackgroundResource(R.drawable.sapi_input_top);
            if (verifycodeLayout.getVisibility() == View.VISIBLE) {
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
            } else {
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_under);
            }
            // The verify code row is reset even while hidden, so it looks plain when shown later.
            verifycodeLayout.setBackgroundResource(R.drawable.sapi_input_under);
        } else {
            phoneLayout.setBackgroundResource(R.drawable.sapi_input_top);
            if (phoneVerifycodeLayout.getVisibility() == View.VISIBLE) {
                phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
            } else {
                phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_under);
            }
            phoneVerifycodeLayout.setBackgroundResource(R.drawable.sapi_input_under);
        }
    }

    /**
     * Swaps only the given row to its error drawable, keeping its shape: top for the account row,
     * middle or under for the password row depending on whether the verify code row is visible,
     * under for the verify code row. A layout from the other form matches no branch and changes
     * nothing.
     */
    private void markLayoutWrong(boolean normal, LinearLayout layout) {
        if (normal) {
            if (layout == usernameLayout) {
                usernameLayout.setBackgroundResource(R.drawable.sapi_input_top_wrong);
            } else if (layout == passwordLayout) {
                if (verifycodeLayout.getVisibility() == View.VISIBLE) {
                    passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
                } else {
                    passwordLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
                }
            } else if (layout == verifycodeLayout) {
                verifycodeLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
            }
        } else {
            if (layout == phoneLayout) {
                phoneLayout.setBackgroundResource(R.drawable.sapi_input_top_wrong);
            } else if (layout == phonePasswordLayout) {
                if (phoneVerifycodeLayout.getVisibility() == View.VISIBLE) {
                    phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
                } else {
                    phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
                }
            } else if (layout == phoneVerifycodeLayout) {
                phoneVerifycodeLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
            }
        }
    }

    /**
     * Requests a new verify code image for the given token. A verify code fetch still marked as
     * loading is cancelled first through SapiManager. The spinner appears only when
     * fetchVerifycode returns true; on false the old image and state stay as they were.
     */
    private void refreshVerifycode(boolean normal, String s) {
        if (verifyLoadingShowing) {
            SapiManager.getInstance().cancelRequest();
        }
        verifycodeCallback = new LoginSecondaryCallback(this, normal);
        if (SapiManager.getInstance().fetchVerifycode(verifycodeCallback, s)) {
            setVerifyLoading(normal, true);
        }
    }

    /**
     * Locks or unlocks one form and both tabs, and swaps the button label and spinner. Locking
     * also clears focus from the fields, which hides the account and password clear buttons
     * through onFocusChange; unlocking gives focus back to nothing.
     */
    private void setLoginInProgress(boolean normal, boolean isRunning) {
        loggingIn = isRunning;
        if (normal) {
            if (isRunning) {
                usernameEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                verifycodeEdit.setEnabled(false);
                showLoading(true, true);
                loginButton.setEnabled(false);
                loginText.setText(R.string.sapi_logining);
                changeVerifycode.setEnabled(false);
                phoneLoginTab.setEnabled(false);
                normalLoginTab.setEnabled(false);
                passwordEdit.clearFocus();
                verifycodeEdit.clearFocus();
                usernameEdit.clearFocus();
            } else {
                usernameEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
                verifycodeEdit.setEnabled(true);
                showLoading(true, false);
                loginButton.setEnabled(true);
                loginText.setText(R.string.sapi_login);
                changeVerifycode.setEnabled(true);
                phoneLoginTab.setEnabled(true);
                normalLoginTab.setEnabled(true);
            }
        } else {
            if (isRunning) {
                phoneEdit.setEnabled(false);
                phonePasswordEdit.setEnabled(false);
                phoneVerifycodeEdit.setEnabled(false);
                showLoading(false, true);
                phoneLoginButton.setEnabled(false);
                phoneLoginText.setText(R.string.sapi_logining);
                phoneChangeVerifycode.setEnabled(false);
                phoneLoginTab.setEnabled(false);
                normalLoginTab.setEnabled(false);
                phonePasswordEdit.clearFocus();
                phoneVerifycodeEdit.clearFocus();
                phoneEdit.clearFocus();
            } else {
                phoneEdit.setEnabled(true);
                phonePasswordEdit.setEnabled(true);
                phoneVerifycodeEdit.setEnabled(true);
                showLoading(false, false);
                phoneLoginButton.setEnabled(true);
                phoneLoginText.setText(R.string.sapi_login);
                phoneChangeVerifycode.setEnabled(true);
                phoneLoginTab.setEnabled(true);
                normalLoginTab.setEnabled(true);
            }
        }
    }

    /**
     * Shows or hides a form's error tip. The work area's top margin is zeroed while the tip is
     * visible and set back to the sapi_margin_top dimension while hidden, so the space above the
     * inputs changes with the tip. resid is ignored when hiding, which is why callers pass 0
     * there.
     */
    final void showMessage(boolean normal, boolean visible, int resid) {
        if (normal) {
            if (visible) {
                normalTip.setVisibility(View.VISIBLE);
                errorText.setText(resid);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) workLayout
                        .getLayoutParams();
                params.topMargin = 0;
                workLayout.setLayoutParams(params);
            } else {
                normalTip.setVisibility(View.GONE);
                errorText.setText(null);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) workLayout
                        .getLayoutParams();
                // getDimension returns pixels as a float; the cast drops the fraction.
                params.topMargin = (int) getResources().getDimension(R.dimen.sapi_margin_top);
                workLayout.setLayoutParams(params);
            }

            normalTip.invalidate();
            workLayout.invalidate();
        } else {
            if (visible) {
                phoneTip.setVisibility(View.VISIBLE);
                phoneErrorText.setText(resid);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phoneWorkLayout
                        .getLayoutParams();
                params.topMargin = 0;
                phoneWorkLayout.setLayoutParams(params);
            } else {
                phoneTip.setVisibility(View.GONE);
                phoneErrorText.setText(null);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phoneWorkLayout
                        .getLayoutParams();
                params.topMargin = (int) getResources().getDimension(R.dimen.sapi_margin_top);
                phoneWorkLayout.setLayoutParams(params);
            }

            phoneTip.invalidate();
            phoneWorkLayout.invalidate();
        }
    }

    // Shows the verify code image returned for the normal or the phone form.
    static void handleVerifycodeResult(LoginActivity activity, boolean normal, int code, Object result) {
        activity.setVerifyLoading(normal, false);
        switch (code) {
            case -200:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_network_fail);
                break;
            // Success: result is read as raw image bytes. Bytes that do not decode leave the old
            // image, but the row is still shown and focus still moves to the code field. A null
            // result does nothing further.
            case 0:
                if (result != null) {
                    byte[] data = (byte[]) result;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        (normal ? activity.verifycodeImg : activity.phoneVerifycodeImg).setImageBitmap(bitmap);
                    }
                    activity.setVerifycodeVisible(normal, true);
                    activity.setVerifyLoading(normal, false);
                    // break leaves the switch early, so only the normal field takes focus and the
                    // phone line below is skipped.
                    if (normal) {
                        activity.verifycodeEdit.requestFocus();
                        break;
                    }
                    activity.phoneVerifycodeEdit.requestFocus();
                }
                break;
            // Any other code unlocks the form and shows the cannot-login message.
            default:
                activity.setLoginInProgress(normal, false);
                activity.showMessage(normal, true, R.string.sapi_cannot_login);
                break;
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the spinner keeps its space inside the button.
     */
    private void showLoading(boolean normal, boolean isShow) {
        if (normal) {
            if (isShow) {
                loadingIcon.setVisibility(View.VISIBLE);
                loadingAnim.start();
            } else {
                loadingIcon.setVisibility(View.INVISIBLE);
                loadingAnim.stop();
            }
        } else {
            if (isShow) {
                phoneLoadingIcon.setVisibility(View.VISIBLE);
                phoneLoadingAnim.start();
            } else {
                phoneLoadingIcon.setVisibility(View.INVISIBLE);
                phoneLoadingAnim.stop();
            }
        }
    }

    /**
     * Hiding the row also drops that form's token, so the next login sends neither token nor code;
     * showing it switches the password row to the middle shape that sits above the verify code
     * row.
     */
    final void setVerifycodeVisible(boolean normal, boolean visible) {
        if (normal) {
            if (visible) {
                verifycodeLayout.setVisibility(View.VISIBLE);
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
            } else {
                normalVerifycodeToken = null;
                verifycodeLayout.setVisibility(View.GONE);
                passwordLayout.setBackgroundResource(R.drawable.sapi_input_under);
            }
        } else {
            if (visible) {
                phoneVerifycodeLayout.setVisibility(View.VISIBLE);
                phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
            } else {
                phoneVerifycodeToken = null;
                phoneVerifycodeLayout.setVisibility(View.GONE);
                phonePasswordLayout.setBackgroundResource(R.drawable.sapi_input_under);
            }
        }
    }

    /**
     * Tab buttons use the selected state for their look; the hidden frame is INVISIBLE, so it
     * still takes its layout space.
     */
    private void updateTabSelection() {
        if (loginType == 1) {
            normalLoginTab.setSelected(true);
            phoneLoginTab.setSelected(false);
            normalFrame.setVisibility(View.VISIBLE);
            phoneFrame.setVisibility(View.INVISIBLE);
        } else {
            normalLoginTab.setSelected(false);
            phoneLoginTab.setSelected(true);
            normalFrame.setVisibility(View.INVISIBLE);
            phoneFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the verify image for an animated spinner while loading and back afterwards.
     * verifyLoadingShowing is one flag for both forms and reflects the last call.
     */
    final void setVerifyLoading(boolean normal, boolean isLoading) {
        verifyLoadingShowing = isLoading;
        if (normal) {
            if (isLoading) {
                verifyLoadingIcon.setVisibility(View.VISIBLE);
                verifyLoadingAnim.start();
                verifycodeImg.setVisibility(View.GONE);
            } else {
                verifyLoadingIcon.setVisibility(View.GONE);
                verifyLoadingAnim.stop();
                verifycodeImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLoading) {
                phoneVerifyLoadingIcon.setVisibility(View.VISIBLE);
                phoneVerifyLoadingAnim.start();
                phoneVerifycodeImg.setVisibility(View.GONE);
            } else {
                phoneVerifyLoadingIcon.setVisibility(View.GONE);
                phoneVerifyLoadingAnim.stop();
                phoneVerifycodeImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enabled only when the account is non-empty, the password passes isValidPassword, and the
     * verify code row is either GONE or has text. For example, with the row shown and the code
     * field empty, the button stays disabled whatever the other fields hold.
     */
    private void updateNormalLoginButton() {
        String username = usernameEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        String verifycode = verifycodeEdit.getEditableText().toString();
        boolean enabled = (verifycodeLayout.getVisibility() == View.GONE)
                || ValidationUtils.isNotEmpty(verifycode);
        enabled = enabled && ValidationUtils.isNotEmpty(username) && ValidationUtils.isValidPassword(password);
        if (enabled) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Same rule as updateNormalLoginButton, applied to the phone form's fields and button.
     */
    private void updatePhoneLoginButton() {
        String username = phoneEdit.getEditableText().toString();
        String password = phonePasswordEdit.getEditableText().toString();
        String verifycode = phoneVerifycodeEdit.getEditableText().toString();
        boolean enabled = (phoneVerifycodeLayout.getVisibility() == View.GONE)
                || ValidationUtils.isNotEmpty(verifycode);
        enabled = enabled && ValidationUtils.isNotEmpty(username) && ValidationUtils.isValidPassword(password);
        if (enabled) {
            phoneLoginButton.setEnabled(true);
        } else {
            phoneLoginButton.setEnabled(false);
        }
    }

    /**
     * Rows for the social sign-in grids; each map holds ItemID, ItemImage and ItemText, and the
     * adapters bind only ItemImage and ItemText.
     */
    private ArrayList socialList;

    /**
     * Binds views and listeners for both forms, restores saved input, resets both forms to idle,
     * then builds the social grids.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void initViews() {
        // super.initViews runs first so the title bar is set up before its texts and buttons are
        // changed.
        super.initViews();
        // The left title button is back, which finishes the activity in onLeftClick, and the right
        // one opens registration in onRightClick.
        setButtonTexts(R.string.sapi_back, R.string.sapi_regist);
        setButtonVisibility(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.sapi_login_baidu_account);
        normalLoginTab = (Button) findViewById(R.id.normal_login_tab);
        normalLoginTab.setOnClickListener(this);
        phoneLoginTab = (Button) findViewById(R.id.phone_login_tab);
        phoneLoginTab.setOnClickListener(this);
        phoneFrame = (ScrollView) findViewById(R.id.phone_frame);
        normalFrame = (ScrollView) findViewById(R.id.normal_frame);
        workLayout = (LinearLayout) findViewById(R.id.worklayout);
        normalTip = (LinearLayout) findViewById(R.id.normal_tip);
        errorText = (TextView) findViewById(R.id.error_text);
        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.addTextChangedListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit = (EditText) findViewById(R.id.password);
        // Long press is turned off on the normal password field, which blocks its text selection
        // menu; the phone password field is not changed.
        passwordEdit.setLongClickable(false);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        // The verify code fields get a text watcher but no focus listener, as they have no clear
        // button.
        verifycodeEdit = (EditText) findViewById(R.id.verifycode);
        verifycodeEdit.addTextChangedListener(this);
        verifycodeImg = (ImageView) findViewById(R.id.verifycodeImg);
        clearPassword = (Button) findViewById(R.id.clear_password);
        clearPassword.setOnClickListener(this);
        clearUsername = (Button) findViewById(R.id.clear_username);
        clearUsername.setOnClickListener(this);
        usernameLayout = (LinearLayout) findViewById(R.id.username_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        verifycodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
        changeVerifycode = (Button) findViewById(R.id.change_verifycode);
        changeVerifycode.setOnClickListener(this);
        forgetPassword = (Button) findViewById(R.id.forget_password);
        forgetPassword.setOnClickListener(this);
        loginText = (TextView) findViewById(R.id.login_text);
        loginButton = (RelativeLayout) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        loadingIcon = (ImageView) findViewById(R.id.loading);
        // The spinner animations are taken from the icon backgrounds, so the layout must give
        // these views an AnimationDrawable background or the cast throws.
        loadingAnim = (AnimationDrawable) loadingIcon.getBackground();
        verifyLoadingIcon = (ImageView) findViewById(R.id.verify_loading);
        verifyLoadingAnim = (AnimationDrawable) verifyLoadingIcon.getBackground();
        socialGrid = (GridView) findViewById(R.id.sapi_social_ways);
        phoneWorkLayout = (LinearLayout) findViewById(R.id.phone_worklayout);
        phoneTip = (LinearLayout) findViewById(R.id.phone_tip);
        phoneErrorText = (TextView) findViewById(R.id.phone_error_text);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        phonePasswordEdit = (EditText) findViewById(R.id.phone_password);
        phonePasswordEdit.addTextChangedListener(this);
        phonePasswordEdit.setOnFocusChangeListener(this);
        phoneVerifycodeEdit = (EditText) findViewById(R.id.phone_verifycode);
        phoneVerifycodeEdit.addTextChangedListener(this);
        phoneVerifycodeImg = (ImageView) findViewById(R.id.phone_verifycodeImg);
        phoneClearPassword = (Button) findViewById(R.id.phone_clear_password);
        phoneClearPassword.setOnClickListener(this);
        clearPhone = (Button) findViewById(R.id.clear_phone);
        clearPhone.setOnClickListener(this);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        phonePasswordLayout = (LinearLayout) findViewById(R.id.phone_password_layout);
        phoneVerifycodeLayout = (LinearLayout) findViewById(R.id.phone_verifycode_layout);
        phoneChangeVerifycode = (Button) findViewById(R.id.phone_change_verifycode);
        phoneChangeVerifycode.setOnClickListener(this);
        phoneForgetPassword = (Button) findViewById(R.id.phone_forget_password);
        phoneForgetPassword.setOnClickListener(this);
        phoneLoginText = (TextView) findViewById(R.id.phone_login_text);
        phoneLoginButton = (RelativeLayout) findViewById(R.id.phone_login);
        phoneLoginButton.setOnClickListener(this);
        phoneLoadingIcon = (ImageView) findViewById(R.id.phone_loading);
        phoneLoadingAnim = (AnimationDrawable) phoneLoadingIcon.getBackground();
        phoneVerifyLoadingIcon = (ImageView) findViewById(R.id.phone_verify_loading);
        phoneVerifyLoadingAnim = (AnimationDrawable) phoneVerifyLoadingIcon.getBackground();
        phoneSocialGrid = (GridView) findViewById(R.id.sapi_phone_social_ways);

        // Keys read here match the ones handleLoginResult writes on success.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String username = prefs.getString("pref_key_user_name", null);
        String phone = prefs.getString("pref_key_phone_number", null);

        if (!TextUtils.isEmpty(username)) {
            // setText fires afterTextChanged, which strips spaces and updates the clear and login
            // buttons before the caret is moved.
            usernameEdit.setText(username);
            moveCursorToEnd(usernameEdit);
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            moveCursorToEnd(phoneEdit);
        }

        // Puts both forms in their idle state: correct tab, no tip, no verify code row, no
        // spinners.
        updateTabSelection();
        showMessage(true, false, 0);
        showMessage(false, false, 0);
        // Hiding the verify code rows also clears both tokens, so the first login of a session
        // sends no verify code.
        setVerifycodeVisible(true, false);
        setVerifycodeVisible(false, false);
        showLoading(true, false);
        showLoading(false, false);
        // The login buttons are computed after the restored text and hidden verify rows are in
        // place, so a restored account still needs a valid password before the button enables.
        updateNormalLoginButton();
        updatePhoneLoginButton();
        setVerifyLoading(true, false);
        setVerifyLoading(false, false);

        // Items are added as item1, item2, item; onItemClick maps positions 0, 1 and 2 to
        // LoginType.SINA_WEIBO, RENREN and QQ in that order, matching each ItemID, so the list
        // order and that switch must change together.
        socialList = new ArrayList();
        HashMap item = new HashMap();
        item.put("ItemID", "QQ");
        item.put("ItemImage", R.drawable.sapi_social_icon_qq);
        item.put("ItemText", "QQ");
        HashMap item1 = new HashMap();
        item1.put("ItemID", "Sina_Weibo");
        item1.put("ItemImage", R.drawable.sapi_social_icon_sinaweibo);
        // Only the entry with the QQ ItemID has a label; the others show just the icon.
        item1.put("ItemText", "");
        HashMap item2 = new HashMap();
        item2.put("ItemID", "Renren");
        item2.put("ItemImage", R.drawable.sapi_social_icon_renren);
        item2.put("ItemText", "");
        socialList.add(item1);
        socialList.add(item2);
        socialList.add(item);

        socialGrid.setOnItemClickListener(this);
        phoneSocialGrid.setOnItemClickListener(this);
        if (socialList != null && socialList.size() > 0) {
            SocialItemAdapter itemAdapter = new SocialItemAdapter(this, socialList,
                    R.layout.layout_sapi_social_item, new String[] {
                            "ItemImage", "ItemText"
                    }, new int[] {
                            R.id.sapi_social_item_image, R.id.sapi_social_item_text
                    });
            socialGrid.setAdapter(itemAdapter);
            // Each grid gets its own adapter instance over the same list.
            itemAdapter = new SocialItemAdapter(this, socialList,
                    R.layout.layout_sapi_social_item, new String[] {
                            "ItemImage", "ItemText"
                    }, new int[] {
                            R.id.sapi_social_item_image, R.id.sapi_social_item_text
                    });
            phoneSocialGrid.setAdapter(itemAdapter);
        }
    }

    /**
     * All six fields share this watcher; the Editable is matched by identity against each field's
     * current editable to find its source. Each branch strips spaces first and then updates that
     * form's login button. For account and password fields, the clear button shows only while the
     * field is focused and holds non-blank text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == usernameEdit.getEditableText()) {
            removeSpaces(usernameEdit, s);
            String value = s != null ? s.toString() : "";
            if (usernameEdit.isFocused() && value.trim().length() > 0) {
                clearUsername.setVisibility(View.VISIBLE);
            } else {
                clearUsername.setVisibility(View.GONE);
            }
            updateNormalLoginButton();
        } else if (s == passwordEdit.getEditableText()) {
            removeSpaces(passwordEdit, s);
            String value = s != null ? s.toString().replace(" ", "") : "";
            if (passwordEdit.isFocused() && value.trim().length() > 0) {
                clearPassword.setVisibility(View.VISIBLE);
            } else {
                clearPassword.setVisibility(View.GONE);
            }
            updateNormalLoginButton();
        } else if (s == verifycodeEdit.getEditableText()) {
            removeSpaces(verifycodeEdit, s);
            updateNormalLoginButton();
        } else if (s == phoneEdit.getEditableText()) {
            removeSpaces(phoneEdit, s);
            String value = s != null ? s.toString() : "";
            if (phoneEdit.isFocused() && value.trim().length() > 0) {
                clearPhone.setVisibility(View.VISIBLE);
            } else {
                clearPhone.setVisibility(View.GONE);
            }
            updatePhoneLoginButton();
        } else if (s == phonePasswordEdit.getEditableText()) {
            removeSpaces(phonePasswordEdit, s);
            String value = s != null ? s.toString() : "";
            if (phonePasswordEdit.isFocused() && value.trim().length() > 0) {
                phoneClearPassword.setVisibility(View.VISIBLE);
            } else {
                phoneClearPassword.setVisibility(View.GONE);
            }
            updatePhoneLoginButton();
        } else if (s == phoneVerifycodeEdit.getEditableText()) {
            removeSpaces(phoneVerifycodeEdit, s);
            updatePhoneLoginButton();
        }
    }

    @Override
    protected final void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Handler bound to this activity; onClick posts the locally detected invalid email case to it
     * instead of calling SapiManager.
     */
    Handler handler = new LoginHandler(this);

    /**
     * RegistActivity's answer returns to onActivityResult with request code 1.
     */
    @Override
    protected final void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, RegistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Request codes: 1 is registration, 2 is user name filling, 3 is social sign-in. Each success
     * path ends this activity with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Name and tokens come from FillUnameActivity's extras, while uid, email, auth and
                // weakPass come from the loginResult saved in handleLoginResult. data and its
                // extras are read directly, so the child has to return them with RESULT_OK.
                LoginResponse resultDate = loginResult;
                Bundle extras = data.getExtras();
                String username = extras.getString("username");
                String password = "";
                if (loginType == 1) {
                    password = passwordEdit.getEditableText().toString();
                } else {
                    password = phonePasswordEdit.getEditableText().toString();
                }
                String uid = resultDate.uid;
                String bduss = extras.getString("bduss");
                String email = resultDate.email;
                String ptoken = extras.getString("ptoken");
                String stoken = extras.getString("stoken");
                String auth = resultDate.auth;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("uid", uid);
                bundle.putString("bduss", bduss);
                bundle.putString("email", email);
                bundle.putString("ptoken", ptoken);
                bundle.putString("stoken", stoken);
                bundle.putString("auth", auth);
                bundle.putString("weakpass", "" + resultDate.weakPass);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                LoginResponse resultDate = loginResult;
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                if (loginType == 1) {
                    bundle.putString("password", passwordEdit.getEditableText().toString());
                } else {
                    bundle.putString("password", phonePasswordEdit.getEditableText().toString());
                }
                String uid = resultDate.uid;
                String bduss = resultDate.bduss;
                String email = resultDate.email;
                String ptoken = resultDate.ptoken;
                String stoken = resultDate.stoken;
                String auth = resultDate.auth;
                bundle.putString("uid", uid);
                bundle.putString("bduss", bduss);
                bundle.putString("email", email);
                bundle.putString("ptoken", ptoken);
                bundle.putString("stoken", stoken);
                bundle.putString("auth", auth);
                bundle.putString("weakpass", "" + resultDate.weakPass);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (requestCode == 1) {
            // Registration returns name, password and tokens; uid, email, auth and weakpass are
            // put as null so the caller sees the same keys as after a normal login.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String username = extras.getString("username");
                String password = extras.getString("password");
                String bduss = extras.getString("bduss");
                String ptoken = extras.getString("ptoken");
                String stoken = extras.getString("stoken");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("uid", null);
                bundle.putString("bduss", bduss);
                bundle.putString("email", null);
                bundle.putString("ptoken", ptoken);
                bundle.putString("stoken", stoken);
                bundle.putString("auth", null);
                bundle.putString("weakpass", null);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * super.onClick runs first so the title bar buttons are handled; the view id then picks the
     * action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.normal_login_tab) {
            loginType = 1;
            updateTabSelection();
        } else if (vid == R.id.phone_login_tab) {
            loginType = 2;
            updateTabSelection();
        } else if (vid == R.id.login) {
            String username = usernameEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            String verifycode = verifycodeEdit.getEditableText().toString();
            String token = normalVerifycodeToken;
            // Text containing @ that fails isValidEmail is rejected without a request: a message
            // with what 1, arg1 1 for this form and arg2 1 goes to the handler. Text without @
            // skips the email check.
            if (ValidationUtils.isNotEmpty(username) && username.contains("@")
                    && !ValidationUtils.isValidEmail(username)) {
                handler.sendMessage(handler.obtainMessage(1, 1, 1, null));
            } else {
                // A login already running is cancelled before the new one starts.
                if (loggingIn) {
                    SapiManager.getInstance().cancelRequest();
                }

                normalCallback = new LoginPrimaryCallback(LoginActivity.this, true);
                // The second argument is false here and true in the phone branch. Token and code
                // travel only together: with no stored token both are null, even if a code was
                // typed.
                boolean started = SapiManager.getInstance().login(normalCallback, false,
                        username, password,
                        !ValidationUtils.isNotEmpty(token) ? null : token,
                        !ValidationUtils.isNotEmpty(token) ? null : verifycode);

                // The tip is cleared, rows are reset and the form is locked only if SapiManager
                // reports that the request started.
                if (started) {
                    showMessage(true, false, 0);
                    updateInputBackgrounds(true);
                    setLoginInProgress(true, true);
                }
            }
        } else if (vid == R.id.phone_login) {
            String username = phoneEdit.getEditableText().toString();
            String password = phonePasswordEdit.getEditableText().toString();
            String verifycode = phoneVerifycodeEdit.getEditableText().toString();
            String token = phoneVerifycodeToken;
            if (ValidationUtils.isNotEmpty(username) && username.contains("@")
                    && !ValidationUtils.isValidEmail(username)) {
                // Same local rejection as the normal form, but arg1 is 0 to mark the phone form.
                handler.sendMessage(handler.obtainMessage(1, 0, 1, null));
            } else {
                if (loggingIn) {
                    SapiManager.getInstance().cancelRequest();
                }

                // The phone request also stores its callback in normalCallback, replacing any
                // normal-form callback.
                normalCallback = new LoginPrimaryCallback(LoginActivity.this, false);
                boolean started = SapiManager.getInstance().login(normalCallback, true,
                        username, password,
                        !ValidationUtils.isNotEmpty(token) ? null : token,
                        !ValidationUtils.isNotEmpty(token) ? null : verifycode);

                if (started) {
                    showMessage(false, false, 0);
                    updateInputBackgrounds(false);
                    setLoginInProgress(false, true);

                    phoneEdit.clearFocus();
                    phonePasswordEdit.clearFocus();
                    phoneVerifycodeEdit.clearFocus();
                }
            }
        } else if (vid == R.id.clear_password) {
            passwordEdit.setText("");
        } else if (vid == R.id.phone_clear_password) {
            phonePasswordEdit.setText("");
        } else if (vid == R.id.clear_username) {
            usernameEdit.setText("");
        } else if (vid == R.id.clear_phone) {
            phoneEdit.setText("");
        } else if (vid == R.id.change_verifycode) {
            // Passes the stored token, which stays null until the server has asked for a code.
            refreshVerifycode(true, normalVerifycodeToken);
        } else if (vid == R.id.phone_change_verifycode) {
            refreshVerifycode(false, phoneVerifycodeToken);
        } else if (vid == R.id.forget_password || vid == R.id.phone_forget_password) {
            // Both forms share one reset screen, which receives the page address in the "url"
            // extra.
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            intent.putExtra("url", "http://wappass.baidu.com/passport/getpass?adapter=apps");
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tips are hidden and their margins restored as the activity is destroyed.
        showMessage(true, false, 0);
        showMessage(false, false, 0);
    }

    /**
     * Clear buttons follow focus: shown on gaining focus when the field has text, hidden on losing
     * it. The normal form hides with GONE and the phone form with INVISIBLE, which keeps the
     * button's space. Unlike afterTextChanged, text made only of spaces counts as text here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vid = v.getId();
        if (vid == R.id.username) {
            if (hasFocus) {
                String value = usernameEdit.getEditableText() != null ? usernameEdit
                        .getEditableText().toString() : "";
                clearUsername.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearUsername.setVisibility(View.GONE);
            }
        } else if (vid == R.id.password) {
            if (hasFocus) {
                String value = passwordEdit.getEditableText() != null ? passwordEdit
                        .getEditableText().toString() : "";
                clearPassword.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearPassword.setVisibility(View.GONE);
            }
        } else if (vid == R.id.phone) {
            if (hasFocus) {
                String value = phoneEdit.getEditableText() != null ? phoneEdit
                        .getEditableText().toString() : "";
                clearPhone.setVisibility(value.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                clearPhone.setVisibility(View.INVISIBLE);
            }
        } else if (vid == R.id.phone_password) {
            if (hasFocus) {
                String value = phonePasswordEdit.getEditableText() != null ? phonePasswordEdit
                        .getEditableText().toString() : "";
                phoneClearPassword
                        .setVisibility(value.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                phoneClearPassword.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both grids share this listener and the same list, so the position alone picks the sign-in
     * type; the result returns to onActivityResult with request code 3.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(this, SocialLoginAcitivity.class);
        switch(position) {
            case 0:
                intent.putExtra("sapi_social_type", LoginType.SINA_WEIBO.getValue());
                break;
            case 1:
                intent.putExtra("sapi_social_type", LoginType.RENREN.getValue());
                break;
            case 2:
                intent.putExtra("sapi_social_type", LoginType.QQ.getValue());
                break;
            // Any position past the three items maps to LoginType.UNKNOWN.
            default:
                intent.putExtra("sapi_social_type", LoginType.UNKNOWN.getValue());
                break;
        }
        startActivityForResult(intent, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a login or a verify code fetch cancels the request and unlocks the form
        // picked by loginType instead of leaving; returning true consumes the key. Otherwise back
        // follows the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loggingIn || verifyLoadingShowing) {
                SapiManager.getInstance().cancelRequest();
                setLoginInProgress(loginType == 1, false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
