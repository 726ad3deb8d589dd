/*
 * Edit text that hides the soft keyboard when the back key arrives before the input method handles
 * it. onKeyPreIme returns false, so the key still continues through normal dispatch after the
 * keyboard is hidden. Other keys are only logged.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import logging.Logger;

public class IMEEditText extends AppCompatEditText {
  public IMEEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    Logger.log("IMEEditText", "onKeyPreIme()");

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
      }
    }

    return false;
  }
}
