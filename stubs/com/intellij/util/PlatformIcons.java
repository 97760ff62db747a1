// Stand-in for the host's interface: common platform icons, here blank placeholders.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon METHOD_ICON = AllIcons.blank();
  Icon VARIABLE_ICON = AllIcons.blank();
  Icon XML_TAG_ICON = AllIcons.blank();
  Icon FIELD_ICON = AllIcons.blank();
  Icon CLASS_ICON = AllIcons.Nodes.Variable;
  Icon ENUM_ICON = AllIcons.Nodes.Variable;
}
