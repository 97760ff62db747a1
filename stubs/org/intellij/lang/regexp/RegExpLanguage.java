// Stand-in for the host's class: the language of regular expressions.
package org.intellij.lang.regexp;

import com.intellij.lang.Language;

public class RegExpLanguage extends Language {
  public static final RegExpLanguage INSTANCE = new RegExpLanguage();

  private RegExpLanguage() {
    super("RegExp");
  }


  protected RegExpLanguage(Language baseLanguage, String id) {
    super(baseLanguage, id);
  }
}
