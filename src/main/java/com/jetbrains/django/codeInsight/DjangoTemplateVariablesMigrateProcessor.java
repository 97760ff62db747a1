/*
 * A refactoring that rewrites old pagination variable names in one Django template into member
 * expressions, for example page into page_obj.number. doRun clears any stored usages and collects
 * them by walking the template with a visitor. When none are found, the run stops before the base
 * processor's flow starts. Otherwise the base processor shows the preview enabled in the
 * constructor, then performRefactoring replaces each collected reference with an expression
 * generated from its VARIABLE_MAP entry.
 */
package com.jetbrains.django.codeInsight;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.DjangoTemplateRecursiveVisitor;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateVariablesMigrateProcessor extends BaseRefactoringProcessor {
    private static final Logger LOG = Logger.getInstance(DjangoTemplateVariablesMigrateProcessor.class.getName());

    /**
     * Makes the usage view list the single template file as the processed element.
     */
    public static class DjangoTemplateVariablesMigrateUsageViewDescriptor implements UsageViewDescriptor {
        private final DjangoTemplateFileImpl templateFile;
        private final UsageInfo[] usages;

        public DjangoTemplateVariablesMigrateUsageViewDescriptor(DjangoTemplateFileImpl templateFile, UsageInfo[] usages) {
            this.templateFile = templateFile;
            this.usages = usages;
        }

        @NotNull
        @Override
        public PsiElement[] getElements() {
            return new PsiElement[] {templateFile};
        }

        @Override
        public String getProcessedElementsHeader() {
            return "Variable reference";
        }

        @Override
        public String getCodeReferencesText(int i, int i1) {
            // Passes both counts straight to the shared bundle text.
            return UsageViewBundle.getReferencesString(i, i1);
        }

        @Nullable
        @Override
        public String getCommentReferencesText(int i, int i1) {
            // Returning null means no text is shown for matches in comments.
            return null;
        }
    }

    /**
     * Maps each old name to its replacement text. Its keys also decide which references the
     * visitor collects.
     */
    private static final Map<String, String> VARIABLE_MAP = Maps.newHashMap();

    static {
        VARIABLE_MAP.put("first_on_page", "page_obj.start_index");
        VARIABLE_MAP.put("has_next", "page_obj.has_next");
        VARIABLE_MAP.put("has_previous", "page_obj.has_previous");
        VARIABLE_MAP.put("last_on_page", "page_obj.end_index");
        VARIABLE_MAP.put("next", "page_obj.next_page_number");
        VARIABLE_MAP.put("page_range", "paginator.page_range");
        VARIABLE_MAP.put("page", "page_obj.number");
        VARIABLE_MAP.put("pages", "paginator.num_pages");
        VARIABLE_MAP.put("previous", "page_obj.previous_page_number");
    }

    @NotNull
    private DjangoTemplateFileImpl templateFile;
    /**
     * Collected by the first findUsages of each run and reused for the rest of that run; a rerun,
     * after an edit or after refreshElements swaps the file, collects them again.
     */
    private UsageInfo[] usages = null;


    public DjangoTemplateVariablesMigrateProcessor(Project project, @NotNull DjangoTemplateFileImpl templateFile) {
        super(project);
        this.templateFile = templateFile;
        // Makes the base processor show the usages for confirmation before anything is rewritten.
        setPreviewUsages(true);
    }

    @NotNull
    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
        return new DjangoTemplateVariablesMigrateUsageViewDescriptor(templateFile, usages);
    }

    @Override
    protected void doRun() {
        // Clearing the stored array forces a fresh walk, so edits made since the last run are
        // seen.
        this.usages = null;
        UsageInfo[] usages = findUsages();
        // With no matches the run ends here, so no preview is opened and no command is run.
        if (usages.length > 0)
            super.doRun();
    }

    @NotNull
    @Override
    protected UsageInfo[] findUsages() {
        if (usages == null) {
            // Filled lazily and then reused by the base processor's own findUsages calls within
            // the run.
            usages = collectUsages();
        }
        return usages;
    }

    private UsageInfo[] collectUsages() {
        final DjangoTemplateVariableReferenceVisitor visitor = new DjangoTemplateVariableReferenceVisitor();
        templateFile.accept(visitor);
        // The array is sized to the visitor's list, and map2Array fills it in visit order.
        final UsageInfo[] usages = new UsageInfo[visitor.variables.size()];
        ContainerUtil.map2Array(visitor.variables, usages, new Function<DjangoVariableReferenceImpl, UsageInfo>() {
            @Override
            public UsageInfo fun(DjangoVariableReferenceImpl o) {
                return new UsageInfo(o, true);
            }
        });
        return usages;
    }

    @Override
    protected void refreshElements(@NotNull PsiElement[] elements) {
        // Only a single template file replaces the current one; anything else leaves the field
        // unchanged.
        if (elements.length != 1 || !(elements[0] instanceof DjangoTemplateFileImpl)) return;
        templateFile = (DjangoTemplateFileImpl) elements[0];
    }

    @Override
    protected void performRefactoring(@NotNull UsageInfo[] usages) {
        for (UsageInfo usage : usages) {
            // The cast holds because collectUsages wraps only DjangoVariableReferenceImpl
            // elements. Their names are VARIABLE_MAP keys, as checked by the visitor, so the
            // lookup is non-null.
            final DjangoVariableReferenceImpl forReference = (DjangoVariableReferenceImpl) usage.getElement();
            // For example, a standalone reference pages is replaced by the member expression built
            // from paginator.num_pages.
            forReference.replace(DjangoTemplateElementGenerator.getInstance(myProject).createMemberExpression(VARIABLE_MAP.get(forReference.getName())));
        }
    }

    @Override
    protected String getCommandName() {
        return "Migrate variables in django template file";
    }

    private static class DjangoTemplateVariableReferenceVisitor extends DjangoTemplateRecursiveVisitor {
        /**
         * Filled while the template accepts the visitor, in the order references are visited.
         */
        private List<DjangoVariableReferenceImpl> variables = Lists.newArrayList();

        @Override
        public void visitVariableReference(final DjangoVariableReferenceImpl forReference) {
            // Names that are part of a member expression are left alone, so only standalone
            // variables are rewritten. After "next" becomes "page_obj.next_page_number", the
            // names sit in a member expression, and a second run leaves them alone.
            if (forReference.getParent() instanceof DjangoMemberExpressionImpl) {
                return;
            }
            // Names outside the map, such as object_list, are not migrated.
            if (!VARIABLE_MAP.containsKey(forReference.getName()))
                return;
            this.variables.add(forReference);
        }
    }
}
