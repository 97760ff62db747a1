// Stand-in for the host's interface: the platform's common icons, here blank placeholders.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon CLASS_ICON = AllIcons.Nodes.Variable;
  Icon ENUM_ICON = AllIcons.Nodes.Variable;
  Icon FIELD_ICON = AllIcons.Nodes.Variable;
  Icon VARIABLE_ICON = AllIcons.Nodes.Variable;
}
