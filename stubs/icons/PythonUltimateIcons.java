// Stand-in for the host's icon holder: every icon is a blank placeholder.
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class PythonUltimateIcons {
  public static class Appengine {
    public static final Icon AppEngine = EmptyIcon.create(16);
    public static final Icon AppEngine_logo = EmptyIcon.create(16);
    public static final Icon Required = EmptyIcon.create(16);
  }

  public static class Chameleon {
    public static final Icon Chameleon = EmptyIcon.create(16);
  }

  public static class Django {
    public static final Icon Django = EmptyIcon.create(16);
    public static final Icon DjangoTests = EmptyIcon.create(16);
    public static final Icon Django_logo = EmptyIcon.create(16);
    public static final Icon StructureViewDjangoTagIcon = EmptyIcon.create(16);
  }

  public static class Jinja2 {
    public static final Icon Jinja2 = EmptyIcon.create(16);
  }

  public static class Mako {
    public static final Icon Mako = EmptyIcon.create(16);
  }

  public static class Pyramid {
    public static final Icon Pyramid = EmptyIcon.create(16);
    public static final Icon Pyramid_logo = EmptyIcon.create(16);
  }

  public static class Web2py {
    public static final Icon Web2py = EmptyIcon.create(16);
    public static final Icon Web2py_logo = EmptyIcon.create(16);
  }
}
