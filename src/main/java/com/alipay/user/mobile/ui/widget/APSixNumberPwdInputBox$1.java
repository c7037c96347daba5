/*
 * Handles a tap on the six-digit password box. After the throttle check, it tells the safe input
 * whether it holds exactly six characters, moves focus to that input, and shows the secure
 * keyboard unless focusing fails or the input opens the keyboard by itself.
 */
package com.alipay.user.mobile.ui.widget;

import android.view.View;

import com.alipay.user.mobile.ui.widget.keyboard.APSafeEditText;
import com.cytavel.atlas.utils.ClickThrottle;

class APSixNumberPwdInputBox$1
  implements View.OnClickListener
{
  final APSixNumberPwdInputBox box;
  private final ClickThrottle doubleTap;

  APSixNumberPwdInputBox$1(APSixNumberPwdInputBox box)
  {
    this.box = box;
    this.doubleTap = new ClickThrottle();
  }

  @Override
  public void onClick(View view)
  {
    if (!this.doubleTap.isNotDoubleTap())
      return;
    // The cast requires the box's editText to be an APSafeEditText.
    APSafeEditText safeEditText = (APSafeEditText) this.box.editText;
    // Passes true only at exactly six characters: "12345" gives false and "123456" gives true.
    safeEditText.setOnShowEnableOk(safeEditText.getSafeText().toString().length() == 6);
    View focusedChild = this.box.getFocusedChild();
    if (focusedChild != null)
    {
      // Move focus to the input first; only show the keyboard once it holds focus
      if (!focusedChild.equals(safeEditText))
      {
        safeEditText.requestFocus();
        // If the input did not take focus, the keyboard is not shown.
        if (!safeEditText.isFocused())
          return;
      }
    }
    else
    {
      this.box.editText.requestFocus();
      if (!safeEditText.isFocused())
        return;
      // The input opens the keyboard by itself on focus
      if (safeEditText.isAutoShowSafeKeyboard())
        return;
    }
    safeEditText.showSafeKeyboard();
  }
}
