// Stand-in for the host's class: common file chooser descriptors.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleFileOrFolderDescriptor() {
    return new FileChooserDescriptor(true, true);
  }

  public static FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true);
  }
}
