package com.cytavel.gifttalk.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for an editor and hides it again when the editor loses focus.
 */
public final class SoftKeyboardHelper {

    private SoftKeyboardHelper() {
    }

    /**
     * Focuses the editor, shows the keyboard for it, and hides the keyboard when it loses focus.
     */
    public static void setFocusShowSoftInputAndHideIfLostFocus(EditText editor) {
        editor.requestFocus();
        showAndHideIfLostFocus(editor);
    }

    /**
     * Shows the keyboard for the (already focused) editor and hides it when the editor loses focus.
     */
    public static void showAndHideIfLostFocus(EditText editor) {
        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hide((EditText) v);
                }
            }
        });
        getInputMethodManager(editor).showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(EditText editor) {
        getInputMethodManager(editor).hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
