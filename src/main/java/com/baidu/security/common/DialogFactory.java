/*
 * Builds dialogs through static overloads that fill in defaults for whatever the caller leaves
 * out. Every other ConfirmDialog overload calls the eleven-argument createDialog, passing null for
 * omitted button text, listeners, icon, view or cancel listener, and true for isCancellable. That
 * method hands the values to the ConfirmDialog constructor in the constructor's own order. Loading
 * dialogs get an optional title and cancel listener on top of their message, and choice dialogs
 * are refused for an empty item list.
 */
package com.baidu.security.common;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class DialogFactory {
    /**
     * The ConfirmDialog constructor takes view and isCancellable before onCancel and icon, so the
     * argument order here deliberately differs from this method's parameter order.
     */
    public static ConfirmDialog createDialog(Context activty,
            String title, String message, String textPositive,
            OnClickListener onPositiveClick, String textNeutral,
            OnClickListener onNeutralClick, Drawable icon, View view,
            OnCancelListener onCancel, boolean isCancellable) {
        return new ConfirmDialog(activty, title, message, textPositive,
                onPositiveClick, textNeutral, onNeutralClick, view,
                isCancellable, onCancel, icon);
    }

    public static ConfirmDialog createDialog(Context srcActivity,
            String title, String message, String textPositive,
            OnClickListener onPositiveClick) {
        // One button only: no neutral button, icon, view or cancel listener, and no message-less
        // layout.
        return createDialog(srcActivity, title, message, textPositive,
                onPositiveClick, null, null, null, null, null, true);
    }

    public static ConfirmDialog createDialog(Context srcActivity,
            String title, String message, String textPositive,
            OnClickListener onPositiveClick, String textNeutral,
            OnClickListener onNeutralClick) {
        // Two buttons with a message, but no icon, view or cancel listener.
        return createDialog(srcActivity, title, message, textPositive,
                onPositiveClick, textNeutral, onNeutralClick,
                null, null, null, true);
    }
    
    
    public static ConfirmDialog createDialog(Context srcActivity,
            String title, String message, String textPositive,
            OnClickListener onPositiveClick, String textNeutral,
            OnClickListener onNeutralClick, OnCancelListener onCancel, Drawable icon) {
        // The signature lists onCancel before icon, while the forwarded call passes icon first to
        // match the full overload.
        return createDialog(srcActivity, title, message, textPositive,
                onPositiveClick, textNeutral, onNeutralClick,
                icon, null, onCancel, true);
    }
    
    public static ConfirmDialog createDialog(Context activity,
            String title, String textPositive,
            OnClickListener onPositiveClick, String textNeutral,
            OnClickListener onNeutralClick, View view) {
        // Passes a null message, so the given view is the dialog body.
        return createDialog(activity, title, null, textPositive,
                onPositiveClick, textNeutral, onNeutralClick,
                null, view, null, true);
    }
    
    public static ConfirmDialog createDialog(Context srcActivity, String title, String pos,
            OnClickListener posListener, String neu, OnClickListener neListener,
            Drawable icon, View view) {
        // This overload and the next differ only in their last parameter type (View or String), so
        // a literal null there would not compile as ambiguous; cast it.
        return createDialog(srcActivity, title, null, pos, posListener, neu, neListener, 
                icon, view, null, true);
    }

    public static ConfirmDialog createDialog(Context srcActivity, String title, String pos,
            OnClickListener posListener, String neu, OnClickListener neListener,
            Drawable icon, String message) {
        return createDialog(srcActivity, title, message, pos, posListener, neu, neListener, 
                icon, null, null, true);
    }

    public static ConfirmDialog createDialog(Context activity, String title, String textPositive,
            OnClickListener onPositiveClick, View view) {
        // Single button with a custom view and no message.
        return createDialog(activity, title, null, textPositive, onPositiveClick, 
                null, null,
                null, view, null, true);
    }

    public static LoadingDialog createTitledDialog(Context activity, String title,
            String message) {
        // The constructor takes only the message; a null or empty title is skipped, so the
        // dialog's title is left unset.
        LoadingDialog dialog = new LoadingDialog(activity, message);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    public static LoadingDialog createTitledDialog(Context activity, String title,
            String message, OnCancelListener onCanceListener) {
        LoadingDialog dialog = createTitledDialog(activity,title, message);
        // A null listener is skipped instead of being set.
        if (onCanceListener != null) {
            dialog.setOnCancelListener(onCanceListener);
        }
        return dialog;
    }

    
    public static ListChoiceDialog createChoiceDialog(final Context context,
            int titleResId, String[] items, OnClickListener listener, int checked) {
        // Callers must check for null, which is returned for a null or empty item array; otherwise
        // checked is passed on as given.
        if (items == null || items.length == 0) {
            return null;
        }
        return new ListChoiceDialog(context, titleResId, items, listener, true, checked);
    }
}
