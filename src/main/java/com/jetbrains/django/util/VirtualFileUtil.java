/*
 * Path helpers over the IntelliJ virtual file system, which always uses '/' as separator. String
 * methods join or split a root and a relative path so exactly one separator lies between them,
 * converting separators on the way in and, for absolute paths, back to the platform form on the
 * way out. Tree walkers collect directories that directly hold .html files and files whose name
 * matches one of a given set.
 */
package com.jetbrains.django.util;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFileUtil {
  public static final char VFS_PATH_SEPARATOR = '/';

  private VirtualFileUtil() {
  }

  /**
   * Converts both parts to '/' and adds a separator only if the root lacks one, e.g. "C:\root" and
   * "sub\f" give "C:/root/sub/f".
   */
  public static String buildSystemIndependentPath(@NotNull String rootPath, @NotNull String relativePath) {
    String normalizedPath = FileUtil.toSystemIndependentName(rootPath);
    return normalizedPath + (normalizedPath.endsWith(String.valueOf(VFS_PATH_SEPARATOR)) ? "" : VFS_PATH_SEPARATOR) + FileUtil.toSystemIndependentName(relativePath);
  }

  /**
   * Empty or null paths return null without asking the local file system.
   */
  @Nullable
  public static VirtualFile findFile(final String path) {
    if (!StringUtil.isEmpty(path)) {
      return LocalFileSystem.getInstance().findFileByPath(path);
    }
    return null;
  }

  /**
   * Ensures exactly one '/' at the join: "/a/" + "/x" drops one, "/a" + "x" adds one, and a single
   * existing slash is kept; the result uses platform separators.
   */
  @NotNull
  public static String getAbsolutePath(@NotNull VirtualFile parent, @NotNull String relPath) {
    final String parentPath = parent.getPath();
    final String fixedPath = FileUtil.toSystemIndependentName(relPath);
    String path;
    final String separator = String.valueOf(VFS_PATH_SEPARATOR);
    if (parentPath.endsWith(separator) && fixedPath.startsWith(separator)) {
      path = parentPath + fixedPath.substring(1);
    }
    else if (!parentPath.endsWith(separator) && !fixedPath.startsWith(separator)) {
      path = parentPath + separator + fixedPath;
    }
    else {
      path = parentPath + fixedPath;
    }
    return FileUtil.toSystemDependentName(path);
  }

  /**
   * A child outside the parent is returned unchanged, only with '/' separators.
   */
  @NotNull
  public static String getRelativePath(@NotNull VirtualFile parent, @NotNull String child) {
    final String parentPath = parent.getPath();
    final String fixedChildPath = FileUtil.toSystemIndependentName(child);
    if (!fixedChildPath.startsWith(parentPath)) {
      return fixedChildPath;
    }
    // Rejects a mere name prefix: parent "/a/b" with child "/a/bc/d" is not nested, so the child
    // is returned whole.
    if (!parentPath.endsWith(String.valueOf(VFS_PATH_SEPARATOR)) && fixedChildPath.length() > parentPath.length() &&
        fixedChildPath.charAt(parentPath.length()) != VFS_PATH_SEPARATOR) {
      return fixedChildPath;
    }
    final String tail = fixedChildPath.substring(parentPath.length());
    // Strips the leading separator, e.g. parent "/a/b" and child "/a/b/c" give "c"; a child equal
    // to the parent gives "".
    if (tail.startsWith("/") || tail.startsWith("\\")) return tail.substring(1);
    return tail;
  }

  /**
   * Delegates to the platform, joining path parts with '/'; null input on either side gives null.
   */
  @Nullable
  public static String getRelativePath(VirtualFile ancestor, VirtualFile file) {
    if (ancestor == null || file == null) return null;
    return VfsUtilCore.getRelativePath(file, ancestor, VFS_PATH_SEPARATOR);
  }

  public static List<VirtualFile> getHtmlFolders(VirtualFile parent) {
    if (parent == null) return Collections.emptyList();
    final List<VirtualFile> answer = new ArrayList<VirtualFile>();
    collectHtmlFolders(parent, answer);
    return answer;
  }

  /**
   * Adds a visited directory once, at its first direct child that is a file with extension "html",
   * then stops checking that directory.
   */
  private static void collectHtmlFolders(VirtualFile parent, final List<VirtualFile> answer) {
    VfsUtilCore.visitChildrenRecursively(parent, new VirtualFileVisitor() {
      @Override
      public boolean visitFile(@NotNull VirtualFile file) {
        for (VirtualFile file1 : file.getChildren()) {
          if (file1.isDirectory()) continue;
          if (!"html".equals(file1.getExtension())) continue;
          answer.add(file);
          break;
        }
        return true;
      }

      @Nullable
      @Override
      public Iterable<VirtualFile> getChildrenIterable(@NotNull VirtualFile file) {
        return ContainerUtil.filter(file.getChildren(), new Condition<VirtualFile>() {
          @Override
          public boolean value(VirtualFile file) {
            return file.isDirectory();
          }
        });
      }
    });
  }

  /**
   * Matching is by exact file name against any of the given names, so an empty names array
   * collects nothing; returning true keeps the walk going through the whole tree.
   */
  public static Set<VirtualFile> getFiles(VirtualFile parent, final String... names) {
    if (parent == null) return Collections.emptySet();
    final HashSet<VirtualFile> result = new HashSet<VirtualFile>();
    VfsUtil.processFilesRecursively(parent, new Processor<VirtualFile>() {
      @Override
      public boolean process(VirtualFile virtualFile) {
        final String name = virtualFile.getName();
        if (ArrayUtil.contains(name, names)) {
          result.add(virtualFile);
        }
        return true;
      }
    });
    return result;
  }
}
