/*
 * Flags each asterisk in a Mako code block that comes right after the word import, and marks only
 * that single character as an error.
 */
package com.jetbrains.mako.validation;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;

public class MakoCodeBlockAnnotator extends MakoAnnotator {
    @Override
    public void visitMakoCodeBlock(final MakoCodeBlock block) {
        super.visitMakoCodeBlock(block);

        String text = block.getText();
        int starIndex = text.indexOf("*");

        while (starIndex != -1) {
            // All text before the star is trimmed and tested, so "from os import *" matches, and
            // so does "import*".
            String beforeStar = text.substring(0, starIndex).trim();
            if (StringUtil.endsWith(beforeStar, "import")) {
                markImportStar(block.getTextOffset() + starIndex);
            }

            // The index is relative to the text after the current star, so it is shifted by
            // starIndex + 1: in "a*b*" the second star is found at 1, and starIndex moves from 1
            // to 3.
            int afterIndex = StringUtil.indexOf(text.subSequence(starIndex + 1, text.length()), '*');
            if (afterIndex != -1) {
                starIndex += afterIndex + 1;
            }
            else {
                starIndex = -1;
            }
        }
    }

    private void markImportStar(final int start) {
        getHolder().createErrorAnnotation(new TextRange(start, start + 1), "'import *' is not supported in Mako templates");
    }
}
