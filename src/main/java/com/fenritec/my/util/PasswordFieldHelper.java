/*
 * Sets up an EditText as a masked password field, and detects devices whose brand or manufacturer
 * contains "vivo" or "iqoo". Masking comes from the transformation method, while the input type
 * only turns off suggestions.
 */
package com.fenritec.my.util;

import android.os.Build;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public final class PasswordFieldHelper {
  private static final int IME_OPTIONS =
      EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;

  private PasswordFieldHelper() {}

  public static void configure(EditText editText, int actionId) {
    editText.setInputType(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    // The caller's action id is OR-ed with the flags that stop extracted and fullscreen editing,
    // so it should be an IME action value rather than a flag set.
    editText.setImeOptions(actionId | IME_OPTIONS);
    // setImportantForAutofill exists only from API 26, so older releases skip the autofill
    // opt-out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
  }

  public static boolean isVivoFamilyDevice() {
    // A null BRAND or MANUFACTURER becomes an empty string, which matches neither token, so the
    // check returns false rather than throwing.
    String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    return brand.contains("vivo")
        || brand.contains("iqoo")
        || manufacturer.contains("vivo")
        || manufacturer.contains("iqoo");
  }
}
