/*
 * Supplies basic code completion for Mako templates through three providers registered in the
 * constructor, each bound to a PSI pattern. At a tag name with no colon before it, the first
 * provider offers one of two things. Right after an end-tag start it offers the name of the
 * enclosing block, and otherwise it offers predefined tags, default namespaces and the file's
 * declared namespaces. A tag name right after a colon gets function names, and a comment token
 * gets a closing doc tag. Two helpers scan the raw file text backwards from the caret to build the
 * prefix that candidates are matched against.
 */
package com.jetbrains.mako.editor;

import com.intellij.codeInsight.completion.AutoCompletionContext;
import com.intellij.codeInsight.completion.AutoCompletionDecision;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.jetbrains.mako.MakoNames;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.MakoUtil;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoTag;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MakoCompletionContributor extends CompletionContributor {
  /**
   * Matches tag names not directly preceded by a colon, so together with FUNCTION_PATTERN every
   * tag-name position falls to exactly one of the two providers.
   */
  public static final PsiElementPattern.Capture<PsiElement> TAG_PATTERN = PlatformPatterns
      .psiElement()
      .withElementType(MakoTokenTypes.MAKO_TAG_NAME)
      .andNot(PlatformPatterns.psiElement().afterLeaf(PlatformPatterns.psiElement(MakoTokenTypes.MAKO_COLON)));
  public static final PsiElementPattern.Capture<PsiElement> FUNCTION_PATTERN = PlatformPatterns
      .psiElement()
      .withElementType(MakoTokenTypes.MAKO_TAG_NAME)
      .afterLeaf(PlatformPatterns.psiElement(MakoTokenTypes.MAKO_COLON));
  /**
   * Matches every comment token; the doc provider itself decides whether to offer anything.
   */
  public static final PsiElementPattern.Capture<PsiElement> DOC_COMMENT = PlatformPatterns
      .psiElement()
      .withElementType(MakoTokenTypes.COMMENT);

  public MakoCompletionContributor() {
    extend(CompletionType.BASIC, TAG_PATTERN, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters,
                                    ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
        final PsiElement current = parameters.getPosition();
        PsiElement prev = current.getPrevSibling();

        // A previous sibling of the end-tag start kind means a closing tag is being typed, so only
        // the enclosing block's name is offered, and the return below skips the general list.
        if (prev != null && prev.getNode().getElementType() == MakoTokenTypes.MAKO_END_TAG_START) {
          PsiElement parent = PsiTreeUtil.getParentOfType(current, new Class[]{MakoTagBlock.class, MakoTag.class});

          parent = parent == null ? current.getParent() : parent;
          // When no tag or block ancestor exists, this walks back through earlier siblings of the
          // caret's parent; reaching a file or null leaves no name, and nothing is offered.
          while (parent != null && !(parent instanceof PsiFile) && !(parent instanceof MakoTagBlock) && !(parent instanceof MakoTag)) {
            parent = parent.getPrevSibling();
          }
          String name = null;

          // Functions always close with the fixed name "def", while calls use their qualified
          // name; these cases are tested before the generic tag branch so they take priority.
          if (parent instanceof MakoFunction) { // Add </%def or </%call tags
            name = "def";
          } else if (parent instanceof MakoCall) {
            name = ((MakoCall)parent).getQualifiedName();
          } else if (parent instanceof MakoTag || parent instanceof MakoTagBlock) {
            // The cast relies on tags and blocks implementing NavigatablePsiElement; a null name
            // adds no candidate.
            name = ((NavigatablePsiElement)parent).getName();
          }

          if (name != null) {
            result.addElement(LookupElementBuilder.create(name)
          .withInsertHandler(new InsertHandler<LookupElement>() {
          @Override
          public void handleInsert(InsertionContext context, LookupElement item) {
            final CaretModel caretModel = context.getEditor().getCaretModel();
            final Document document = context.getDocument();
            final int offset = caretModel.getOffset();

            // Appends ">" at the caret, which sits after the inserted name, and moves past it. For
            // example, choosing "def" after "</%" yields "</%def>" with the caret after the
            // bracket.
            document.insertString(offset, ">");
            caretModel.moveToOffset(offset + 1);
          }
        }));
          }
          return;
        }
        PsiFile file = current.getContainingFile();

        for(String tagName : MakoNames.PREDEFINED_TAGS) { // Predefined tags
          result.addElement(LookupElementBuilder.create(tagName).withIcon(PlatformIcons.XML_TAG_ICON));
        }

        for(String namespaceName : MakoUtil.getDefaultNamespaces()) { // Default namespaces
          result.addElement(LookupElementBuilder.create(namespaceName));
        }
        // Only direct children of the file are collected, and null is returned when there are
        // none, hence the check.
        MakoNamespace[] namespaces = PsiTreeUtil.getChildrenOfType(file, MakoNamespace.class);

        if (namespaces != null) { // Namespaces declared in the file
          for(MakoNamespace entry : namespaces) {
            final String name = entry.getName();

            if (name != null)
              result.addElement(LookupElementBuilder.create(name));
          }
        }
      }
    });
    extend(CompletionType.BASIC, DOC_COMMENT, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters,
                                    ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
        final PsiElement current = parameters.getPosition();

        // The candidate is skipped once the comment already ends with the closing tag. The
        // tag-style prefix lets partial input such as "</%d" match it.
        if (!current.getText().endsWith("</%doc>")) {
          result.withPrefixMatcher(getTagPrefix(parameters.getOffset(), current.getContainingFile()))
              .addElement(LookupElementBuilder.create("</%doc>"));
        }
      }
    });
    extend(CompletionType.BASIC, FUNCTION_PATTERN, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters,
                                    ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
        final PsiElement current = parameters.getPosition();
        PsiFile file = current.getContainingFile();
        final CompletionResultSet resultSet =
            result.withPrefixMatcher(getWordPrefix(parameters.getOffset(), file));
        ASTNode node = current.getNode();
        // The AST is expected to read object, colon, name, as in "self:fo"; any other shape
        // returns with no candidates.
        ASTNode colon = node.getTreePrev();

        if (colon == null || colon.getElementType() != MakoTokenTypes.MAKO_COLON)
          return;

        ASTNode object = colon.getTreePrev();

        if (object == null)
          return;
        // For "self" and "local", the locally available function names are added, skipping blank
        // keys.
        if ("self".equals(object.getText()) || "local".equals(object.getText())) { // Self children
          final Map<String, ?> map = MakoUtil.getAvailableLocalFunctions(current);

          for(String name : map.keySet()) {
            if (!StringUtil.isEmptyOrSpaces(name))
            resultSet.addElement(LookupElementBuilder.create(name).withIcon(PlatformIcons.METHOD_ICON));
          }
        }
        // Import mapping
        final Map<String, ?> map = MakoUtil.getAvailableImportedFunctions(current, true);

        for(String name : map.keySet()) {
          // Keys are split on colons, and only entries whose first part equals the object text
          // count. For example, key "ns:render" with object "ns" offers "render", and only the
          // second part is used.
          String[] parts = name.split(":");

          if (parts.length > 1 && parts[0].equals(object.getText())) {
            if (!StringUtil.isEmptyOrSpaces(parts[1]))
            resultSet.addElement(LookupElementBuilder.create(parts[1]).withIcon(PlatformIcons.METHOD_ICON));
          }
        }
      }
    });
  }

  /**
   * Starts at the character before the caret and prepends letters and digits until another
   * character is met. For example, for "self:fo" with the caret at 7, it reads 'o' and 'f', stops
   * at ':', and returns "fo".
   */
  private static String getWordPrefix(int offset, PsiFile file) {
    if (offset > 0)
      offset--;

    final String text = file.getText();
    final StringBuilder sb = new StringBuilder();

    while(offset > 0 && Character.isLetterOrDigit(text.charAt(offset))) {
      sb.insert(0, text.charAt(offset));
      offset--;
    }
    return sb.toString();
  }
  /**
   * Like getWordPrefix, but '<', '/' and '%' also extend the prefix. For example, text ending
   * "x</%d" with the caret after 'd' yields "</%d".
   */
  private static String getTagPrefix(int offset, PsiFile file) {
    if (offset > 0)
      offset--;

    final String text = file.getText();
    final StringBuilder sb = new StringBuilder();

    while(offset > 0 && (Character.isLetterOrDigit(text.charAt(offset)) || text.charAt(offset) == '<' || text.charAt(offset) == '/' || text.charAt(offset) == '%')) {
      sb.insert(0, text.charAt(offset));
      offset--;
    }
    return sb.toString();
  }

  @Override
  public AutoCompletionDecision handleAutoCompletionPossibility(@NotNull AutoCompletionContext context) {
    LookupElement[] items = context.getItems();

    // A single candidate is inserted without showing the popup; any other count shows the lookup
    // list.
    if (items.length == 1) {
      return AutoCompletionDecision.insertItem(items[0]);
    }
    return AutoCompletionDecision.SHOW_LOOKUP;
  }
}
