/*
 * Adds a Mako Template page to the IDE's color settings: it lists the text attribute keys a user
 * can restyle, supplies a demo template, and supplies the Mako syntax highlighter that colors the
 * preview. Spans in the demo text wrapped in extra markup tags are colored instead by the key that
 * tagDescriptorMap gives that tag name, and the tags themselves are not shown.
 */
package com.jetbrains.mako.highlighting;

import com.google.common.collect.ImmutableMap;
import com.intellij.application.options.colors.InspectionColorSettingsPage;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.jetbrains.mako.MakoFileType;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class MakoColorsPage implements ColorSettingsPage, InspectionColorSettingsPage {
    /**
     * Each entry pairs the label shown in the settings list with a key from MakoSyntaxHighlighter;
     * a key left out here cannot be changed on this page.
     */
    private static final AttributesDescriptor[] attributeDescriptors = new AttributesDescriptor[]{
            new AttributesDescriptor("Comment", MakoSyntaxHighlighter.LINE_COMMENT),
            new AttributesDescriptor("Control structure name", MakoSyntaxHighlighter.CONTROL_STRUCTURE_ID),
            new AttributesDescriptor("Tag", MakoSyntaxHighlighter.TAG),
            new AttributesDescriptor("Tag name", MakoSyntaxHighlighter.TAG_ID),
            new AttributesDescriptor("Attribute name", MakoSyntaxHighlighter.ATTRIBUTE_NAME),
            new AttributesDescriptor("Attribute value", MakoSyntaxHighlighter.ATTRIBUTE_VALUE),
            new AttributesDescriptor("Substitution expression", MakoSyntaxHighlighter.SUBSTITUTION),
    };

    /**
     * Keys are the markup tag names used inside getDemoText; the map is immutable, so the same
     * instance is handed out on every call.
     */
    @NonNls
    private static final Map<String, TextAttributesKey> tagDescriptorMap =
            ImmutableMap.<String, TextAttributesKey>builder().
                    put("substitution", MakoSyntaxHighlighter.SUBSTITUTION).
                    put("attr_value", MakoSyntaxHighlighter.ATTRIBUTE_VALUE).
                    build();

    @NotNull
    @Override
    public String getDisplayName() {
        return "Mako Template";
    }

    @Override
    public Icon getIcon() {
        return MakoFileType.INSTANCE.getIcon();
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        return attributeDescriptors;
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // Empty because the page offers only text attributes, with no separate color settings.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // The highlighter is looked up by file type with no project and no file, since the preview
        // belongs to neither.
        SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(MakoFileType.INSTANCE, null, null);
        // Fails here, when assertions are enabled, if no highlighter is registered for the Mako
        // file type.
        assert syntaxHighlighter != null;
        return syntaxHighlighter;
    }

    @NotNull
    @Override
    public String getDemoText() {
        // Shows an inherit tag, a Python block, control lines, substitutions, a comment and a def
        // tag with a name attribute, so each style appears in the preview.
        return "<%inherit file=\"base.html\"/>\n" +
                "<%\n" +
                "    rows = [[v for v in range(0,10)] for row in range(0,10)]\n" +
                "%>\n" +
                "<table>\n" +
                "    % for row in rows:\n" +
                "        <substitution>${makerow(row)}</substitution>\n" +
                "    % endfor\n" +
                "</table>\n" +
                "   \n" +
                "## and some comment here\n" +
                "<%def name=\"makerow(row)\">\n" +
                "    <tr>\n" +
                "    % for name in row:\n" +
                "        <td><substitution>${name}</substitution></td>\\\n" +
                "    % endfor\n" +
                "    </tr>\n" +
                "</%def>";
    }

    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return tagDescriptorMap;
    }
}
