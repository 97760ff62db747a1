/*
 * Exercises Django parts that the host reaches through extension points and settings screens
 * rather than through launcher commands. The canonical-path test rewrites the stub Django version
 * and reopens the project so the provider's answer changes. The two UI tests build the Swing
 * component of the project settings page or of the facet editor tab, and edit its text fields as a
 * user would. They read fields and labels back through depth-first walks of the component tree,
 * then apply. After that the facet's configuration must hold the edited root, with settings and
 * manage file names relative to it.
 */
package com.jetbrains.django;

import com.intellij.facet.impl.ui.FacetErrorPanel;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.resolve.PyCanonicalPathProvider;
import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import static org.junit.Assert.*;

/** The Django parts the host calls with no launcher command: canonical paths, the settings page, the facet's tab. */
public class DjangoHostCalledPartsTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void canonicalPathOfQuerySet() throws Exception {
    folder.djangoSite("INSTALLED_APPS = ()\n", "urlpatterns = []\n");
    // With VERSION 1.8 the provider is expected to map django.db.models.query to django.db.models,
    // and for QuerySet only.
    folder.write("django/__init__.py", "VERSION = (1, 8, 0, 'final', 0)\n");
    folder.write("django/db/__init__.py", "");
    folder.write("django/db/models/__init__.py", "");
    folder.write("django/db/models/query.py", "class QuerySet(object):\n    pass\n\nclass RawQuerySet(object):\n    pass\n");
    File views = folder.write("views.py", "from django.db.models.query import QuerySet, RawQuerySet\n\nqs = QuerySet\nrs = RawQuerySet\n");
    // The provider is taken as the first registered extension of that point.
    PyCanonicalPathProvider provider = (PyCanonicalPathProvider)Launcher.extensions("Pythonid.canonicalPathProvider").get(0);
    QualifiedName query = QualifiedName.fromDottedString("django.db.models.query");
    QualifiedName models = QualifiedName.fromDottedString("django.db.models");
    Launcher.openProject(folder.getRoot());
    // QuerySet's module gets django.db.models; RawQuerySet gets no canonical path, and neither
    // does a path that is already django.db.models.
    assertEquals(models, provider.getCanonicalPath(query, reference(views, "qs = QuerySet")));
    assertNull(provider.getCanonicalPath(query, reference(views, "rs = RawQuerySet")));
    assertNull(provider.getCanonicalPath(models, reference(views, "qs = QuerySet")));
    // The version is rewritten to 1.6 and the project reopened so the new text is read; the same
    // question then gets no canonical path.
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    Launcher.openProject(folder.getRoot());
    assertNull(provider.getCanonicalPath(query, reference(views, "qs = QuerySet")));
  }

  @Test
  public void settingsPageChecksEachEdit() throws Exception {
    // The settings module lives in site, not at the folder root.
    folder.write("site/manage.py", "import os\nos.environ.setdefault('DJANGO_SETTINGS_MODULE', 'settings')\n");
    folder.write("site/settings.py", "INSTALLED_APPS = ()\n");
    Project project = Launcher.openProject(folder.getRoot());
    // The page is found by its id among the registered project configurables and built anew
    // through its constructor that takes the Project.
    Object registered = Launcher.registered("com.intellij.projectConfigurable").stream()
      .filter(extension -> "django_support".equals(extension.attributes.get("id"))).findFirst().get().instance;
    Configurable page = (Configurable)registered.getClass().getConstructor(Project.class).newInstance(project);
    JComponent component = page.createComponent();
    // reset() loads the current state; the labels read right after it, minus the root error
    // removed next, are the baseline the valid root must restore.
    page.reset();
    List<String> labels = labels(component);
    assertTrue(labels.remove("Please specify Django project root directory"));
    // Clicks the first check box on the page; only after that are the root field's edits checked.
    components(component).stream().filter(JCheckBox.class::isInstance).map(JCheckBox.class::cast).findFirst().get().doClick();
    JTextField root = textFields(component).get(0);
    // A root that does not exist must bring up an error label at once, without apply.
    root.setText(new File(folder.getRoot(), "nowhere").getPath());
    assertTrue(labels(component).contains("Specified Django project root directory doesn't exist"));
    // With the real root, the second and third fields fill with settings.py and manage.py from
    // that folder, and the labels match the baseline again, so the error is gone.
    root.setText(new File(folder.getRoot(), "site").getPath());
    assertEquals(Arrays.asList("settings.py", "manage.py"), texts(component).subList(1, 3));
    assertEquals(labels, labels(component));
    page.apply();
    // apply() writes into the facet of the first module, which then holds the absolute root and
    // the two names relative to it.
    DjangoFacetConfiguration configuration = DjangoFacet.getInstance(ModuleManager.getInstance(project).getModules()[0]).getConfiguration();
    assertEquals(Arrays.asList(new File(folder.getRoot(), "site").getPath(), "settings.py", "manage.py"),
                 Arrays.asList(configuration.getProjectRootPath(), configuration.getSettingsFilePath(), configuration.getManageFilePath()));
  }

  @Test
  public void facetTab() throws Exception {
    folder.djangoSite("INSTALLED_APPS = ()\n", "urlpatterns = []\n");
    folder.write("other/manage.py", "");
    folder.write("other/settings.py", "");
    Project project = Launcher.openProject(folder.getRoot());
    Module module = ModuleManager.getInstance(project).getModules()[0];
    DjangoFacetConfiguration configuration = DjangoFacet.getInstance(module).getConfiguration();
    // The tabs are created for the existing facet configuration, with a project supplier and the
    // validators manager of a fresh error panel.
    FacetEditorTab[] tabs = configuration.createEditorTabs(() -> project, new FacetErrorPanel().getValidatorsManager());
    assertEquals(1, tabs.length);
    assertEquals("Django", tabs[0].getDisplayName());
    JComponent component = tabs[0].createComponent();
    tabs[0].reset();
    // After reset, the first three fields show the facet's root, settings path and manage path,
    // and the tab does not count as modified.
    assertEquals(Arrays.asList(folder.getRoot().getPath(), "mysite/settings.py", "manage.py"), texts(component).subList(0, 3));
    assertFalse(tabs[0].isModified());
    String other = new File(folder.getRoot(), "other").getPath();
    // Pointing the root at other refills the settings and manage fields from that folder and marks
    // the tab modified; apply then stores all three values.
    textFields(component).get(0).setText(other);
    assertEquals(Arrays.asList(other, "settings.py", "manage.py"), texts(component).subList(0, 3));
    assertTrue(tabs[0].isModified());
    tabs[0].apply();
    assertEquals(Arrays.asList(other, "settings.py", "manage.py"),
                 Arrays.asList(configuration.getProjectRootPath(), configuration.getSettingsFilePath(), configuration.getManageFilePath()));
  }

  /** The reference that ends the text in the file. */
  private static PyReferenceExpression reference(File file, String text) throws IOException {
    // The offset of the last character of the text's first occurrence; for "qs = QuerySet" that is
    // the final t, whose enclosing reference expression is QuerySet.
    int offset = Files.readString(file.toPath()).indexOf(text) + text.length() - 1;
    return PsiTreeUtil.getParentOfType(Launcher.psiFile(file).findElementAt(offset), PyReferenceExpression.class);
  }

  /** The component and those inside it, depth first. */
  private static List<Component> components(Component component) {
    // Preorder: the component comes first, then each child's subtree in child order.
    List<Component> result = new ArrayList<>();
    result.add(component);
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) result.addAll(components(child));
    }
    return result;
  }

  private static List<JTextField> textFields(Component component) {
    List<JTextField> result = new ArrayList<>();
    // The fields come in the order components() visits them, which the tests index by position.
    for (Component each : components(component)) if (each instanceof JTextField) result.add((JTextField)each);
    return result;
  }

  private static List<String> texts(Component component) {
    List<String> result = new ArrayList<>();
    for (JTextField field : textFields(component)) result.add(field.getText());
    return result;
  }

  /** The texts the labels show (an error among them). */
  private static List<String> labels(Component component) {
    List<String> result = new ArrayList<>();
    for (Component each : components(component)) {
      // Labels whose text is null are left out.
      if (each instanceof JLabel && ((JLabel)each).getText() != null) result.add(((JLabel)each).getText());
    }
    return result;
  }
}
