// Stand-in for the host's class: character sequence helpers.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public class CharArrayUtil {
  /** Whether the text at the offset starts with the string. */
  public static boolean regionMatches(@NotNull CharSequence text, int offset, @NotNull CharSequence s) {
    return offset >= 0 && offset + s.length() <= text.length() && text.subSequence(offset, offset + s.length()).toString().contentEquals(s);
  }
}
