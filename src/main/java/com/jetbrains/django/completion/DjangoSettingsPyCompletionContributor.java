/*
 * Completes fixed sets of values in Django settings. Level names are offered at positions matched
 * for the level and LOGGING pair, and full backend module paths at positions matched for the
 * ENGINE and DATABASES pair. Both patterns are built by DjangoPsiUtil.valueInsideDictPattern. Each
 * provider returns early when the Django facet is absent, and otherwise adds every value in its
 * array.
 */
package com.jetbrains.django.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.util.DjangoPsiUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Sometimes we know all possible values for some expression, so we can count on this data while completing
 */
public class DjangoSettingsPyCompletionContributor extends CompletionContributor {
  private static final PsiElementPattern.Capture<PsiElement> loggingLevelPattern = DjangoPsiUtil.valueInsideDictPattern("level", "LOGGING");
  private static final PsiElementPattern.Capture<PsiElement> databaseEnginePattern = DjangoPsiUtil.valueInsideDictPattern("ENGINE", "DATABASES");

  /**
   * Offered as written, in order of increasing severity.
   */
  private static final String[] loggingLevels = {"DEBUG", "INFO", "WARNING", "ERROR", "CRITICAL"};
  /**
   * Short backend names; the provider adds the django.db.backends. prefix to each before offering
   * it.
   */
  private static final String[] databaseEngines = {"postgresql_psycopg2", "postgresql", "mysql", "sqlite3", "oracle"};

  public DjangoSettingsPyCompletionContributor() {
    extend(CompletionType.BASIC, loggingLevelPattern, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        if (!DjangoFacet.isPresent(parameters.getPosition())) return;

        for (String loggingLevel: loggingLevels) {
          result.addElement(LookupElementBuilder.create(loggingLevel));
        }
      }
    });
    extend(CompletionType.BASIC, databaseEnginePattern, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        // The facet check keeps these suggestions out of projects without Django, even where the
        // pattern matches.
        if (!DjangoFacet.isPresent(parameters.getPosition())) return;

        for (String databaseEngine: databaseEngines) {
          // Example: sqlite3 is offered as django.db.backends.sqlite3.
          result.addElement(LookupElementBuilder.create("django.db.backends." + databaseEngine));
        }
      }
    });
  }
}
