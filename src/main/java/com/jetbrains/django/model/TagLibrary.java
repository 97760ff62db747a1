/*
 * Answers questions about Django template tags: how names are classified (if-family, middle,
 * closing), which start and end tags pair up, which tags need a closing tag, and which tags to
 * offer in completion. Each template language has a built-in tag library, and tags defined in
 * Python files are held in a per-project soft cache. A PyFile's custom tags count in
 * isContainerFor, requiresCloseTag and completion only after updateCustomTagsCache has run for
 * that file. Completion walks back over earlier tag elements and uses a stack of closing tags to
 * skip matched pairs, so only still-open tags are reported.
 */
package com.jetbrains.django.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.Language;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.util.DjangoTemplateUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagLibrary {
    /**
     * Soft map keyed by Python file, so entries can be dropped under memory pressure and their
     * custom tags vanish until rebuilt; readers copy the values into a list and iterate that
     * snapshot.
     */
    private Map<PyFile, CustomTagCachedData> fileCache = ContainerUtil.createConcurrentSoftMap();
    /**
     * Treated as resolved even without a reference target; the four middle names from isMiddle
     * (else, empty, plural, elif) are all in this set.
     */
    private static final Set<String> coreTagNames = Sets.newHashSet(
        "extends", "include", "block", "empty", "else", "plural", "elif");

    public static TagLibrary getInstance(Project project) {
        return ServiceManager.getService(project, TagLibrary.class);
    }

    /**
     * Unresolved only when the name has no end prefix, is not a core name, and the reference is
     * null or resolves to null; a closing tag such as "endfor" returns false at once.
     */
    public static boolean isUnresolvedTag(@NotNull DjangoTagName tag) {
        if (DjangoClosingTagTools.isStartsWithEndPrefix(tag.getTagName())) {
            return false;
        }

        if (isUnresolvedCoreTag(tag.getTagName())) {
            return false;
        }

        if (tag.getReference() != null && tag.getReference().resolve() != null) {
            return false;
        }

        return true;
    }

    public static boolean isUnresolvedCoreTag(String tagName) {
        return coreTagNames.contains(tagName);
    }

    public static boolean isIf(@NotNull String name) {
        if ("if".equals(name)
            || "ifequal".equals(name)
            || "ifnotequal".equals(name)
            || "ifchanged".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the closing name maps back to an opening name and that name is one of the
     * four in isIf.
     */
    public static boolean isEndIf(@NotNull String name) {
        String s = DjangoClosingTagTools.getOpeningByClosing(name);
        if (s == null) {
            return false;
        }
        return isIf(s);
    }

    public boolean isContainerFor(@NotNull String tagName, @NotNull DjangoTagName container) {
        return isContainerFor(container, tagName, container.getTagName());
    }

    /**
     * Checks the built-in library for the language of tag's file first, then every cached custom
     * file; returns false at once when the language has no library, without looking at the custom
     * cache.
     */
    public boolean isContainerFor(@NotNull PsiElement tag, @NotNull String tagName, @NotNull String containerName) {
        TemplateLanguageTagLibrary tagLibrary = getTagLibrary(tag);
        if (tagLibrary == null) {
            return false;
        }

        for (String innerTag: tagLibrary.getInnerTags(containerName)) {
            if (tagName.equals(innerTag)) {
                return true;
            }
        }
        for (CustomTagCachedData cachedData : Lists.newArrayList(fileCache.values())) {
            Set<String> innerTags = cachedData.innerTagsByName.get(containerName);
            if (innerTags != null && innerTags.contains(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Union over all cached files; returns an empty set when no file declares containerName.
     */
    public Set<String> getCustomInnerTags(@NotNull String containerName) {
        Set<String> result = Sets.newHashSet();
        for (CustomTagCachedData cachedData : Lists.newArrayList(fileCache.values())) {
            Set<String> innerTags = cachedData.innerTagsByName.get(containerName);
            if (innerTags != null) {
                result.addAll(innerTags);
            }
        }
        return result;
    }

    public static boolean isEmpty(@NotNull String name) {
        return "empty".equals(name);
    }

    public static boolean isElse(@NotNull String name) {
        return "else".equals(name);
    }

    public static boolean isElif(@NotNull String name) {
        return "elif".equals(name);
    }

    public static boolean isMiddle(String name) {
        return isElse(name) || isEmpty(name) || "plural".equals(name) || isElif(name);
    }

    public boolean isPair(@NotNull DjangoTagElementImpl startTag, @NotNull DjangoTagElementImpl endTag) {
        String startName = DjangoTemplateUtil.getTagName(startTag);
        String endName = DjangoTemplateUtil.getTagName(endTag);
        if (startName == null || endName == null) {
            return false;
        }
        // Five ways to pair: a direct start/end match, if-family start with else, else with an
        // if-family closer, end tag as an inner tag of the start, or start as an inner tag of the
        // container the end closes; replaceFirst strips one leading "end", so start "else" with
        // end "endfor" asks whether "else" is an inner tag of "for".
        if (isStartEndTags(startName, endName)
            || (isElse(endName) && isIf(startName))
            || (isElse(startName) && isEndIf(endName))
            || isContainerFor(startTag, endName, startName)
            || isContainerFor(startTag, startName, endName.replaceFirst("^end", ""))) {
            return true;
        }
        return false;
    }

    public static boolean isStartEndTags(@NotNull String startTagName, @NotNull String endTagName) {
        return startTagName.equals(DjangoClosingTagTools.getOpeningByClosing(endTagName));
    }

    private static void addClosingTagLookup(List<LookupElement> result, String tagName) {
        result.add(LookupElementBuilder.create(DjangoClosingTagTools.suggestClosingTag(tagName)));
    }

    public static boolean startsWithEndPrefix(@NotNull DjangoTagName tagName) {
        return startsWithEndPrefix(tagName.getTagName());
    }

    public static boolean startsWithEndPrefix(String tagName) {
        return tagName != null && DjangoClosingTagTools.isStartsWithEndPrefix(tagName);
    }

    public static String withoutEnd(@NotNull String name) {
        String res = DjangoClosingTagTools.getOpeningByClosing(name);
        return res != null ? res : name;
    }

    public boolean requiresCloseTag(DjangoTagName tag) {
        String tagName = tag.getTagName();
        // Any name beginning with "if" counts as a block tag, custom names included, before the
        // library or cache is consulted.
        if (tagName.startsWith("if") || isLibraryBlockTag(tag, tagName)) {
            return true;
        }
        for (CustomTagCachedData cachedData : Lists.newArrayList(fileCache.values())) {
            if (cachedData.blockTags.contains(tagName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLibraryBlockTag(DjangoTagName tag, String tagName) {
        TemplateLanguageTagLibrary tagLibrary = getTagLibrary(tag);
        return tagLibrary != null && tagLibrary.isBlockTag(tagName);
    }

    @Nullable
    public static TemplateLanguageTagLibrary getTagLibrary(@NotNull PsiElement element) {
        // The library is chosen by the language of the containing file; null when none is
        // registered for it.
        return TemplateLanguageTagLibraries.INSTANCE.forLanguage(element.getContainingFile().getLanguage());
    }

    @NotNull
    public static LookupElement[] getFilterLookUpElements(@NotNull final PsiFile template) {
        final TemplateLanguageTagLibrary tagLibrary = getTagLibrary(template);
        if (tagLibrary == null) {
            return new LookupElement[0];
        }
        return createLookupElements(tagLibrary.collectLoadedFilters(template));
    }

    /**
     * Rebuilds only when the file's modification stamp differs from the cached one, so repeated
     * calls on an unchanged file are cheap.
     */
    public void updateCustomTagsCache(PyFile file) {
        CustomTagCachedData cachedData = fileCache.get(file);
        if (cachedData != null && cachedData.modificationStamp == file.getModificationStamp()) {
            return;
        }
        cachedData = buildCustomTagData(file);
        fileCache.put(file, cachedData);
    }

    public static LookupElement[] createLookupElements(Collection<Pair<String, PyFunction>> loadedFilters) {
        List<LookupElement> list = Lists.newArrayList();
        for (Pair<String, PyFunction> loadedFilter : loadedFilters) {
            // The PyFunction is the lookup object and the registered filter name is the lookup
            // string.
            list.add(LookupElementBuilder.create(loadedFilter.getSecond(), loadedFilter.getFirst()));
        }
        return list.toArray(new LookupElement[list.size()]);
    }

    /**
     * Only tags registered with a PyFunction are recorded; a later registration of the same name
     * replaces the inner tag set from an earlier one.
     */
    private static CustomTagCachedData buildCustomTagData(PyFile file) {
        final CustomTagCachedData data = new CustomTagCachedData();
        data.modificationStamp = file.getModificationStamp();
        DjangoTagLibrary.processRegisteredTags(file, new DjangoTagLibrary.TagProcessor() {
            @Override
            public void processTag(String name, PyElement pyElement) {
                if (pyElement instanceof PyFunction) {
                    if (hasEndTagFor(name, (PyFunction) pyElement)) {
                        data.blockTags.add(name);
                    }
                    // Stored even when empty, so the tag name is always present as a key.
                    data.innerTagsByName.put(name, collectInnerTags((PyFunction) pyElement));
                }
            }
        });
        return data;
    }

    /**
     * Collects string literals whose nearest enclosing call has a callee named "parse", e.g.
     * parser.parse(("else", "endmytag")) yields both strings, the closing name included.
     */
    private static Set<String> collectInnerTags(PyFunction function) {
        InnerTagsFinder finder = new InnerTagsFinder();
        function.acceptChildren(finder);
        return finder.innerTags;
    }

    /**
     * Matches "end" plus the tag name in any string literal in the function body, not only inside
     * parse calls; for "mytag" it looks for "endmytag".
     */
    private static boolean hasEndTagFor(String name, PyFunction function) {
        EndTagNameFinder finder = new EndTagNameFinder("end" + name);
        function.acceptChildren(finder);
        return finder.found;
    }

    public void addInnerCompletionVariants(@Nullable final PsiElement inside, final List<LookupElement> result) {
        processPrecedingOpenedTags(inside, new OpenTagProcessor() {
            @Override
            public boolean process(@NotNull DjangoTagName tag, boolean opening) {
                // Closed tags add nothing, and returning true keeps the walk going over every
                // preceding sibling.
                if (opening) {
                    addInnerTagLookups(tag, result);
                }
                return true;
            }
        });
    }

    /**
     * A closing tag is pushed onto the shared stack; a block tag is compared only with the top of
     * the stack and pops it when matched; every other tag is reported as opening. Returns false as
     * soon as the processor asks to stop.
     */
    public boolean processTagIfNotClosed(PsiElement root, Stack<DjangoTagName> path, OpenTagProcessor processor) {
        PsiElement[] all = PsiTreeUtil.collectElements(root, new PsiElementFilter() {
            public boolean isAccepted(PsiElement element) {
                return element instanceof DjangoTagName;
            }
        });
        for (PsiElement tagElement : all) {
            DjangoTagName tag = (DjangoTagName) tagElement;
            if (tag == null) {
                continue;
            }
            if (startsWithEndPrefix(tag.getTagName())) {
                // The stack outlives this call, so a closing tag found in a later sibling can
                // match an opening tag in an earlier one.
                path.push(tag);
            } else if (requiresCloseTag(tag)) {
                DjangoTagName expectedCloseTag = null;
                if (!path.isEmpty()) {
                    expectedCloseTag = path.peek();
                }
                if (expectedCloseTag == null) {
                    if (!processor.process(tag, true)) {
                        return false;
                    }
                } else if (!tag.getTagName().equals(
                        DjangoClosingTagTools.getOpeningByClosingIfPossible(expectedCloseTag.getTagName()))) {
                    if (!processor.process(tag, true)) {
                        return false;
                    }
                } else {
                    // Matched pair: the closing tag is consumed and the opening tag is reported as
                    // already closed.
                    path.pop();
                    if (!processor.process(tag, false)) {
                        return false;
                    }
                }
            } else {
                if (!processor.process(tag, true)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void processPrecedingOpenedTags(PsiElement inside, OpenTagProcessor processor) {
        // Walk back over the preceding tag elements, keeping unmatched closing tags on the stack
        DjangoTagElementImpl closestBlock = PsiTreeUtil.getParentOfType(inside,
                DjangoTagElementImpl.class);
        // The do-while steps to the previous sibling before processing anything, so the enclosing
        // tag element itself is never scanned.
        Stack<DjangoTagName> path = new Stack<DjangoTagName>();
        do {
            closestBlock = (DjangoTagElementImpl) PsiTreeUtil.getPrevSiblingOfType(closestBlock,
                    DjangoTagElementImpl.class);
            if (closestBlock != null && !processTagIfNotClosed(closestBlock, path, processor)) {
                return;
            }
        } while (closestBlock != null);
    }

    /**
     * Built-in inner tags and the closing suggestion are added only when the language has a
     * library; custom inner tags are added in any case, so the list can hold duplicates.
     */
    private void addInnerTagLookups(DjangoTagName tag, List<LookupElement> result) {
        String tagName = tag.getTagName();
        TemplateLanguageTagLibrary tagLibrary = getTagLibrary(tag);
        if (tagLibrary != null) {
            for (String innerTag: tagLibrary.getInnerTags(tagName)) {
                result.add(LookupElementBuilder.create(innerTag));
            }
            if (requiresCloseTag(tag)) {
                addClosingTagLookup(result, tagName);
            }
        }
        for (String customInnerTag : getCustomInnerTags(tagName)) {
            result.add(LookupElementBuilder.create(customInnerTag));
        }
    }

    public static boolean isCloseTagFor(@NotNull DjangoTagName close, @NotNull DjangoTagName open) {
        return isCloseTagFor(close.getTagName(), open.getTagName());
    }

    /**
     * Null-safe form: either name missing means no match.
     */
    public static boolean isCloseTagFor(@Nullable String closeTagName, @Nullable String openTagName) {
        if (openTagName == null || closeTagName == null) {
            return false;
        }
        return isStartEndTags(openTagName, closeTagName);
    }

    public static boolean isDefaultTag(DjangoTagName tag) {
        return isDefaultTag(tag.getContainingFile().getLanguage(), tag.getTagName());
    }

    /**
     * Strips an end prefix when possible, so "endblock" is checked as "block"; the name is default
     * if the language's library has it as a block tag or a core tag.
     */
    public static boolean isDefaultTag(Language language, String tagName) {
        final String noEnd = DjangoClosingTagTools.getOpeningByClosingIfPossible(tagName);
        final String clearTagName = noEnd == null ? tagName : noEnd;
        final TemplateLanguageTagLibrary library = TemplateLanguageTagLibraries.INSTANCE.forLanguage(language);

        return library != null && (library.isBlockTag(clearTagName) || library.getCoreTags().contains(clearTagName));
    }


    /**
     * Return false to stop the walk; opening is false when a later closing tag has already matched
     * this tag.
     */
    public interface OpenTagProcessor {
        boolean process(@NotNull DjangoTagName tag, boolean opening);
    }

    /**
     * Result of scanning one Python file; modificationStamp is the file's stamp at build time and
     * is compared in updateCustomTagsCache.
     */
    static class CustomTagCachedData {
        private long modificationStamp;
        Set<String> blockTags = Sets.newHashSet();
        /**
         * Maps each registered tag name to the strings passed to parse calls inside its function.
         */
        Map<String,Set<String>> innerTagsByName = Maps.newHashMap();

        private CustomTagCachedData() {}
    }

    /**
     * Fills innerTags while visiting a function body; collectInnerTags reads the set after
     * acceptChildren returns.
     */
    private static class InnerTagsFinder extends PyRecursiveElementVisitor {
        private Set<String> innerTags = Sets.newHashSet();

        @Override
        public void visitPyStringLiteralExpression(PyStringLiteralExpression str) {
            if (isParseCallArgument(str)) {
                innerTags.add(str.getStringValue());
            }
        }

        private static boolean isParseCallArgument(PyStringLiteralExpression str) {
            PyCallExpression call = PsiTreeUtil.getParentOfType(str, PyCallExpression.class);
            return call != null && call.getCallee() != null && "parse".equals(call.getCallee().getName());
        }
    }

    /**
     * Sets found once any string literal equals endTagName; hasEndTagFor reads it after the visit.
     */
    private static class EndTagNameFinder extends PyRecursiveElementVisitor {
        private final String endTagName;
        private boolean found;

        public EndTagNameFinder(String endTagName) {
            this.endTagName = endTagName;
        }

        @Override
        public void visitElement(PsiElement element) {
            // Stops descending once a match is found, so the rest of the tree is skipped.
            if (found) {
                return;
            }
            super.visitElement(element);
        }

        @Override
        public void visitPyStringLiteralExpression(PyStringLiteralExpression str) {
            if (endTagName.equals(str.getStringValue())) {
                found = true;
            }
        }
    }
}
