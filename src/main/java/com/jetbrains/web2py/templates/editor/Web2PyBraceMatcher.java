/*
 * Pairs the Web2Py tag start and tag end tokens for brace matching, and allows that pair before
 * any token.
 */
package com.jetbrains.web2py.templates.editor;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyBraceMatcher implements PairedBraceMatcher, Web2PyTokenTypes {
    /**
     * This is the only pair, and false marks it as non-structural.
     */
    private final BracePair[] bracePairs = {
        new BracePair(WEB2PY_TAG_START, WEB2PY_TAG_END, false),
    };

    @Override
    public BracePair[] getPairs() {
        return bracePairs;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull final IElementType lbraceType, @Nullable final IElementType contextType) {
        return true;
    }

    @Override
    public int getCodeConstructStart(final PsiFile file, final int openingBraceOffset) {
        // The construct is taken to start at the opening token itself.
        return openingBraceOffset;
    }
}
