// Stand-in for the host's class: the host's sets merged with those of the registered dialect contributors.
package com.jetbrains.python;

import com.intellij.psi.tree.TokenSet;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public class PythonDialectsTokenSetProvider {
  public static final PythonDialectsTokenSetProvider INSTANCE = new PythonDialectsTokenSetProvider();

  /** The Python keywords and every dialect's. */
  @NotNull
  public TokenSet getKeywordTokens() {
    return merge(PyTokenTypes.KEYWORDS, PythonDialectsTokenSetContributorBase::getKeywordTokens);
  }

  /** The dialects' node types whose named elements define their names where they stand (the host's own are PSI classes). */
  @NotNull
  public TokenSet getNameDefinerTokens() {
    return merge(TokenSet.EMPTY, PythonDialectsTokenSetContributorBase::getNameDefinerTokens);
  }

  private static TokenSet merge(TokenSet hostSet, Function<PythonDialectsTokenSetContributorBase, TokenSet> dialectSet) {
    TokenSet result = hostSet;
    for (Object contributor : Launcher.extensions("Pythonid.dialectsTokenSetContributor")) {
      result = TokenSet.orSet(result, dialectSet.apply((PythonDialectsTokenSetContributorBase)contributor));
    }
    return result;
  }


  /** The types of name references (Python's own only). */
  public TokenSet getReferenceExpressionTokens() {
    return TokenSet.create(PyElementTypes.REFERENCE_EXPRESSION);
  }
}
