/*
 * Completes TAL, METAL and i18n attribute names and the "<?python" directive in Chameleon
 * templates. The file is read through two trees, Chameleon and XML, at the character before the
 * caret. The enclosing tag or attribute is taken from the XML tree, or otherwise from the
 * Chameleon token's neighbours. Attribute names are offered only when that context is a tag or an
 * attribute. The directive is offered in plain template text that the XML tree sees as text, as a
 * processing-instruction target, or not at all. Both kinds of item go through a prefix matcher
 * built by scanning the raw file text backwards.
 */
package com.jetbrains.pyramid.templates.completion;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.XmlAttributeInsertHandler;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlTokenType;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.file.ChameleonFileViewProvider;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonAttribute;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ChameleonNamespaceCompletionContributor extends CompletionContributor {
  /**
   * Fixed attribute names offered inside tags. This is a HashSet, so the order in which they are
   * added to the result is unspecified.
   */
  public static final Set<String> PREDEFINED = Sets.newHashSet();
  static {
    PREDEFINED.add("tal:define");
    PREDEFINED.add("tal:switch");
    PREDEFINED.add("tal:condition");
    PREDEFINED.add("tal:repeat");
    PREDEFINED.add("tal:case");
    PREDEFINED.add("tal:content");
    PREDEFINED.add("tal:replace");
    PREDEFINED.add("tal:omit-tag");
    PREDEFINED.add("tal:attributes");
    PREDEFINED.add("tal:on-error");

    PREDEFINED.add("metal:define-macro");
    PREDEFINED.add("metal:use-macro");
    PREDEFINED.add("metal:extend-macro");
    PREDEFINED.add("metal:define-slot");
    PREDEFINED.add("metal:fill-slot");

    PREDEFINED.add("i18n:translate");
    PREDEFINED.add("i18n:domain");
    PREDEFINED.add("i18n:source");
    PREDEFINED.add("i18n:target");
    PREDEFINED.add("i18n:name");
    PREDEFINED.add("i18n:attributes");
    PREDEFINED.add("i18n:data");
  }

  private static final int DEFAULT_PRIORITY = 1;


  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile psiFile = parameters.getOriginalFile();
    FileViewProvider viewProvider = psiFile.getViewProvider();
    if (viewProvider instanceof ChameleonFileViewProvider) {
      // Both lookups use the character before the caret, one in the Chameleon tree and one in the
      // XML tree of the same file.
      PsiElement element = viewProvider.findElementAt(parameters.getOffset() - 1, ChameleonLanguage.class);
      PsiElement xmlElement = viewProvider.findElementAt(parameters.getOffset() - 1, XMLLanguage.class);

      // The nearest enclosing XML attribute, XML tag or Chameleon attribute decides whether
      // attribute names fit here.
      PsiElement xmlParent = PsiTreeUtil.getParentOfType(xmlElement, XmlAttribute.class, XmlTag.class, ChameleonAttribute.class);

      // The prefix may contain ':', '-', '?' and '<', so typing "tal:de" or "<?py" filters against
      // whole entries.
      final CompletionResultSet resultWithPrefix = result.withPrefixMatcher(getPrefixAt(parameters.getOffset(), psiFile));

      // The directive is only offered outside Chameleon expressions. It also needs the XML side to
      // have no element here, or to be in text content, or to be at a processing-instruction
      // target.
      if (element == null || element.getNode().getElementType() == ChameleonTokenTypes.TEMPLATE_CHARACTERS) {
        if (xmlElement == null || xmlElement.getParent() instanceof XmlText || (xmlElement.getNode().getElementType() == XmlTokenType.XML_PI_TARGET)) {
          addPythonDirective(resultWithPrefix);
        }
      }

      if (element != null) {
        IElementType elementType = element.getNode().getElementType();
        // If the XML tree gave no enclosing tag or attribute, the context falls back to the
        // Chameleon tree. For raw template characters that means the previous sibling, otherwise
        // the token's parent.
        if (xmlParent == null) {
          if (elementType == ChameleonTokenTypes.TEMPLATE_CHARACTERS) {
            xmlParent = element.getPrevSibling();
          } else {
            xmlParent = element.getParent();
          }
        }
      }

      if (xmlParent == null) return;

      // Attribute names make sense only inside a tag or an attribute. Any other context gets no
      // attribute entries.
      if (!(xmlParent instanceof XmlTag ||
            xmlParent instanceof XmlAttribute ||
            xmlParent instanceof ChameleonAttribute)) {
        return;
      }

      // All names are added, and the prefix matcher drops those that don't match.
      for (String name : PREDEFINED) {
        resultWithPrefix.addElement(PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create(name).withInsertHandler(new XmlAttributeInsertHandler()), DEFAULT_PRIORITY));
      }
    }
  }

  private static void addPythonDirective(CompletionResultSet resultWithPrefix) {
    resultWithPrefix.addElement(PrioritizedLookupElement.withPriority(
            LookupElementBuilder.create("<?python"), DEFAULT_PRIORITY));
  }

  /**
   * Walks backwards from the character before the caret over letters, digits and ':', '-', '?',
   * '<'. It stops at the first other character or at the start of the file. For example, with
   * "<div tal:de" and the caret at the end, it collects "e", "d", ":", "l", "a", "t", stops at the
   * space and returns "tal:de". An offset of 0 gives "".
   */
  private static String getPrefixAt(int offset, PsiFile file) {
    offset--;
    String fileText = file.getText();
    StringBuilder prefixBuilder = new StringBuilder();
    while (offset >= 0
           && (fileText.charAt(offset) == ':'
               || fileText.charAt(offset) == '-'
               || fileText.charAt(offset) == '?'
               || fileText.charAt(offset) == '<'
               || Character.isLetterOrDigit(fileText.charAt(offset)))) {

      // Prepending keeps the characters in file order while scanning backwards.
      prefixBuilder.insert(0, fileText.charAt(offset));
      offset--;
    }
    return prefixBuilder.toString();
  }


}
