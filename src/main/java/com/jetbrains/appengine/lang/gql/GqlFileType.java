/*
 * Defines the GQL file type, tying the default extension gql to the GQL language.
 */
package com.jetbrains.appengine.lang.gql;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GqlFileType extends LanguageFileType {
    @NotNull
    public String getName() {
        return "GQL";
    }

    @NotNull
    public String getDescription() {
        return "GQL";
    }

    @NotNull
    public String getDefaultExtension() {
        return "gql";
    }

    public Icon getIcon() {
        return null;
    }

    /**
     * Shared instance that the color settings page uses for its icon and its highlighter lookup.
     */
    public static final GqlFileType INSTANCE = new GqlFileType();

    public GqlFileType() {
        super(GqlLanguage.GQL);
    }
}
