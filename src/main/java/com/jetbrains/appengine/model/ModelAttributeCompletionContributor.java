/*
 * Offers code completion inside the argument list of a call whose constructor class is an App
 * Engine db model, suggesting that model's mapped field names. The provider finds the nearest
 * enclosing call and its constructor class. It asks a per-call ModelManager whether that class
 * descends from the db Model base, then adds one lookup element per property field name.
 */
package com.jetbrains.appengine.model;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.appengine.util.PythonUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ModelAttributeCompletionContributor extends CompletionContributor {

    public ModelAttributeCompletionContributor() {
        // The pattern fires for basic completion anywhere under an argument list, including inside
        // nested calls, so the provider itself must find the relevant call.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().inside(PyArgumentList.class),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                                  ProcessingContext processingContext,
                                                  @NotNull CompletionResultSet result) {
                        // With strict set to true, the caret element itself is skipped and the
                        // nearest enclosing call is taken. In Foo(bar(|)) that is bar, so
                        // suggestions follow bar's class, not Foo's.
                        final PyCallExpression call = PsiTreeUtil.getParentOfType(completionParameters.getPosition(), PyCallExpression.class, true);
                        if (call != null) {
                            // The class may be null; that case is only checked together with the
                            // model test below, after the module lookup.
                            final PyClass pyClass = PythonUtil.getConstructorClass(call);
                            final Module module = ModuleUtil.findModuleForPsiElement(call);
                            if (module != null) {
                                // getInstance builds a fresh manager on each completion, so
                                // nothing is cached between invocations.
                                final ModelManager modelManager = ModelManager.getInstance(module);
                                if (pyClass != null && modelManager.isModel(pyClass)) {
                                    // The set holds names of class attributes assigned a db
                                    // Property constructor call, so duplicates collapse to one
                                    // suggestion.
                                    final Set<String> fields = ModelManager.getMappedFields(pyClass);
                                    for (String fieldName : fields) {
                                        result.addElement(LookupElementBuilder.create(fieldName));
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }
}
