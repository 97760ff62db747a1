/*
 * Reference from one dotted library name in a Django load tag to the Python module that implements
 * it, plus completion of loadable names. Candidate packages are django.templatetags, then the
 * templatetags package of each installed app in the module's Django settings.
 * processTemplateTagPackages feeds each package path to a Processor and stops when it returns
 * false. ResolveTagsProcessor appends the name's parts and stops at the first module found, while
 * CollectTagsProcessor scans every package for Python files.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoLoadTagsReference extends BaseReference {
    /**
     * Selects the dotted parts of the library name under memberNode.
     */
    private static final TokenSet MEMBER_NAME_TOKENS = TokenSet.create(DjangoTemplateElementTypes.MEMBER_NAME);
    private static final String TEMPLATE_TAGS_DIR = "templatetags";

    private final DjangoLoadTag loadTag;
    /**
     * Node of the library name this reference covers, inside loadTag.
     */
    private final ASTNode memberNode;

    public DjangoLoadTagsReference(DjangoLoadTag element, ASTNode node) {
        super(element);
        loadTag = element;
        memberNode = node;
    }

    public ASTNode getMemberNode() {
        return memberNode;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // If the node has no PSI element, nothing is renamed and null is returned.
        final PsiElement psiElement = memberNode.getPsi();
        if (psiElement != null) {
            return psiElement.replace(DjangoTemplateElementGenerator.getInstance(psiElement.getProject())
                    .createLoadTagReference(newElementName));
        } else {
            return null;
        }
    }

    @Override
    public TextRange getRangeInElement() {
        // Offsets are made relative to the tag's text offset. For example, a tag at 100 with the
        // name spanning 108 to 115 gives the range 8 to 15.
        int from = memberNode.getStartOffset() - loadTag.getTextOffset();
        int to = memberNode.getTextRange().getEndOffset() - loadTag.getTextOffset();
        return new TextRange(from, to);
    }

    @Override
    public PsiElement resolve() {
        // The name's dotted parts, e.g. 'a.b' gives the nodes a and b.
        final ASTNode[] nameNodes = memberNode.getChildren(MEMBER_NAME_TOKENS);
        final ResolveTagsProcessor proc = new ResolveTagsProcessor(nameNodes);
        processTemplateTagPackages(proc, loadTag);
        return proc.resolved;
    }

    private static void processTemplateTagPackages(Processor<List<String>> processor, PsiElement context) {
        final Module module = ModuleUtil.findModuleForPsiElement(context);
        // django.templatetags is always tried first; a false return ends the search before any
        // installed app is looked at.
        if (!processor.process(Arrays.asList("django", TEMPLATE_TAGS_DIR))) {
            return;
        }

        // Without a module, only the django package is tried.
        if (module != null) {
            for (String module_name : DjangoSettingsPy.getInstalledApps(module)) {
                // An app entry 'pkg.sub' becomes ['pkg', 'sub', 'templatetags'].
                List<String> packages = Lists.newArrayList(StringUtil.split(module_name, "."));
                packages.add(TEMPLATE_TAGS_DIR);
                if (!processor.process(packages)) {
                    return;
                }
            }
        }
    }

    private class ResolveTagsProcessor implements Processor<List<String>> {
        private PsiElement resolved;
        private final ASTNode[] nameNodes;

        public ResolveTagsProcessor(ASTNode[] nameNodes) {
            this.nameNodes = nameNodes;
        }

        @Override
        public boolean process(List<String> packages) {
            // Copied so that the caller's package list is not extended. Example: ['django',
            // 'templatetags'] plus the name 'humanize' resolves django.templatetags.humanize.
            List<String> components = Lists.newArrayList(packages);
            for (ASTNode node : nameNodes) {
                components.add(node.getText());
            }
            resolved = ResolveImportUtil.resolveModuleInRoots(
                    QualifiedName.fromComponents(ArrayUtil.toStringArray(components)),
                    loadTag
            );
            // Asks to continue only while nothing has resolved, so the first package that holds
            // the name wins.
            return resolved == null;
        }
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        final List<LookupElement> results = getTagsCompletionVariants(loadTag);
        return results.toArray();
    }

    public static List<LookupElement> getTagsCompletionVariants(PsiElement context) {
        final CollectTagsProcessor proc = new CollectTagsProcessor(context);
        processTemplateTagPackages(proc, context);
        return proc.results;
    }

    private static class CollectTagsProcessor implements Processor<List<String>> {
        private List<LookupElement> results = new ArrayList<LookupElement>();
        private PsiElement context;

        public CollectTagsProcessor(PsiElement context) {
            this.context = context;
        }

        @Override
        public boolean process(List<String> packages) {
            final PsiElement pkg = ResolveImportUtil.resolveModuleInRoots(
                    QualifiedName.fromComponents(ArrayUtil.toStringArray(packages)),
                    context
            );
            // Only packages resolving to a directory are scanned; anything else adds no entries.
            if (pkg instanceof PsiDirectory) {
                collectTags((PsiDirectory) pkg, "");
            }
            // Always true, so every candidate package is scanned.
            return true;
        }

        private void collectTags(PsiDirectory directory, String prefix) {
            for (PsiFile psiFile : directory.getFiles()) {
                // Every Python file other than __init__.py becomes an entry named by its file name
                // without extension, with the file as the lookup object.
                if (psiFile instanceof PyFile && !psiFile.getName().equals("__init__.py")) {
                    LookupElementBuilder builder = LookupElementBuilder.create(
                            psiFile,
                            prefix + FileUtil.getNameWithoutExtension(psiFile.getName())
                    );
                    results.add(builder);
                }
            }

            for (PsiDirectory pkg : directory.getSubdirectories()) {
                // Every subdirectory is scanned, adding its name and a dot to the prefix; e.g.
                // bar.py inside foo gives 'foo.bar'.
                collectTags(pkg, prefix + pkg.getName() + ".");
            }
        }
    }
}
