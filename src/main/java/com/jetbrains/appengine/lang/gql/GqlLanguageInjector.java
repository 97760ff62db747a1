package com.jetbrains.appengine.lang.gql;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Injects GQL into the Python strings AppEngineUtil.isGql recognises: the first argument of
 * GqlQuery(...) and of a model's gql(...). Only a string of one literal is injected; adjacent
 * literals such as "a" "b" give several ranges and are skipped.
 */
public class GqlLanguageInjector implements LanguageInjector {
    @Override
    public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
        if (host instanceof PyStringLiteralExpression && AppEngineUtil.isGql((PyStringLiteralExpression)host)) {
            final List<TextRange> ranges = ((PyStringLiteralExpression)host).getStringValueTextRanges();
            if (ranges.size() == 1) {
                injectionPlacesRegistrar.addPlace(GqlLanguage.GQL, ranges.get(0), null, null);
            }
        }
    }
}
