/*
 * Builds one instance of each annotator class that MakoLanguage lists, then, for every element the
 * host passes in, lets each of them annotate it into the same holder, in the listed order.
 */
package com.jetbrains.mako.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.jetbrains.mako.MakoLanguage;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** The host's annotator for Mako: runs each of MakoLanguage's annotators on every element. */
public class MakoAnnotatorDispatcher implements Annotator {
    private final List<MakoAnnotator> annotators = new ArrayList<MakoAnnotator>();

    public MakoAnnotatorDispatcher() throws ReflectiveOperationException {
        for (Class<? extends MakoAnnotator> annotator : MakoLanguage.INSTANCE.getAnnotators()) {
            // Each annotator class needs a no-argument constructor; if one is missing or throws,
            // this constructor throws and no dispatcher is built.
            annotators.add(annotator.getDeclaredConstructor().newInstance());
        }
    }

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        for (MakoAnnotator annotator : annotators) annotator.annotateElement(element, holder);
    }
}
