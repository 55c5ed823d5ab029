package com.fensalix.bfolders.autologin;

import com.fensalix.bfolders.base.BaseUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the auto-login script from the bundled "script.js" resource. Every occurrence of each
 * placeholder token is replaced by the value, escaped for a quoted JavaScript string.
 */
public class AutoLogin {

  public static String buildScript(CharSequence userName, CharSequence password) {
    InputStream in = AutoLogin.class.getResourceAsStream("script.js");
    String js;
    try {
      // A read failure is rethrown as an Error, so callers never get a checked exception.
      js = BaseUtils.readAll(in);
    } catch (IOException e) {
      throw new Error(e);
    }
    js = js.replace("uuuu", escape(userName));
    js = js.replace("pppp", escape(password));
    return js;
  }

  private static String escape(CharSequence s) {
    return s.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("\n", "\\n").replace("\r", "\\r");
  }
}
