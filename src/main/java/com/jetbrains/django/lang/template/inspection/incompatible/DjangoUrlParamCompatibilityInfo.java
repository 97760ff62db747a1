/*
 * Checks the view argument of a Django `url` tag against the version flag and offers a quick fix
 * that rewrites the argument. When the flag is true the view name must be quoted, and when it is
 * false it must not be. A mismatch yields a problem whose fix adds or removes quotes to match. The
 * fix builds a fresh `url` tag from text and grafts that tag's view node over the old one.
 */
package com.jetbrains.django.lang.template.inspection.incompatible;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ex.ProblemDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.impl.DjangoUrlViewImpl;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DjangoUrlParamCompatibilityInfo extends DjangoCompatibilityInfo<DjangoUrlTag> {
  /**
   * Loaded once when the class initializes and shared by every descriptor this check creates.
   */
  private static final String errorMessage = DjangoBundle.message("inspection.incompatible.url_tag.error");

  DjangoUrlParamCompatibilityInfo() {
    super(5, DjangoUrlTag.class);
  }

  @Nullable
  @Override
  public ProblemDescriptor processVersion(boolean myVersionIsHigherOrEqual, @NotNull DjangoUrlTag tag, @NotNull InspectionManager inspectionManager) {
    final DjangoUrlViewImpl urlView = tag.getUrlView();
    // A `url` tag with no view argument has nothing to compare, so no problem is raised.
    if (urlView == null) {
      return null;
    }
    // The view name must be quoted exactly when the version is new enough
    if (myVersionIsHigherOrEqual == urlView.isInQuotes()) {
      return null;
    }

    // The flag doubles as the fix direction: true means the view is unquoted and quotes must be
    // added, and false means it is quoted and they must be stripped.
    final LocalQuickFix fix = new AddQuotesFix(myVersionIsHigherOrEqual, urlView);
    return new ProblemDescriptorImpl(urlView, urlView, errorMessage, new LocalQuickFix[]{fix}, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, false, null, false);
  }

  private static class AddQuotesFix implements LocalQuickFix {
    /**
     * Matches only the double-quote character, so removal strips every `"` anywhere in the view
     * text.
     */
    private static final Pattern quotePattern = Pattern.compile("\"");
    private final boolean addQuotes;
    @NotNull
    private final DjangoUrlViewImpl urlView;
    @NotNull
    private final String fixName;

    private AddQuotesFix(boolean addQuotes, @NotNull DjangoUrlViewImpl urlView) {
      this.addQuotes = addQuotes;
      this.urlView = urlView;
      // The label is chosen once here and is returned as both the name and the family name.
      this.fixName = addQuotes ? DjangoBundle.message("inspection.incompatible.fix.url_tag.add_quotes") : DjangoBundle.message("inspection.incompatible.fix.url_tag.remove_quotes");
    }

    @NotNull
    @Override
    public String getName() {
      return fixName;
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return fixName;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
      final String urlViewText = urlView.getText();
      final String tagArgument;
      if (addQuotes) {
        // For example, a view text `app.views.home` becomes `'app.views.home'` with single quotes.
        tagArgument = "'" + urlViewText + "'";
      }
      else {
        // For example, `"app.views.home"` becomes `app.views.home`.
        tagArgument = quotePattern.matcher(urlViewText).replaceAll("");
      }
      // The new text is parsed as a complete `url` tag so that the generator yields a well-formed
      // view node to copy from.
      final DjangoTag newTag = DjangoTemplateElementGenerator.getInstance(project).createTag("url", tagArgument);

      final DjangoUrlViewImpl newUrlView = PsiTreeUtil.findChildOfType(newTag, DjangoUrlViewImpl.class);
      assert newUrlView != null : "No url view generated!";
      // Only the view node is swapped, so the rest of the original tag is left as it was.
      urlView.replace(newUrlView);
    }
  }
}
