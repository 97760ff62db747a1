/*
 * Describes the Django/Jinja2 template entry on the color settings page. This covers the named
 * color keys users can edit, the preview demo text and the highlighter that colors it. The preview
 * highlighter is looked up for the template file type with no project and no file. The additional
 * tag map is filled once in the static block and lets demo text wrapped in a "comment" tag take
 * the comment color key.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.util.containers.HashMap;
import com.jetbrains.django.lang.template.DjangoTemplateFileType;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DjangoTemplateColorsPage implements ColorSettingsPage {
  /**
   * Each entry pairs the label shown in settings with the color key it edits.
   */
  private static final AttributesDescriptor[] attributeDescriptors =
    new AttributesDescriptor[]{
      new AttributesDescriptor("Keyword", DjangoTemplateHighlighterColors.DJANGO_KEYWORD),
      new AttributesDescriptor("String", DjangoTemplateHighlighterColors.DJANGO_STRING_LITERAL),
      new AttributesDescriptor("Tag", DjangoTemplateHighlighterColors.DJANGO_TAG_START_END),
      new AttributesDescriptor("Tag Name", DjangoTemplateHighlighterColors.DJANGO_TAG_NAME),
      new AttributesDescriptor("Comment", DjangoTemplateHighlighterColors.DJANGO_COMMENT),
      new AttributesDescriptor("Number", DjangoTemplateHighlighterColors.DJANGO_NUMBER),
      new AttributesDescriptor("Identifier", DjangoTemplateHighlighterColors.DJANGO_ID),
      new AttributesDescriptor("Filter", DjangoTemplateHighlighterColors.DJANGO_FILTER),
    };

  @NonNls
  private static final HashMap<String, TextAttributesKey> tagToDescriptorMap = new HashMap<String, TextAttributesKey>();

  @NotNull
  public String getDisplayName() {
    return "Django/Jinja2 Template";
  }

  public Icon getIcon() {
    return DjangoTemplateFileType.INSTANCE.getIcon();
  }

  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    return attributeDescriptors;
  }

  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    return ColorDescriptor.EMPTY_ARRAY;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    final SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(DjangoTemplateFileType.INSTANCE, null, null);
    // Relies on a highlighter being registered for the template file type, and the assert checks
    // this only when assertions are enabled.
    assert highlighter != null;
    return highlighter;
  }

  @NotNull
  public String getDemoText() {
    // The preview sample contains a comment, block tags with their end tags, quoted and unquoted
    // cycle values, a range and a filter chain.
    return "{# Django Template Syntax HighLighting Demo #}\n{% for o in 1..10 %}\n    <tr class=\"{% cycle 'row1' 'row2' row3 %}\">\n        ...\n    </tr>\n{% endfor %}{% filter force_escape|lower %}\n    This text will be HTML-escaped, and will appear in all lowercase.\n{% endfilter %}";
  }

  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return tagToDescriptorMap;
  }

  static {
    // The only extra tag mapping, filled once when the class loads.
    tagToDescriptorMap.put("comment", DjangoTemplateHighlighterColors.DJANGO_COMMENT);
  }
}
