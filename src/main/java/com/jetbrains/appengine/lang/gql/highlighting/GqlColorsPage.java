/*
 * Supplies the GQL page of the editor color settings: four text attributes a user can recolor, and
 * a sample query previewed through the highlighter registered for the GQL file type. The token
 * highlighter uses the same keys.
 */
package com.jetbrains.appengine.lang.gql.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.util.containers.HashMap;
import com.jetbrains.appengine.lang.gql.GqlFileType;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GqlColorsPage implements ColorSettingsPage {
    /**
     * Keys must match those the highlighter assigns to tokens, or recoloring an entry shows no
     * change.
     */
    private static final AttributesDescriptor[] attributeDescriptors = {
            new AttributesDescriptor("Keyword", GqlHighlighterColors.GQL_KEYWORD),

            new AttributesDescriptor("Identifier", GqlHighlighterColors.GQL_ID),
            new AttributesDescriptor("String", GqlHighlighterColors.GQL_STRING_LITERAL),
            new AttributesDescriptor("Number", GqlHighlighterColors.GQL_INT_LITERAL),
    };

    @NotNull
    public String getDisplayName() {
        return "GQL";
    }

    public Icon getIcon() {
        return GqlFileType.INSTANCE.getIcon();
    }

    @NotNull
    public AttributesDescriptor[] getAttributeDescriptors() {
        return attributeDescriptors;
    }

    @NotNull
    public ColorDescriptor[] getColorDescriptors() {
        // Only text attributes are offered, no plain colors.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    public SyntaxHighlighter getHighlighter() {
        // Lookup passes no project and no file; the assert checks the result only when assertions
        // are enabled.
        SyntaxHighlighter sh = SyntaxHighlighterFactory.getSyntaxHighlighter(GqlFileType.INSTANCE, null, null);
        assert sh != null;
        return sh;
    }

    @NotNull
    public String getDemoText() {
        // Holds keywords, identifiers, a string and numbers, so each listed attribute shows in the
        // preview.
        return "SELECT * FROM Orders\n" +
                "    WHERE time > TIME('12.00.00') AND price>100\n" +
                "    ORDER BY time ASC\n" +
                "    LIMIT 10\n" +
                "    OFFSET 10";
    }

    /**
     * Stays empty, so the preview text needs no markup tags.
     */
    @NonNls
    private static final HashMap<String, TextAttributesKey> attributesByTag = new HashMap<String, TextAttributesKey>();

    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return attributesByTag;
    }
}
