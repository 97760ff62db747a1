/*
 * Resolves one segment of a dotted path string against Python packages, modules, classes and
 * functions, as one link in a chain held by a shared reference set. Each segment searches the
 * file-system items its predecessor resolved to, or the set's default contexts if it is first. The
 * first segment may instead be looked up with the set's prefix attached. The set's filter decides
 * which kinds of target count, and resolution and completion both apply it through isAllowed.
 * Renaming and binding rewrite the host element's text through its manipulator and store the
 * returned element back in the set.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionProcess;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.CachingReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileSystemItemUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.completion.DjangoItemCompletionLookup;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PsiReferenceEx;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;
import com.jetbrains.python.psi.types.PyModuleType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoItemReference implements PsiPolyVariantReference, EmptyResolveMessageProvider, BindablePsiReference, PsiReferenceEx {
    /**
     * The owning set, shared by every segment of the chain; it supplies the host element,
     * neighbouring segments, default contexts, prefix and filter.
     */
    private final DjangoItemReferenceSet referenceSet;
    /**
     * Position in the set: 0 marks the first segment, and index - 1 finds the context reference.
     */
    private final int index;

    private final String text;
    /**
     * Not final because handleElementRename resizes it to the length of the new name.
     */
    private TextRange rangeInElement;

    public DjangoItemReference(DjangoItemReferenceSet refSet, TextRange range, int index, String text) {
        this.referenceSet = refSet;
        this.index = index;
        this.text = text;
        this.rangeInElement = range;
    }

    @NotNull
    protected Collection<PsiFileSystemItem> getContexts() {
        // Contexts are derived recursively: resolving the previous segment makes it ask its own
        // predecessor, so the last of n segments walks the chain back to index 0. Only file-system
        // results (files and directories) become contexts, so a segment that follows a resolved
        // class or function has nothing to search.
        DjangoItemReference contextRef = getContextReference();

        if (contextRef == null) {
            return this.referenceSet.getDefaultContexts();
        } else {
            ResolveResult[] rs = contextRef.multiResolve(false);
            ArrayList res = new ArrayList();
            for (ResolveResult r : rs) {
                if(r.getElement() == null)
                    continue;
                if(r.getElement() instanceof PsiFileSystemItem) {
                    PsiFileSystemItem context = (PsiFileSystemItem) r.getElement();
                    res.add(context);
                }
            }
            return res;
        }
    }

    protected ResolveResult[] innerResolve(boolean partialResolve) {
        Collection<PsiFileSystemItem> contexts = getContexts();
        Collection<ResolveResult> ret = Sets.newHashSet();

        // The first segment with a prefix skips contexts: the prefixed text is searched directly
        // as a file or folder. If that fails, the part after the last dot is resolved inside
        // whatever the part before it finds. For example, with a prefixed path "a.b.c" and no item
        // for it, "c" is looked up inside the item found for "a.b".
        if (isFirst() && referenceSet.getPrefix() != null) {
            String path = referenceSet.withPrefix(getText());
            PsiFileSystemItem context = DjangoUtil.searchFileOrFolder(path, getElement());
            if(context == null){
                String lastPart = PythonStringUtil.getLastSuffix(path, ".");
                String prefix = PythonStringUtil.removeLastSuffix(path, ".");
                // An empty remainder before the last dot leaves nothing to search in, so the
                // segment stays unresolved.
                if (!StringUtil.isEmpty(prefix)) {
                    PsiFileSystemItem prefixItem = DjangoUtil.searchFileOrFolder(prefix, getElement());
                    if(prefixItem != null)
                        innerResolveInContext(lastPart, prefixItem, ret, partialResolve);
                }
            } else{
                // A directly found file or folder is added without the isAllowed check that the
                // context path applies.
                ret.add(createResolveResult(context));
            }
        } else {
            // The same target reached from two contexts is reported once, because ret is a hash
            // set.
            for (PsiFileSystemItem context : contexts) {
                if (context != null) {
                    innerResolveInContext(getText(), context, ret, partialResolve);
                }
            }
        }

        final int resultCount = ret.size();
        if (resultCount > 0) {
            return ret.toArray(new ResolveResult[resultCount]);
        }

        return ResolveResult.EMPTY_ARRAY;
    }

    protected void innerResolveInContext(@NotNull String text, @NotNull PsiFileSystemItem context, Collection<ResolveResult> ret, boolean partialResult) {
        // The negated flag tells resolveChild whether to look past files, which matters only when
        // the filter asks for classes or functions.
        boolean resolveParts = isClassResolvable() || isFunctionResolvable();

        // A package directory is searched through its __init__ file so names defined there
        // resolve; when turnDirIntoInit gives null, the context itself is searched.
        PsiElement r = PyUtil.turnDirIntoInit(context);
        if (r == null)
            r = context;
        PsiElement result = ResolveImportUtil.resolveChild(r, text, null, !resolveParts, false);

        // A null result fails every instanceof test in isAllowed, so a miss adds nothing.
        if (isAllowed(result)) {
            ret.add(createResolveResult(result));
        }
    }

    @Nullable
    @Override
    public HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
        // Unresolved segments are always shown as warnings, whatever the evaluation context.
        return HighlightSeverity.WARNING;
    }

    @Nullable
    @Override
    public String getUnresolvedDescription() {
        return null;
    }

    protected static PsiElementResolveResult createResolveResult(PsiElement result) {
        // Callers pass only found targets; the assertion catches a null when assertions are
        // enabled.
        assert (result != null);
        return new PsiElementResolveResult(result);
    }

    /**
     * Checked in order: a PyFile passes only if files are wanted, and a package directory always
     * passes. Another directory passes only if it is the Django root and the set resolves the
     * root. Functions and PyTargetExpressions follow the function flag, and classes follow the
     * class flag. Anything else, null included, is rejected.
     */
    protected boolean isAllowed(PsiElement resolveResult) {
        if (resolveResult instanceof PyFile && isFileResolvable())
            return true;
        if (resolveResult instanceof PsiDirectory && PyUtil.isPackage((PsiDirectory)resolveResult, null))
            return true;

        if (resolveResult instanceof PsiDirectory && isDjangoRoot((PsiDirectory)resolveResult) && isDjangoRootResolvable()) {  // django root
            return true;
        }
        if (resolveResult instanceof PyFunction || resolveResult instanceof PyTargetExpression) {
            return isFunctionResolvable();
        }
        if (resolveResult instanceof PyClass) {
            return isClassResolvable();
        }

        return false;
    }

    private boolean isDjangoRoot(PsiDirectory resolveResult) {
        // Identity comparison against the root computed for the host element.
        return resolveResult == DjangoReferenceUtil.getDjangoRoot(getElement());
    }

    @NotNull
    public Object[] getVariants() {
        final CompletionProcess completion = CompletionService.getCompletionService().getCurrentCompletion();
        // During automatic popup completion a soft reference offers nothing; isSoft is never true
        // in this class.
        if (completion != null && completion.isAutopopupCompletion()) {
            if (isSoft()) {
                return ArrayUtil.EMPTY_OBJECT_ARRAY;
            }
        }

        // Variants for the first prefixed segment come from the prefix's own file or folder,
        // without the segment text; if no item matches the prefix, there are none.
        if (isFirst() && referenceSet.getPrefix() != null) {
            PsiFileSystemItem context = DjangoUtil.searchFileOrFolder(referenceSet.getPrefix(), getElement());
            if (context != null)
                return getVariantsFromContext(context).toArray();
            else
                return ArrayUtil.EMPTY_OBJECT_ARRAY;
        }

        List<LookupElement> ret = new ArrayList<LookupElement>();
        for (PsiFileSystemItem context : getContexts()) {
            if (context != null) {
                ret.addAll(getVariantsFromContext(context));
            }
        }
        return ret.toArray();
    }

    private List<LookupElement> getVariantsFromContext(@NotNull PsiFileSystemItem context) {
        final PsiElement dir = PyUtil.turnDirIntoInit(context);
        // Two strategies. If the context has no module form (turnDirIntoInit gives null), or
        // neither classes nor functions are wanted, its direct PSI children are filtered by
        // isAllowed. Otherwise the names that completion sees in the module are offered, filtered
        // the same way.
        if (dir == null || (!isFunctionResolvable() && !isClassResolvable())) {
            final CommonProcessors.CollectUniquesProcessor<PsiElement> processor = new CommonProcessors.CollectUniquesProcessor<PsiElement>();

            for (PsiElement e : context.getChildren()) {
                if (isAllowed(e)) {
                    processor.process(e);
                }
            }
            return toLookupElements(processor);
        }
        else {
            List<LookupElement> ret = new ArrayList<LookupElement>();

            // A package's __init__ or a Python file is a PyFile; any other result yields no
            // variants.
            if (dir instanceof PyFile) {
                final PyModuleType moduleType = new PyModuleType((PyFile) dir);
                for (LookupElement item : moduleType.getCompletionVariantsAsLookupElements(getElement(), new ProcessingContext(), true, true)) {
                    final PsiElement element = item.getPsiElement();

                    if (element != null && isAllowed(element)) {
                        ret.add(item);
                    }
                }
            }
            return ret;
        }
    }

    private static List<LookupElement> toLookupElements(CommonProcessors.CollectUniquesProcessor<PsiElement> processor) {
        // Results pass through a hash set, so the lookup order need not follow the child order.
        final PsiElement[] resolveResults = PsiUtilCore.toPsiElementArray(new THashSet(processor.getResults()));
        final List<LookupElement> ret = new ArrayList<LookupElement>();
        for (PsiElement resolveResult : resolveResults) {
            ret.add(DjangoItemCompletionLookup.create(resolveResult));
        }
        return ret;
    }

    @Override
    public boolean isSoft() {
        return false;
    }

    @NotNull
    public String getUnresolvedMessagePattern() {
        // Only the last segment names the expected kind. For example, with only classes allowed,
        // an unresolved last segment "Foo" gives "Can't resolve class 'Foo'".
        if (isLast()) {
            if (isClassResolvable() && isFunctionResolvable()) {
                return "Can't resolve class or function '" + text + "'";
            }
            else if (isClassResolvable()) {
                return "Can't resolve class '" + text + "'";
            }
            else if (isFunctionResolvable()) {
                return "Can't resolve function '" + text + "'";
            }
            else {
                return "Can't resolve '" + text + "'";
            }
        }
        else {
            // more fine-grained attribute messages?
            return "Can't resolve '" + text + "'";
        }
    }

    @NotNull
    public ResolveResult[] multiResolve(boolean b) {
        // The boolean argument is ignored, and partial resolution is always requested.
        return innerResolve(true);
    }

    private boolean isFunctionResolvable() {
        return referenceSet.getFilter().shouldResolveFunctions();
    }

    private boolean isClassResolvable() {
        return referenceSet.getFilter().shouldResolveClasses();
    }

    private boolean isFileResolvable() {
        return referenceSet.getFilter().shouldResolveFiles();
    }

    private boolean isDjangoRootResolvable() {
        return referenceSet.shouldResolveDjangoRoot();
    }


    @Nullable
    public DjangoItemReference getContextReference() {
        // The first segment has no context reference; every other segment uses the one just before
        // it.
        return this.isFirst() ? null : this.referenceSet.getReference(this.index - 1);
    }

    protected boolean isFirst() {
        return this.index == 0;
    }

    protected boolean isLast() {
        return this.index == this.referenceSet.getReferenceCount() - 1;
    }

    public PsiElement getElement() {
        return referenceSet.getElement();
    }

    public TextRange getRangeInElement() {
        return rangeInElement;
    }

    public PsiElement resolve() {
        ResolveResult[] resolveResults = multiResolve(false);
        // Several results or none give null, so isReferenceTo's fallback matches only a unique
        // target.
        return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
    }

    @NotNull
    public String getCanonicalText() {
        return text;
    }

    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        // Only this segment's range is replaced. The manipulator returns the new host element,
        // which is stored in the set so every segment reads the updated element.
        final ElementManipulator manipulator = CachingReference.getManipulator(getElement());
        this.referenceSet.setElement(manipulator.handleContentChange(getElement(), getRangeInElement(), newElementName));

        int difference = newElementName.length() - rangeInElement.getLength();
        // The range keeps its start and takes the new name's length: renaming "views" at 4..9 to
        // "api" gives 4..7.
        this.rangeInElement = new TextRange(getRangeInElement().getStartOffset(), getRangeInElement().getStartOffset() + newElementName.length());

        referenceSet.getAllReferences();

        return referenceSet.getElement();
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Writes the target's module path, relative to the best base, over the text from the set's
        // start to the end of this segment. A file or directory target is used directly; for any
        // other named element its containing file is used, and its name is appended after a dot.
        PsiFileSystemItem newFile = null;
        String specialName = null;
        if (element instanceof PsiFileSystemItem) {
            newFile = (PsiFileSystemItem)element;
        }
        else {
            if (element instanceof PsiNamedElement) {
                newFile = element.getContainingFile();
                specialName = ((PsiNamedElement) element).getName();
            }
        }
        if (newFile == null) {
            throw new IncorrectOperationException("Element is not in file");
        }

        VirtualFile newVFile = newFile.getVirtualFile();
        if (newVFile == null) {
            throw new IncorrectOperationException("Cannot bind to non-physical element:" + element);
        }
        // For injected code the injection host's file is used, because paths are measured from a
        // physical virtual file.
        PsiFile file = getElement().getContainingFile();
        final InjectedLanguageManager manager = InjectedLanguageManager.getInstance(file.getProject());
        final PsiElement host = manager.getInjectionHost(file);
        if (host != null) {
            file = host.getContainingFile();
        }
        final VirtualFile curFile = file.getVirtualFile();
        if (curFile == null) {
            throw new IncorrectOperationException("Cannot bind from non-physical element:" + file);
        }
        // find the closest path
        PsiFileSystemItem relativeAs;
        String bestRelativeTo;
        PsiFileSystemItem contextForPresentation = null;
        // find base candidates
        List<PsiFileSystemItem> candidates = new ArrayList<PsiFileSystemItem>(referenceSet.getDefaultContexts());
        // Longest path first, so the deepest base that contains the target wins and gives the
        // shortest module path. Example: with bases /p and /p/src and target /p/src/app/models.py,
        // /p/src is tried first, giving "app/models.py", which becomes "app.models".
        sortByPathLength(candidates);
        bestRelativeTo = null;
        relativeAs = null;
        // bases are only searched with several candidates; a single one goes straight to the relative path, none finds no path
        if (candidates.size() > 1) {
            for (PsiFileSystemItem base : candidates) {
                VirtualFile vFile = base.getVirtualFile();
                assert vFile != null;

                // The true flag makes the ancestor test strict, so a base equal to the target's
                // own file does not match.
                if (VfsUtilCore.isAncestor(vFile, newVFile, true)) {
                    if(
                            index != 0 ||
                            vFile.findChild(referenceSet.getReference(0).getText()) != null  // the first reference needs its name under the base
                    ) {
                        // The path uses '/' separators, which toModuleName turns into dots.
                        String adjusted = VfsUtilCore.getRelativePath(newVFile, vFile, '/' );
                        if (adjusted != null) {
                            return rename(toModuleName(adjusted), specialName);
                        }
                    }
                }
            }
        }
        if (!candidates.isEmpty()) {
            // Fallback when no base was used: the path relative to the current file. If either
            // file has no PSI item, relativeAs stays null and binding fails below.
            PsiFileSystemItem curFI = FileReferenceHelper.getPsiFileSystemItem(file.getManager(), curFile);
            PsiFileSystemItem vFI = FileReferenceHelper.getPsiFileSystemItem(file.getManager(), newVFile);
            if (curFI == null || vFI == null) {
                relativeAs = null;
            }
            else {
                contextForPresentation = vFI;
                // no base was fit, resort to relative path
                relativeAs = curFI;
            }
        }
        // here we are, return
        if (relativeAs == null) {
            throw new IncorrectOperationException(
                "Cannot find path between files; src = " + curFile.getPresentableUrl() +
                    "; " + "dst = " + newVFile.getPresentableUrl() + "; " + "Contexts: " + candidates
            );
        }

        // Binding to the file being edited: nothing changes when the text already equals its module
        // name, otherwise the segment becomes the module name.
        if (relativeAs.equals(contextForPresentation)) {
            // The name loses its ".py" ending, so "models.py" becomes "models".
            String moduleName = toModuleName(contextForPresentation.getName());
            if (specialName == null && getCanonicalText().equals(moduleName)) {
                return getElement();
            }
            return ElementManipulators.getManipulator(getElement()).handleContentChange(getElement(), getRangeInElement(),
                    (specialName != null) ? moduleName + '.' + specialName : moduleName);
        }
        else {
            // A null relative path leaves the text unchanged.
            bestRelativeTo = PsiFileSystemItemUtil.getRelativePath(relativeAs, contextForPresentation);
            if (bestRelativeTo == null) return getElement();
            return rename(toModuleName(bestRelativeTo), specialName);
        }
    }

    private static void sortByPathLength(List<PsiFileSystemItem> candidates) {
        Collections.sort(candidates, new PathLengthComparator());
    }

    private static String toModuleName(String relPath) {
        // Both separators become dots and a trailing ".py" is removed: "app/models.py" gives
        // "app.models", and "app/sub" gives "app.sub".
        String s = relPath.replace('/', '.').replace('\\', '.');
        if (s.endsWith(".py")) s = s.substring(0, s.length() - 3);
        return s;
    }

    private PsiElement rename(@NotNull String toModuleName, @Nullable String specialName) throws IncorrectOperationException {
        // The range runs from the set's start to the end of this segment, so the earlier segments
        // are replaced along with this one; later segments are left as they are.
        final TextRange range = new TextRange(referenceSet.getStartInElement(), getRangeInElement().getEndOffset());
        ElementManipulator<PsiElement> manipulator = CachingReference.getManipulator(getElement());
        return manipulator.handleContentChange(
                getElement(),
                range,
                (specialName != null)? toModuleName + '.' + specialName : toModuleName
        );
    }

    @SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
    public boolean isReferenceTo(PsiElement element) {
        // For named elements only names are compared, not locations: an element named like the
        // segment text, or the text plus ".py", or "__init__.py" counts as a match.
        if (element instanceof PsiNamedElement) {
            // It is a special case when we need to ignore __init__.py
            // For example, we have foo.bar.__init__.py. Bar.__init__.py package contains MyClass.
            // So. we can import MyClass: from foo.bar import MyClass and its ok.
            // But, we have to check that element name is equal: 'bar' or 'bar.py' or '__init__.py'
            // (when it is folder, reference to __init__ point to folder, but resolve would point to inner __init__.py)

            String elementName = ((PsiNamedElement)element).getName();
            if (elementName != null) {
                if (elementName.equals(text)) {
                    return true;
                }
                if (elementName.equals("__init__.py")) {
                    return true;
                }
                if (elementName.equals(text + ".py")) {
                    return true;
                }
            }
            return false;
        }


        // Only unnamed elements reach this check, and they must be the unique resolve target.
        return element == resolve();
    }


    public String getText() {
        return text;
    }
}
