/*
 * Offers code completion for bare names in web2py projects or apps, drawing on the names defined
 * in gluon's __init__.py and in the current application's model files. fillCompletionVariants
 * first confirms the project kind and that the caret sits in an unqualified expression. It then
 * calls addScopeVariants once for each source file, and every call adds its variants to the same
 * result set.
 */
package com.jetbrains.web2py.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.resolve.CompletionVariantsProcessor;
import com.jetbrains.python.psi.resolve.PyResolveUtil;
import com.jetbrains.web2py.Web2PyUtils;

import org.jetbrains.annotations.NotNull;

public class Web2PyBuiltinCompletionContributor extends CompletionContributor {
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {

        final PsiFile originalFile = parameters.getOriginalFile();
        final Project project = originalFile.getProject();
        if (!Web2PyUtils.isWeb2PyProject(project) && !Web2PyUtils.isWeb2PyApp(project)) {
            return;
        }
        // Looks one character back because the caret offset points just past the text being typed.
        final PsiElement position = originalFile.findElementAt(parameters.getOffset() - 1);
        if (position == null) return;

        PyQualifiedExpression expr = PsiTreeUtil.getParentOfType(position, PyQualifiedExpression.class);
        // Qualified references such as db.table are left to other contributors; only a bare name
        // can refer to these globals.
        if (expr == null || expr.isQualified()) return;


        final VirtualFile gluonFolder = Web2PyUtils.findGluon(project);
        final PsiDirectory gluon = gluonFolder != null ? PsiManager.getInstance(project).findDirectory(gluonFolder) : null;
        // If the gluon folder, its directory or its __init__.py cannot be found, only the gluon
        // step is skipped and the model files are still scanned.
        final PsiFile gluonInit = gluon != null ? gluon.findFile("__init__.py") : null;
        if (gluonInit instanceof PyFile) {
            addScopeVariants(result, position, (PyFile)gluonInit);
        }

        // Only model files that precede the current one contribute variants
        final PsiDirectory webApp = Web2PyUtils.getApplicationBase(originalFile);
        if (webApp != null) {
            final PsiDirectory models = webApp.findSubdirectory("models");
            if (models != null) {
                for (PsiFile file : models.getFiles()) {
                    // If the current file is not in models, the loop never breaks, so every Python
                    // file in models contributes.
                    if (file.equals(originalFile)) break;
                    if (file instanceof PyFile) {
                        addScopeVariants(result, position, (PyFile)file);
                    }
                }
            }

        }


    }

    /**
     * Gathers the names reachable from the scope of owner, with anchor as the completion position,
     * and adds each collected lookup element to result.
     */
    private static void addScopeVariants(CompletionResultSet result, PsiElement anchor, ScopeOwner owner) {
        final CompletionVariantsProcessor processor = new CompletionVariantsProcessor(anchor);

        PyResolveUtil.scopeCrawlUp(processor, owner, null, null);
        result.addAllElements(processor.getResultList());
    }
}
