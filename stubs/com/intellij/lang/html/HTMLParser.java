// Stand-in for the host's class: parses HTML into a document of tags (with attributes) and text;
// void elements and tags left open end where their parent ends.
package com.intellij.lang.html;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class HTMLParser implements PsiParser {
  private static final Set<String> VOID_ELEMENTS =
    new HashSet<String>(Arrays.asList("area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "wbr"));

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    PsiBuilder.Marker document = builder.mark();
    parseContent(builder, new ArrayDeque<String>());
    document.done(XmlElementType.XML_DOCUMENT);
    file.done(root);
    return builder.getTreeBuilt();
  }

  /** Content up to the end tag of an open tag (left for that tag), or the end. */
  private static void parseContent(PsiBuilder builder, Deque<String> openTags) {
    while (!builder.eof()) {
      IElementType type = builder.getTokenType();
      // Starting a tag never closes an open one here, so an li inside an open li nests; the
      // platform's HTML parsing closes such optional end tags.
      if (type == XmlElementType.XML_START_TAG_START) {
        parseTag(builder, openTags);
      }
      else if (type == XmlElementType.XML_END_TAG_START) {
        if (openTags.contains(endTagName(builder))) return;
        PsiBuilder.Marker error = builder.mark();
        while (!builder.eof() && builder.getTokenType() != XmlElementType.XML_TAG_END) builder.advanceLexer();
        builder.advanceLexer();
        error.error("Closing tag matches nothing");
      }
      else if (type == XmlElementType.XML_DATA_CHARACTERS) {
        PsiBuilder.Marker text = builder.mark();
        while (builder.getTokenType() == XmlElementType.XML_DATA_CHARACTERS) builder.advanceLexer();
        text.done(XmlElementType.XML_TEXT);
      }
      else {
        // Other tokens, a doctype's among them, stay loose leaves of the enclosing node; the
        // platform's parser gives a doctype its own element.
        builder.advanceLexer();
      }
    }
  }

  private static String endTagName(PsiBuilder builder) {
    PsiBuilder.Marker lookAhead = builder.mark();
    builder.advanceLexer();
    String name = builder.getTokenType() == XmlElementType.XML_NAME ? builder.getTokenText().toLowerCase() : "";
    lookAhead.rollbackTo();
    return name;
  }

  private static void parseTag(PsiBuilder builder, Deque<String> openTags) {
    PsiBuilder.Marker tag = builder.mark();
    builder.advanceLexer();
    String name = builder.getTokenType() == XmlElementType.XML_NAME ? builder.getTokenText().toLowerCase() : "";
    if (!name.isEmpty()) builder.advanceLexer();
    while (builder.getTokenType() == XmlElementType.XML_NAME) {
      PsiBuilder.Marker attribute = builder.mark();
      builder.advanceLexer();
      if (builder.getTokenType() == XmlElementType.XML_EQ) {
        builder.advanceLexer();
        PsiBuilder.Marker value = builder.mark();
        if (builder.getTokenType() == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER) builder.advanceLexer();
        while (builder.getTokenType() == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN) builder.advanceLexer();
        if (builder.getTokenType() == XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER) builder.advanceLexer();
        value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
      }
      attribute.done(XmlElementType.XML_ATTRIBUTE);
    }
    if (builder.getTokenType() == XmlElementType.XML_EMPTY_ELEMENT_END) {
      builder.advanceLexer();
    }
    else if (builder.getTokenType() == XmlElementType.XML_TAG_END) {
      builder.advanceLexer();
      if (!VOID_ELEMENTS.contains(name)) {
        openTags.push(name);
        parseContent(builder, openTags);
        openTags.pop();
        if (builder.getTokenType() == XmlElementType.XML_END_TAG_START && name.equals(endTagName(builder))) {
          builder.advanceLexer();
          builder.advanceLexer();
          if (builder.getTokenType() == XmlElementType.XML_TAG_END) builder.advanceLexer();
        }
      }
    }
    else {
      builder.error("'>' expected");
    }
    tag.done(XmlElementType.HTML_TAG);
  }
}
