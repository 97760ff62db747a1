// Stand-in for the host's class: a Python dialect's additions to the host's token and node sets
// (registered as Pythonid.dialectsTokenSetContributor).
package com.jetbrains.python;

import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public abstract class PythonDialectsTokenSetContributorBase {
  @NotNull
  public TokenSet getStatementTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getExpressionTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getNameDefinerTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getKeywordTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getParameterTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getFunctionDeclarationTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getUnbalancedBracesRecoveryTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getReferenceExpressionTokens() {
    return TokenSet.EMPTY;
  }
}
