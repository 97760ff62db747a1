// Stand-in for the host's class: the HTML language, a kind of XML.
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLLanguage;

public class HTMLLanguage extends XMLLanguage {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() {
    super("HTML");
  }
}
