/*
 * Static helpers that read text lines into a set and edit files in place. Each readFileLines
 * overload ends in the InputStream version, which collects the distinct lines and closes the
 * reader. add and replace load the whole file, build the new text and rewrite it through
 * writeFile; both do nothing when the file does not exist.
 */
package com.jetbrains.django.util;

import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoFileUtil {

  private DjangoFileUtil() {
  }

  public static Set<String> readFileLines(final Class clazz, final String fileName) throws IOException {
    final Package aPackage = clazz.getPackage();
    // Builds an absolute resource path from the class's package: package com.a.b with "words.txt"
    // gives "/com/a/b/words.txt".
    return readFileLines(clazz.getResourceAsStream("/" + aPackage.getName().replace(".", "/") + "/" + fileName));
  }

  public static Set<String> readFileLines(final String fileName) throws IOException {
    final FileInputStream in = new FileInputStream(fileName);
    try {
      return readFileLines(in);
    } finally {
      in.close();
    }
  }

  public static Set<String> readFileLines(final InputStream in) throws IOException {
    // Uses the platform default charset; because lines go into a HashSet, duplicates collapse and
    // the original order is lost.
    final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    try {
      final Set<String> result = new HashSet<String>();
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        result.add(line);
      }
      return result;
    } finally {
      reader.close();
    }
  }

  public static void add(final @NotNull String path, final @NotNull String text) throws IOException {
    final File existingFile = getFile(path);
    if (existingFile != null) {
      // Appends the text after a newline. A missing file is not created.
      writeFile(existingFile, FileUtil.loadFile(existingFile) + "\n" + text);
    }
  }

  @Nullable
  private static File getFile(@NotNull String path) {
    final File existingFile = new File(path);
    return existingFile.exists() ? existingFile : null;
  }

  public static void replace(final String path, final String startMark, final String endMark, final String replaceStr, final boolean markNeeded) throws IOException {
    final File existingFile = getFile(path);
    if (existingFile == null) return;
    final String text = FileUtil.loadFile(existingFile);
    final int startIndex = text.indexOf(startMark);
    if (startIndex == -1) return;

    // With markNeeded true the start mark is kept: for "A[x]B" with marks "[" and "]" and
    // replacement "y", the result is "A[y]B". With false the mark is replaced as well, giving
    // "Ay]B". The end mark is always kept.
    final int startIndexInc = startIndex + (markNeeded ? startMark.length() : 0);
    // The end mark is searched only after the start position, so an earlier occurrence of it is
    // ignored.
    final int endIndex = text.indexOf(endMark, startIndexInc);
    if (endIndex == -1) return;

    final String replaced = text.substring(0, startIndexInc) + replaceStr + text.substring(endIndex);
    writeFile(existingFile, replaced);
  }

  private static void writeFile(final File existingFile, final String replaced) throws IOException {
    // FileWriter truncates the file, so the whole content is replaced, written in the default
    // charset.
    final BufferedWriter w = new BufferedWriter(new FileWriter(existingFile));
    try {
      w.write(replaced);
    } finally {
      w.close();
    }
  }

}
