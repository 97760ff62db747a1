/*
 * Supplies Django template comment syntax to the editor: `{# ... #}` for line comments and `{%
 * comment %}...{% endcomment %}` for block comments. Uncommenting a block does not use the
 * commented-block prefix and suffix, which are null. It uses two regular expressions instead: one
 * finds the span covering comment blocks, and the other collects the opening-tag and closing-tag
 * ranges to delete.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.codeInsight.generation.CommenterWithLineSuffix;
import com.intellij.lang.CustomUncommenter;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Django template code commenter.
 */
@SuppressWarnings({"deprecation"})
public class DjangoTemplateCommenter implements CustomUncommenter, CommenterWithLineSuffix {
  @Nullable
  @Override
  public String getLineCommentPrefix() {
    return "{#";
  }

  @NotNull
  @Override
  public String getLineCommentSuffix() {
    return "#}";
  }

  @Nullable
  @Override
  public String getCommentedBlockCommentPrefix() {
    return null; // handled via CustomUncommenter
  }

  @Nullable
  @Override
  public String getCommentedBlockCommentSuffix() {
    return null; // handled via CustomUncommenter
  }

  @Nullable
  @Override
  public String getBlockCommentPrefix() {
    return "{% comment %}";
  }

  @Nullable
  @Override
  public String getBlockCommentSuffix() {
    return "{% endcomment %}";
  }

  // Greedy body with DOTALL, so one match runs from the first opening tag to the last endcomment.
  // In "{% comment %}a{% endcomment %}b{% comment %}c{% endcomment %}", the match covers the whole
  // string.
  private static final Pattern wholeCommentPattern = Pattern.compile("(\\{% *comment .*?(?<!%})%}.*\\{% *endcomment *%})", Pattern.DOTALL);
  // Lazy body, so each block matches separately, and group 1 also takes one line break after the
  // opening tag. The same example string yields two matches.
  private static final Pattern commentDeletionPattern = Pattern.compile("(\\{% *comment .*?(?<!%})%}\\r?\\n?).*?(\\{% *endcomment *%})", Pattern.DOTALL);

  @Nullable
  @Override
  public TextRange findMaximumCommentedRange(@NotNull final CharSequence text) {
    // Only the first match is used, and null means no comment block was found.
    Matcher matcher = wholeCommentPattern.matcher(text);
    if (matcher.find()) {
      return new TextRange(matcher.start(1), matcher.end(1));
    }
    else {
      return null;
    }
  }

  @NotNull
  public List<Couple<TextRange>> collectCommentRanges(@NotNull final CharSequence text) {
    List<Couple<TextRange>> ranges = new ArrayList<Couple<TextRange>>();
    Matcher matcher = commentDeletionPattern.matcher(text);
    // Each pair holds the opening-tag range and the closing-tag range, with the body left between
    // them. Deleting both uncomments the text, and the list is empty when nothing matches.
    while (matcher.find()) {
      ranges.add(Couple.of(new TextRange(matcher.start(1), matcher.end(1)), new TextRange(matcher.start(2), matcher.end(2))));
    }
    return ranges;
  }

  @NotNull
  @Override
  public Collection<Couple<TextRange>> getCommentRangesToDelete(@NotNull final CharSequence text) {
    return collectCommentRanges(text);
  }
}
