// Stand-in for the host's class: what a file chooser may choose.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
  }

  public FileChooserDescriptor withTreeRootVisible(boolean isTreeRootVisible) {
    return this;
  }

  public void setShowFileSystemRoots(boolean showFileSystemRoots) {
  }

  public void setTitle(String title) {
  }


  /** chooseFiles, chooseFolders, chooseJars, chooseJarsAsFiles, chooseJarContents, chooseMultiple */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this(chooseFiles, chooseFolders);
  }

  public void setRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
  }

  /** The file the chooser would select for the given one: itself. */
  public com.intellij.openapi.vfs.VirtualFile getFileToSelect(com.intellij.openapi.vfs.VirtualFile file) {
    return file;
  }
}
