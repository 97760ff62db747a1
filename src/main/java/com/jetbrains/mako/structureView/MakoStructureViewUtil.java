package com.jetbrains.mako.structureView;

import com.google.common.collect.Lists;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers that split a Mako file's mixed PSI trees so structure-view nodes can tell which elements
 * nest inside which.
 */
public class MakoStructureViewUtil {

    /**
     * Checks if provided (source) element is inside XML tag
     * @param element source PSI element
     * @param elements candidate enclosing elements
     * @return true if element is inside XML tag, false otherwise
     */
    public static boolean inXmlTag(PsiElement element, List<PsiElement> elements) {
        for (PsiElement p : elements) {
            if (!(p instanceof XmlTag)) {
                continue;
            }

            // TextRange.contains is inclusive, so a tag whose range equals the element's range
            // also counts as enclosing it.
            if (p.getTextRange().contains(element.getTextRange())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if provided (source) element is inside Mako tag
     * @param element instanceof PsiElement
     * @param elements List<PsiElement>
     * @return true if element is inside Mako tag, false otherwise
     */
    public static boolean inMakoTag(PsiElement element, List<PsiElement> elements) {
        for (PsiElement p : elements) {
            if (!(p instanceof MakoCodeBlock || p instanceof MakoTagBlock)) {
                continue;
            }

            if (p.getTextRange().contains(element.getTextRange())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns all sibling PSI elements
     * @param element - mako PSI element
     * @param viewProvider - mako template language container
     * @param innerLang - language instance
     * @return List<PsiElement>
     */
    public static List<PsiElement> findAllElementsInsideOfLanguage(PsiElement element, TemplateLanguageFileViewProvider viewProvider, Language innerLang) {
        // This is the leaf at the element's start offset in innerLang's tree. When it is null, the
        // result is an empty list.
        PsiElement maybeFirst = viewProvider.findElementAt(element.getTextRange().getStartOffset(), innerLang);
        List<PsiElement> list = Lists.newArrayList();
        if (maybeFirst != null) {
            // Climbs to the largest ancestor that does not strictly contain element, so that the
            // sibling walk starts at the widest node still within element.
            PsiElement firstPython = biggestElementInside(element, maybeFirst);
            // Collects consecutive siblings while they end at or before element's end. The first
            // sibling that crosses that end stops the walk, so it and everything after it are left
            // out.
            while (firstPython != null
                    && firstPython.getTextRange().getEndOffset() <= element.getTextRange().getEndOffset()) {
                list.add(firstPython);
                firstPython = firstPython.getNextSibling();
            }
        }

        return list;
    }

    /**
     *
     * @param element - source PSI element
     * @param innerElement - target PSI element
     * @return PsiElement - biggest element
     */
    @NotNull
    private static PsiElement biggestElementInside(@NotNull PsiElement element, @NotNull PsiElement innerElement) {
        // Stops below an XmlDocument and below the first parent strictly larger than element. A
        // parent with exactly element's range is still climbed into.
        while (innerElement.getParent() != null && !(innerElement.getParent() instanceof XmlDocument) &&
                innerElement.getParent().getTextRange() != null && !containsButNotEqual(innerElement.getParent().getTextRange(), element.getTextRange())) {
            innerElement = innerElement.getParent();
        }
        return innerElement;
    }

    /**
     * If bigger range contains, but not equals smaller
     *
     * @param bigger  - bigger TextRange
     * @param smaller - smaller TextRange
     */
    private static boolean containsButNotEqual(
            @NotNull TextRange bigger,
            @NotNull TextRange smaller) {
        // Equal ranges do not count, so the climb in biggestElementInside passes through parents
        // that merely coincide with element.
        return bigger.contains(smaller) && !bigger.equals(smaller);
    }

    /**
     * Returns all PSI sibling elements for template data
     * @param element - mako psi element
     * @param viewProvider - mako template language container
     * @param lang - language instance
     * @return List<PsiElement>
     */
    public static List<PsiElement> findAllElementsInsideTemplateChars(PsiElement element, TemplateLanguageFileViewProvider viewProvider, Language lang) {
        PsiElement maybeFirst = viewProvider.findElementAt(element.getTextRange().getStartOffset(), lang);
        List<PsiElement> list = Lists.newArrayList();
        PsiElement firstPython = maybeFirst == null ? null : biggestElementInsideTemplateChars(maybeFirst);
        while (firstPython != null
                && firstPython.getTextRange().getEndOffset() <= element.getTextRange().getEndOffset()) {
            list.add(firstPython);
            firstPython = firstPython.getNextSibling();
        }

        return list;
    }

    /**
     *
     * @param innerElement - source PSI element
     * @return PsiElement - biggest element
     */
    @NotNull
    private static PsiElement biggestElementInsideTemplateChars(@NotNull PsiElement innerElement) {
        // Ignores any range and climbs to the node just below the XmlDocument, or to the root when
        // there is none.
        while (innerElement.getParent() != null
                && !(innerElement.getParent() instanceof XmlDocument)
                && innerElement.getParent().getTextRange() != null){
            innerElement = innerElement.getParent();
        }
        return innerElement;
    }

}
