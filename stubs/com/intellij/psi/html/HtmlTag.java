// Stand-in for the host's interface: a tag of HTML.
package com.intellij.psi.html;

import com.intellij.psi.xml.XmlTag;

public interface HtmlTag extends XmlTag {
}
