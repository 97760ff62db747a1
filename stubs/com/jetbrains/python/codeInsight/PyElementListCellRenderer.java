// Stand-in for the host's class: shows Python elements in a list.
package com.jetbrains.python.codeInsight;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;

public class PyElementListCellRenderer extends DefaultPsiElementCellRenderer {
}
