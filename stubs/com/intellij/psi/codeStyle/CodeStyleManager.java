// Stand-in for the host's class: reformats through the formatting model of the file's language.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormatTextRanges;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelBuilderEx;
import com.intellij.formatting.Indent;
import com.intellij.lang.LanguageFormatting;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class CodeStyleManager {
  private final Project myProject;

  private CodeStyleManager(Project project) {
    myProject = project;
  }

  @NotNull
  public static CodeStyleManager getInstance(@NotNull Project project) {
    return new CodeStyleManager(project);
  }

  /**
   * The formatter, plainly: the registered builder of the file's language makes the blocks; each line of the
   * element that starts with a block gets, for the outermost block starting there, the indents of the block and
   * its ancestors added up; the rest of the text stays. The new text goes into the file's document.
   */
  @NotNull
  public PsiElement reformat(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    if (builder == null) return element;
    CodeStyleSettings settings = new CodeStyleSettings();
    CommonCodeStyleSettings.IndentOptions options = builder instanceof FormattingModelBuilderEx
      ? ((FormattingModelBuilderEx)builder).getIndentOptionsToUse(file, new FormatTextRanges(), settings) : null;
    if (options == null) options = settings.getIndentOptions(file.getFileType());
    Map<Integer, Integer> indents = new HashMap<Integer, Integer>();
    collectIndents(builder.createModel(file, settings).getRootBlock(), 0, options, indents);
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    String text = document.getText();
    TextRange range = element.getTextRange();
    StringBuilder result = new StringBuilder();
    for (int lineStart = 0; lineStart < text.length(); ) {
      int lineEnd = text.indexOf('\n', lineStart);
      lineEnd = lineEnd < 0 ? text.length() : lineEnd + 1;
      int first = lineStart;
      while (first < lineEnd && (text.charAt(first) == ' ' || text.charAt(first) == '\t')) first++;
      Integer indent = indents.get(first);
      boolean reindent = indent != null && lineStart > 0 && first < lineEnd && text.charAt(first) != '\n' && range.contains(first);
      result.append(reindent ? " ".repeat(indent) : text.substring(lineStart, first)).append(text, first, lineEnd);
      lineStart = lineEnd;
    }
    document.setText(result);
    return element;
  }

  /** The indent in spaces of the outermost block at each start offset. */
  private static void collectIndents(Block block, int indent, CommonCodeStyleSettings.IndentOptions options, Map<Integer, Integer> indents) {
    Indent own = block.getIndent();
    if (own != null && own.getType() == Indent.Type.NORMAL) indent += options.INDENT_SIZE;
    if (own != null && own.getType() == Indent.Type.CONTINUATION) indent += options.CONTINUATION_INDENT_SIZE;
    indents.putIfAbsent(block.getTextRange().getStartOffset(), indent);
    for (Block child : block.getSubBlocks()) collectIndents(child, indent, options, indents);
  }
}
