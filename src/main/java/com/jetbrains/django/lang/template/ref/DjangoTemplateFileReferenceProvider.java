/*
 * Supplies file-system references for member names inside a Django url tag, only when a Django
 * facet is present. The element's text and the text of all its previous siblings are joined into a
 * dotted path. That path is rewritten with slashes and looked up in three places in turn: under
 * the parent of the project root, then under a subdirectory named after the project, then in
 * libraries. A reference is created only if DjangoTemplateItemReference accepts the found item.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.DjangoTemplateItemReference;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.ref.DjangoReferenceUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateFileReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement, @NotNull ProcessingContext processingContext) {
        if (!DjangoFacet.isPresent(psiElement)) return PsiReference.EMPTY_ARRAY;

        if (psiElement instanceof DjangoMemberNameImpl && getUrlTag(psiElement) != null) {
            StringBuilder s = new StringBuilder();
            // Walks leftwards and prepends each sibling's text, so siblings reading myapp, '.',
            // views build the string myapp.views.
            for (PsiElement cur = psiElement; cur != null; cur = cur.getPrevSibling()) {
                s.insert(0, cur.getText());
            }

            final List<PsiReference> refs = Lists.newArrayList();

            // getFSItemReferences yields at most one reference, so the array has zero or one
            // entry.
            refs.addAll(getFSItemReferences(psiElement, s.toString()));

            return refs.toArray(new PsiReference[refs.size()]);
        }

        return PsiReference.EMPTY_ARRAY;
    }

    @NotNull
    public static List<PsiReference> getFSItemReferences(@NotNull PsiElement element, @NotNull String path) {
        List<PsiReference> results = Lists.newArrayList();

        // Without a Django project root, no lookup happens and the list stays empty.
        final PsiDirectory psiDir = DjangoUtil.getProjectRoot(element);
        if (psiDir != null) {
            final PsiDirectory projectDir = psiDir.getParent();
            // The package name is taken from the dotted form before the dots are replaced; for
            // example, myapp.views then becomes the path myapp/views.
            String packageName = PythonStringUtil.getFirstPrefix(path, ".");
            String projectName = DjangoUtil.getProjectName(element);
            path = path.replace(".", "/");

            PsiFileSystemItem fsItem = DjangoReferenceUtil.findProjectFSItem(projectDir, path);

            // Skipped when the path's leading package already equals the project name, because
            // prefixing it again would search a doubled path such as proj/proj/views.
            if (fsItem == null && projectName != null && !projectName.equals(packageName)) {
                // try again under the project's own directory
                fsItem = DjangoReferenceUtil.findProjectFSItem(projectDir, projectName + "/" + path);
            }

            if (fsItem == null) {
                // Library roots are the last fallback, tried only when neither project lookup
                // found an item.
                fsItem = DjangoReferenceUtil.findLibraryFSItem(path, element);
            }

            // fsItem may still be null here; isPossibleToCreate decides whether a reference is
            // made in that case.
            if (DjangoTemplateItemReference.isPossibleToCreate(element, fsItem)) {
                results.add(new DjangoTemplateItemReference(element, fsItem));

            }
        }
        return results;
    }

    @Nullable
    public static DjangoUrlTag getUrlTag(PsiElement element) {
        // Nearest enclosing url tag, or null when the element is not inside one.
        return PsiTreeUtil.getParentOfType(element, DjangoUrlTag.class);
    }
}
