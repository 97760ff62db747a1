// Stand-in for the host's icon holder: every icon is a blank placeholder.
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class PythonIcons {
  public static class Python {
    public static final Icon TemplateRoot = EmptyIcon.create(16);
  }
}
