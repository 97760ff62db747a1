// Stand-in for the host's class: matches remote and local paths.
package com.jetbrains.python.debugger.remote.vfs;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PyPathMapper {
  /** The path components the two paths share at their ends ("/a/b/c" and "/x/b/c": b, c); '\\' counts as '/'. */
  @NotNull
  public static String[] intersectFromEnd(@NotNull String first, @NotNull String second, boolean caseSensitive) {
    String[] a = first.replace('\\', '/').split("/");
    String[] b = second.replace('\\', '/').split("/");
    List<String> result = new ArrayList<String>();
    for (int i = a.length - 1, j = b.length - 1; i >= 0 && j >= 0 && !a[i].isEmpty(); i--, j--) {
      if (caseSensitive ? !a[i].equals(b[j]) : !a[i].equalsIgnoreCase(b[j])) break;
      result.add(0, a[i]);
    }
    return result.toArray(new String[0]);
  }
}
