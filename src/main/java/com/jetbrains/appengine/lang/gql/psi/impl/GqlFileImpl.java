/*
 * Root PSI file for GQL text: it binds the file's view provider to the GQL language and reports
 * the GQL file type.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.jetbrains.appengine.lang.gql.GqlFileType;
import com.jetbrains.appengine.lang.gql.GqlLanguage;

import org.jetbrains.annotations.NotNull;

public class GqlFileImpl extends PsiFileBase {

    public GqlFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, GqlLanguage.GQL);
    }

    /**
     * Returns the fixed GQL file type, whatever the underlying file is.
     */
    @NotNull
    @Override
    public FileType getFileType() {
        return GqlFileType.INSTANCE;
    }
}
