/*
 * Registers the Web2Py template language as a file type, exposed as a singleton with a fixed name,
 * description, default extension and icon.
 */
package com.jetbrains.web2py.templates.file;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.jetbrains.web2py.templates.Web2PyLanguage;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyFileType extends LanguageFileType {
    /**
     * Private, so INSTANCE is the only instance.
     */
    private Web2PyFileType() {
        super(Web2PyLanguage.INSTANCE);
    }

    public static final Web2PyFileType INSTANCE = new Web2PyFileType();

    /**
     * These strings are compile-time constants, so declaring them after INSTANCE does not leave
     * them unset while its constructor runs.
     */
    @NonNls
    public static final String DEFAULT_EXTENSION = "web2py";
    @NonNls
    private static final String NAME = "Web2Py";
    @NonNls
    private static final String DESCRIPTION = "Web2Py template files";

    @NotNull
    @Override
    public String getName() {
        return NAME;
    }

    @NotNull
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return PythonUltimateIcons.Web2py.Web2py;
    }
}
