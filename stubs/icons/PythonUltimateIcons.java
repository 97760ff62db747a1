// Stand-in for the host's class: the Python plug-in's icons, here blank placeholders.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public class PythonUltimateIcons {
  public static class Appengine {
    public static final Icon AppEngine = AllIcons.blank();
    public static final Icon AppEngine_logo = AllIcons.blank();
    public static final Icon Required = AllIcons.blank();
  }
}
