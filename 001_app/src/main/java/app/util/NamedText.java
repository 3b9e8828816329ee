/*
 * Holds a text value. The constructor sets it and rejects null, while error(String) replaces it
 * without a null check.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

public abstract class NamedText implements Logger3 {
  private static final String keyName = StringDecryptor.decrypt("");

  private static final String keyLabel = StringDecryptor.decrypt("");

  protected String text;

  protected NamedText(String type) {
    if (type == null) {
      throw new NullPointerException(StringDecryptor.decrypt(""));
    }
    this.text = type;
  }

  @Override
  public void error(String type) {
    this.text = type;
  }

}
