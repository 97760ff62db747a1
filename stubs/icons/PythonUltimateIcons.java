// Stand-in for the host's class: the Python plug-in's icons, here blank placeholders.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/**
 * Every icon here is one blank placeholder from AllIcons.blank(), unlike the host's class, which
 * loads image icons.
 */
public class PythonUltimateIcons {
  public static class Appengine {
    public static final Icon AppEngine = AllIcons.blank();
    public static final Icon AppEngine_logo = AllIcons.blank();
    public static final Icon Required = AllIcons.blank();
  }

  public static class Chameleon {
    public static final Icon Chameleon = AllIcons.blank();
  }

  public static class Django {
    public static final Icon Django = AllIcons.blank();
    public static final Icon DjangoTests = AllIcons.blank();
    public static final Icon Django_logo = AllIcons.blank();
    public static final Icon StructureViewDjangoTagIcon = AllIcons.blank();
  }

  public static class Jinja2 {
    public static final Icon Jinja2 = AllIcons.blank();
  }

  public static class Mako {
    public static final Icon Mako = AllIcons.blank();
  }

  public static class Pyramid {
    public static final Icon Pyramid = AllIcons.blank();
    public static final Icon Pyramid_logo = AllIcons.blank();
  }

  public static class Web2py {
    public static final Icon Web2py = AllIcons.blank();
    public static final Icon Web2py_logo = AllIcons.blank();
  }
}
