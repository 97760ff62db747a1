// Stand-in for the host's class: the Python plug-in's icons, here blank placeholders.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public class PythonIcons {
  public static class Python {
    public static final Icon TemplateRoot = AllIcons.blank();
  }
}
