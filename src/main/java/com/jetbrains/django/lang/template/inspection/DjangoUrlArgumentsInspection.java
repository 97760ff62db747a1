/*
 * Checks the arguments of a Django template url tag against the regex parameter groups of the URL
 * it resolves to. The visitor's visitUrlTag looks up the URL model, splits the tag's arguments
 * into named and positional ones, and reports a mix of the two as one error. Otherwise it passes
 * them to a named or positional checker. These checkers report missing and surplus arguments and
 * send each matched pair to tryValidateArgument, which tests literal values against the group's
 * regex. All findings collect in the adapter's shared myProblems list through myManager.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoLiteral;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgumentValue;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.model.modelApi.DjangoUrlModel;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.intellij.lang.regexp.psi.RegExpGroup;
import org.intellij.lang.regexp.psi.RegExpPattern;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DjangoUrlArgumentsInspection extends DjangoLocalInspectionTool {

  /**
   * Resolved once, when the class loads, and reused for every mixed-argument report.
   */
  private static final String argsMixedMessage = DjangoBundle.message("inspection.url_tag_arguments.args_mixed");

  @Override
  protected PsiElementVisitor createInspectionVisitor(InspectionManager manager) {
    return new MyUrlArgumentVisitor(manager);
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DjangoBundle.message("inspection.url_tag_arguments.display-name");
  }

  private static class MyUrlArgumentVisitor extends DjangoInspectionVisitorAdapter {

    private MyUrlArgumentVisitor(@NotNull final InspectionManager manager) {
      super(manager);
    }

    @Override
    public void visitUrlTag(@NotNull DjangoUrlTag urlTag) {
      // Tags whose URL cannot be resolved are not checked at all.
      DjangoUrlModel urlModel = urlTag.findAssociatedUrl();
      if (urlModel == null) return;

      // A URL without parameter groups takes no arguments, so nothing is checked, and surplus
      // arguments go unreported too.
      List<RegExpGroup> expectedGroups = new ArrayList<>(urlModel.getParameterGroups());
      if (expectedGroups.isEmpty()) return;

      // collect argument list
      Map<String, DjangoUrlArgument> namedArguments = new HashMap<>();
      List<DjangoUrlArgument> positionArguments = new ArrayList<>();
      // Named arguments are keyed by name, so a repeated name keeps only its last argument and
      // earlier ones are never checked.
      for (DjangoUrlArgument argument : urlTag.getArguments()) {
        String argumentName = argument.getArgumentName();
        if (argumentName != null) {
          namedArguments.put(argumentName, argument);
        }
        else {
          positionArguments.add(argument);
        }
      }

      boolean hasNamed = !namedArguments.isEmpty();
      boolean hasPosition = !positionArguments.isEmpty();

      if (hasNamed && hasPosition) {
        // named and positional arguments are mixed: report it and stop
        myProblems.add(
          myManager.createProblemDescriptor(
            urlTag,
            argsMixedMessage,
            true,
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            true
          )
        );
        return;
      }

      // With no arguments at all, every expected group from index 0 is reported as missing.
      if (!hasNamed && !hasPosition) {
        missingExpectedArguments(urlTag, expectedGroups, 0);
        return;
      }

      if (hasNamed) processNamedSyntax(urlTag, expectedGroups, namedArguments);

      if (hasPosition) processPositionSyntax(urlTag, expectedGroups, positionArguments);
    }

    /**
     * Builds one message listing every group from index start onward. Named groups are listed by
     * name and unnamed groups by their 1-based position. For example, 3 groups and 1 positional
     * argument give start=1, which lists groups 2 and 3. Nothing is reported when start is at or
     * past the end of the list.
     */
    private void missingExpectedArguments(@NotNull DjangoUrlTag urlTag, @NotNull List<RegExpGroup> expectedGroups, int start) {
      List<String> missedList = new ArrayList<>();
      for (int i = start; i < expectedGroups.size(); i++) {
        String name = expectedGroups.get(i).getGroupName();
        if (name != null) {
          missedList.add(DjangoBundle.message("inspection.url_tag_arguments.named_arg_string", name));
        }
        else {
          missedList.add(DjangoBundle.message("inspection.url_tag_arguments.pos_arg_string", i + 1));
        }
      }
      if (!missedList.isEmpty()) {
        String message = DjangoBundle.message("inspection.url_tag_arguments.missing_args", StringUtil.join(missedList, ","));
        myProblems.add(
          myManager.createProblemDescriptor(
            urlTag,
            message,
            true,
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            true
          )
        );
      }
    }

    /**
     * Matches arguments to groups by index. For example, 2 groups and 4 arguments flag arguments 3
     * and 4 as redundant, using 1-based positions, and validate only the first 2 pairs.
     */
    private void processPositionSyntax(@NotNull DjangoUrlTag urlTag,
                                       @NotNull List<RegExpGroup> expectedGroups,
                                       @NotNull List<DjangoUrlArgument> positionArguments) {
      final int expectedSize = expectedGroups.size();
      if (positionArguments.size() < expectedSize) {
        missingExpectedArguments(urlTag, expectedGroups, positionArguments.size());
      }
      else if (positionArguments.size() > expectedSize) {
        for (int i = expectedSize; i < positionArguments.size(); i++) {
          PsiElement node = positionArguments.get(i);
          String argStr = DjangoBundle.message("inspection.url_tag_arguments.pos_arg_string", i+1);
          String message = DjangoBundle.message("inspection.url_tag_arguments.redundant_argument", argStr);
          myProblems.add(
            myManager.createProblemDescriptor(
              node,
              message,
              true,
              ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
              true
            )
          );
        }
      }
      // The break caps validation at the shorter of the two lists, so surplus arguments are never
      // matched against a group.
      for(int i = 0; i < positionArguments.size(); i++) {
        if (expectedGroups.size() <= i) break;
        tryValidateArgument(expectedGroups.get(i), positionArguments.get(i));
      }
    }

    /**
     * Only named groups are looked up. Unnamed groups in the URL are skipped and never reported as
     * missing in this syntax.
     */
    private void processNamedSyntax(@NotNull DjangoUrlTag urlTag,
                                    @NotNull List<RegExpGroup> expectedGroups,
                                    @NotNull Map<String, DjangoUrlArgument> namedArguments) {
      Set<String> missedNames = new HashSet<>();
      for (RegExpGroup expectedGroup : expectedGroups) {
        String expectedName = expectedGroup.getGroupName();
        if (expectedName == null) continue;
        if (!namedArguments.containsKey(expectedName)) {
          missedNames.add(expectedName);
          continue;
        }
        // Removing each matched name leaves in the map only the arguments that no group asked for,
        // and the next loop reports these as redundant.
        DjangoUrlArgument argument = namedArguments.remove(expectedName);
        assert argument != null : "Collection returned null while element exists";
        tryValidateArgument(expectedGroup, argument);
      }
      for (DjangoUrlArgument argument: namedArguments.values()) {
        String message = DjangoBundle.message("inspection.url_tag_arguments.redundant_argument", argument.getArgumentName());
        myProblems.add(
          myManager.createProblemDescriptor(
            argument,
            message,
            true,
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            true
          )
        );
      }
      // The missing names come from a HashSet, so their order in the message does not follow the
      // order of the groups.
      if (!missedNames.isEmpty()) {
        String message = DjangoBundle.message("inspection.url_tag_arguments.missing_args", StringUtil.join(missedNames, ","));
        myProblems.add(
          myManager.createProblemDescriptor(
            urlTag,
            message,
            true,
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            true
          )
        );
      }
    }

    /**
     * The group's pattern text is compiled with java.util.regex, and matches() requires the whole
     * literal value to match, not just part of it. Values that are not literals, such as
     * variables, are skipped. The same goes for groups without a pattern.
     */
    private void tryValidateArgument(@NotNull RegExpGroup group, @NotNull DjangoUrlArgument argument) {
      final RegExpPattern pattern = group.getPattern();
      if (pattern == null) return;
      final DjangoUrlArgumentValue value = argument.getValue();
      if (value == null) return;
      final DjangoLiteral literal = PsiTreeUtil.getChildOfType(value, DjangoLiteral.class);
      if (literal == null) return; // only literal values are checked
      try {
        final Pattern compiledPattern = Pattern.compile(pattern.getText());
        if (!compiledPattern.matcher(literal.getValue()).matches()) {
          String message = DjangoBundle.message("inspection.url_tag_arguments.bad_regex", literal.getValue(), pattern.getText());
          myProblems.add(
            myManager.createProblemDescriptor(
              argument,
              message,
              true,
              ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
              true
            )
          );
        }
      }
      catch (PatternSyntaxException ignored) { /* bad regexp, just don't match it */ }
    }
  }
}
