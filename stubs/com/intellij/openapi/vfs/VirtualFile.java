// Stand-in for the host's class: a file or directory, here over java.io.File.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileSystemEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class VirtualFile {
  private final File myFile;

  protected VirtualFile(@NotNull File file) {
    myFile = file.getAbsoluteFile();
  }

  public boolean exists() {
    return myFile.exists();
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  @NotNull
  public String getName() {
    return myFile.getName();
  }

  @Nullable
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  @NotNull
  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  @NotNull
  public String getPath() {
    return FileUtil.toSystemIndependentName(myFile.getPath());
  }

  @NotNull
  public String getPresentableUrl() {
    return myFile.getPath();
  }

  @Nullable
  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : new VirtualFileSystemEntry(parent);
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @NotNull
  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return new VirtualFile[0];
    Arrays.sort(files);
    VirtualFile[] children = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) children[i] = new VirtualFileSystemEntry(files[i]);
    return children;
  }

  @Nullable
  public VirtualFile findChild(@NotNull String name) {
    return findFileByRelativePath(name);
  }

  @Nullable
  public VirtualFile findFileByRelativePath(@NotNull String relativePath) {
    File file = new File(myFile, relativePath);
    return file.exists() ? new VirtualFileSystemEntry(file) : null;
  }

  @NotNull
  public VirtualFile findOrCreateChildData(Object requestor, @NotNull String name) throws IOException {
    File file = new File(myFile, name);
    if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
    return new VirtualFileSystemEntry(file);
  }

  @NotNull
  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  @NotNull
  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  public void setBinaryContent(@NotNull byte[] content) throws IOException {
    Files.write(myFile.toPath(), content);
  }

  /** Files are read from disk each time, so there is nothing to refresh. */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && myFile.equals(((VirtualFile)o).myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }

  @NotNull
  public java.nio.charset.Charset getCharset() {
    return java.nio.charset.StandardCharsets.UTF_8;
  }

  /** The local file system's files. */
  public VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public boolean isValid() {
    return myFile.exists();
  }
}
