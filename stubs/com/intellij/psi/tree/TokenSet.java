// Stand-in for the host's class: a set of element types.
package com.intellij.psi.tree;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> myTypes = new LinkedHashSet<IElementType>();

  private TokenSet(IElementType... types) {
    myTypes.addAll(Arrays.asList(types));
  }

  @NotNull
  public static TokenSet create(@NotNull IElementType... types) {
    return new TokenSet(types);
  }

  /** The types of all the sets. */
  @NotNull
  public static TokenSet orSet(@NotNull TokenSet... sets) {
    TokenSet result = new TokenSet();
    for (TokenSet set : sets) result.myTypes.addAll(set.myTypes);
    return result;
  }

  /**
   * Types come out here in the order they were first added; the platform's TokenSet returns them
   * by element-type index instead.
   */
  @NotNull
  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }
}
