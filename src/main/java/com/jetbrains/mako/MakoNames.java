package com.jetbrains.mako;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class MakoNames {
  /** The tags Mako itself defines; any other tag name calls a def. */
  public static final Set<String> PREDEFINED_TAGS =
    ImmutableSet.of("page", "include", "def", "block", "namespace", "inherit", "call", "doc", "text", "return");

  private MakoNames() {
  }
}
