package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.psi.PsiElement;

/**
 * Any element of a GQL query.
 */
public interface GqlElement extends PsiElement {
}
