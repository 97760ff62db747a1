package com.jetbrains.ls.util;

import com.jetbrains.ls.licensing.Pair2;

/** Typed pair of values. */
public class Pair<A, B> extends Pair2 {
  public Pair(A first, B second) {
    super(first, second);
  }
}
