// Stand-in for the host's class: puts script languages into HTML script tags; here none.
package com.intellij.psi.impl.source.html;

import com.intellij.lang.Language;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public class HtmlScriptLanguageInjector {
  @Nullable
  public static Language getScriptLanguageToInject(XmlTag xmlTag) {
    return null;
  }
}
