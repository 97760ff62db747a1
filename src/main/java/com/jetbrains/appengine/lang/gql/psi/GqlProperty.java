package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.psi.PsiReference;

/**
 * PSI of a property named in a filter or in ORDER BY.
 */
public interface GqlProperty extends GqlElement {
    String getPropertyName();

    boolean inWhere();

    PsiReference createReference();
}
