// Stand-in for the host's class: character sequence helpers.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public class CharArrayUtil {
  /** The first offset from the given one whose character is not among the characters to skip. */
  public static int shiftForward(@NotNull CharSequence buffer, int offset, @NotNull String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) >= 0) offset++;
    return offset;
  }

  public static boolean regionMatches(@NotNull CharSequence buffer, int offset, @NotNull CharSequence s) {
    if (offset < 0 || offset + s.length() > buffer.length()) return false;
    for (int i = 0; i < s.length(); i++) {
      if (buffer.charAt(offset + i) != s.charAt(i)) return false;
    }
    return true;
  }
}
