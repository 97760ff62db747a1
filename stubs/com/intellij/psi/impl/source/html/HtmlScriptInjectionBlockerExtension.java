// Stand-in for the host's class: keeps languages out of script tags; here none.
package com.intellij.psi.impl.source.html;

import com.intellij.lang.Language;
import com.intellij.psi.xml.XmlTag;

public class HtmlScriptInjectionBlockerExtension {
  public static boolean isInjectionBlocked(XmlTag xmlTag, Language language) {
    return false;
  }
}
