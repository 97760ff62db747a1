// Stand-in for the host's interface: the blocks of a file for the formatter.
package com.intellij.formatting;

public interface FormattingModel {
  Block getRootBlock();
}
