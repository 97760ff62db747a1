// Stand-in for the host's class: an in-memory file.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final Language myLanguage;
  private final CharSequence myContent;

  public LightVirtualFile(@NotNull String name, @Nullable Language language, @NotNull CharSequence text) {
    super(new File(name));
    myName = name;
    myLanguage = language;
    myContent = text;
  }

  @Nullable
  public Language getLanguage() {
    return myLanguage;
  }

  /** The type of the file's language, else the one for its name. */
  @Override
  public FileType getFileType() {
    FileType type = myLanguage != null ? myLanguage.getAssociatedFileType() : null;
    return type != null ? type : super.getFileType();
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  @NotNull
  public String getPath() {
    // The path is the bare name here, while the host puts a slash before the name.
    return myName;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  @NotNull
  public byte[] contentsToByteArray() {
    return myContent.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }


  /** The file this one is a copy of; none here. */
  @Nullable
  public VirtualFile getOriginalFile() {
    return null;
  }
}
