// Stand-in for the host's class: parts of a tag's text.
package com.intellij.xml.util;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlTagUtil {
  /** From the tag's start to the end of its start tag. */
  @Nullable
  public static TextRange getStartTagRange(@NotNull XmlTag tag) {
    ASTNode end = tag.getNode().findChildByType(XmlTokenType.XML_TAG_END);
    if (end == null) end = tag.getNode().findChildByType(XmlTokenType.XML_EMPTY_ELEMENT_END);
    return end == null ? null : new TextRange(tag.getTextRange().getStartOffset(), end.getTextRange().getEndOffset());
  }

  /** From the start of the end tag to the tag's end. */
  @Nullable
  public static TextRange getEndTagRange(@NotNull XmlTag tag) {
    ASTNode start = tag.getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
    return start == null ? null : new TextRange(start.getStartOffset(), tag.getTextRange().getEndOffset());
  }
}
