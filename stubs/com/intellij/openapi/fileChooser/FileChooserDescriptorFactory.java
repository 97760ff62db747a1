// Stand-in for the host's class: common file chooser descriptors.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleFileOrFolderDescriptor() {
    return new FileChooserDescriptor(true, true);
  }

  /**
   * The type is ignored here, while the platform's descriptor shows only files of that type.
   */
  public static FileChooserDescriptor createSingleFileDescriptor(com.intellij.openapi.fileTypes.FileType fileType) {
    return new FileChooserDescriptor(true, false);
  }

  public static FileChooserDescriptor createSingleLocalFileDescriptor() {
    return new FileChooserDescriptor(true, false);
  }

  public static FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true);
  }
}
