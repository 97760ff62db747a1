/*
 * Builds a small Django project on disk, with stub modules for the parts of Django that code
 * insight looks up, opens it through the launcher and gives its first module a Django facet. The
 * tests then check references, completion, highlighting, relation names and documentation links
 * against that project. The setup method runs before each test and fills the root and project
 * fields that the helpers read. Most tests go through psi, string and resolve, which turn the
 * reference targets of a string literal into paths below the root. Others call the launcher
 * directly with a file and a character offset, rewriting files and reopening the project first
 * where they need different text.
 */
package com.jetbrains.django;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.codeInsight.DjangoDocumentationLinkProvider;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.facet.DjangoFacetType;
import com.jetbrains.django.model.modelApi.DjangoUrlModel;
import com.jetbrains.django.model.relationalKeys.DjangoKeyRelationInfo;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import host.Launcher;
import org.intellij.lang.regexp.psi.RegExpGroup;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** The Django code-insight jobs on a small project, with the pieces of Django the code looks for. */
public class DjangoCodeInsightTest {
  /**
   * Gives each test a fresh empty folder, removed afterwards, so a file one test rewrites never
   * reaches another.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /**
   * Both are set by project() before each test: root is the temporary folder itself, and project
   * is what the launcher opened there.
   */
  private File root;
  private Project project;

  /**
   * Creates any missing parent folders first and overwrites an existing file, which tests use to
   * change a file the setup already wrote.
   */
  private File write(String path, String text) throws IOException {
    File file = new File(root, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  @Before
  public void project() throws IOException {
    root = folder.getRoot();
    // Django is only stubbed: each module holds just the names the project's code imports, and the
    // VERSION tuple declares 1.6.
    write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    write("django/conf/__init__.py", "");
    write("django/conf/urls/__init__.py", "def url(regex, view, kwargs=None, name=None):\n    pass\n\ndef include(arg):\n    pass\n");
    write("django/shortcuts.py", "def render(request, template_name, dictionary=None):\n    pass\n");
    write("django/db/__init__.py", "");
    write("django/db/models/__init__.py", "from django.db.models.base import Model\nfrom django.db.models.fields import *\nfrom django.db.models.fields.related import ForeignKey\n");
    write("django/db/models/base.py", "class Model(object):\n    pass\n");
    write("django/db/models/fields/__init__.py", "class Field(object):\n    pass\n\nclass CharField(Field):\n    pass\n");
    write("django/db/models/fields/related.py", "from django.db.models.fields import Field\n\nclass ForeignKey(Field):\n    pass\n");
    // manage.py points DJANGO_SETTINGS_MODULE at mysite.settings, the settings module the facet is
    // given below.
    write("manage.py", "import os\nos.environ.setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings')\n");
    write("mysite/__init__.py", "");
    // The settings name polls as an app, the URL conf and a templates folder, and leave ENGINE and
    // level empty for the completion test to fill.
    write("mysite/settings.py", "INSTALLED_APPS = ('polls',)\nROOT_URLCONF = 'mysite.urls'\nTEMPLATE_DIRS = ('templates',)\n"
                                + "DATABASES = {'default': {'ENGINE': ''}}\nLOGGING = {'handlers': {'console': {'level': ''}}}\n"
                                + "MIDDLEWARE_CLASSES = ('django.contrib.auth.middleware.AuthenticationMiddleware',)\n");
    write("mysite/urls.py", "from django.conf.urls import url, include\n\nurlpatterns = [\n    url(r'^polls/', include('polls.urls')),\n]\n");
    write("polls/__init__.py", "");
    // Choice has three foreign keys: one with the default reverse name, one with related_name, and
    // one naming its model as an 'app.Model' string; Meta ends in the bare word verb for the
    // completion test.
    write("polls/models.py", "from django.db import models\n\nclass Poll(models.Model):\n    question = models.CharField()\n\n"
                             + "class Choice(models.Model):\n    poll = models.ForeignKey(Poll)\n    other = models.ForeignKey(Poll, related_name='others')\n"
                             + "    same = models.ForeignKey('polls.Poll')\n\n    class Meta:\n        verb\n");
    // The detail pattern has one named group and one unnamed group.
    write("polls/urls.py", "from django.conf.urls import url\n\nurlpatterns = [\n    url(r'^$', 'polls.views.index', name='index'),\n"
                           + "    url(r'^(?P<year>\\d+)/(\\d+)/$', 'polls.views.detail', name='detail'),\n]\n");
    write("polls/views.py", "from django.shortcuts import render\nfrom polls.models import Poll\n\ndef index(request):\n"
                            + "    return render(request, 'polls/index.html', {'polls': Poll.objects.values('question')})\n");
    write("polls/templates/polls/index.html", "<p>{{ polls }}</p>\n");
    write("polls/templatetags/__init__.py", "");
    // register is None; the module only has to sit under templatetags and define shout for the
    // template references to find it.
    write("polls/templatetags/poll_extras.py", "register = None\n\n@register.filter\ndef shout(value):\n    return value\n");
    // Offsets used later: poll_extras spans 8 to 19, the detail inside the url tag starts at 39,
    // and shout starts at 56.
    write("polls/templates/polls/detail.html", "{% load poll_extras %}<a href=\"{% url 'detail' %}\">{{ 1|shout }}</a>\n");
    // An empty folder, so the TEMPLATE_DIRS entry has a directory to resolve to.
    new File(root, "templates").mkdirs();
    // Opened only after all files exist; the facet is then added to the first module with the root
    // and a settings path relative to it.
    project = Launcher.openProject(root);
    Module module = ModuleManager.getInstance(project).getModules()[0];
    DjangoFacetConfiguration configuration = new DjangoFacetConfiguration();
    configuration.setProjectRootPath(root.getPath());
    configuration.setSettingsFilePath("mysite/settings.py");
    DjangoFacetType.createDjangoFacet(module, configuration);
  }

  private PsiFile psi(String path) {
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(root, path)));
  }

  /** The string literal with the value, in the file. */
  private PyStringLiteralExpression string(String path, String value) {
    // Returns the first literal, in tree order, whose unquoted value equals the text, and fails
    // with the text as the message when none does.
    for (PyStringLiteralExpression literal : PsiTreeUtil.findChildrenOfType(psi(path), PyStringLiteralExpression.class)) {
      if (literal.getStringValue().equals(value)) return literal;
    }
    throw new AssertionError(value);
  }

  /** What each reference of the element resolves to, as a path below the project (or the element's text). */
  private List<String> resolve(PsiElement element) {
    List<String> result = new ArrayList<>();
    // One entry per reference, in the element's order: "-" for one that resolves to nothing, the
    // path for a file or directory target, and for any other element the path, a colon and its
    // text up to the first parenthesis, colon or line break, so def index(request): gives "def
    // index".
    for (PsiReference reference : element.getReferences()) {
      PsiElement target = reference.resolve();
      String path = target == null ? "-" : target.getContainingFile() != null ? target.getContainingFile().getVirtualFile().getPath()
                                                                                  : ((com.intellij.psi.PsiDirectory)target).getVirtualFile().getPath();
      String where = path.startsWith(root.getPath()) ? path.substring(root.getPath().length() + 1) : path;
      result.add(target instanceof PsiFile || target == null || target instanceof com.intellij.psi.PsiDirectory ? where
                 : where + ":" + target.getText().split("[(:\n]")[0]);
    }
    return result;
  }

  @Test
  public void settingsReferences() {
    // The app name resolves to the polls folder, and the TEMPLATE_DIRS entry to the templates
    // folder.
    assertEquals(Collections.singletonList("polls"), resolve(string("mysite/settings.py", "polls")));
    assertEquals(Collections.singletonList("templates"), resolve(string("mysite/settings.py", "templates")));
  }

  @Test
  public void appsAddedByExtend() throws IOException {
    // The second line starts at offset 20, so 'polls' spans 44 to 49 without its quotes, and
    // offset 45 falls inside it.
    File settings = write("mysite/settings.py", "INSTALLED_APPS = []\nINSTALLED_APPS.extend(['polls'])\n");
    Launcher.openProject(root); // anew, so that the settings' new text is read
    assertEquals(Collections.singletonList("(44,49) 'polls' DjangoItemReference -> " + root + "/polls"), Launcher.resolve(settings, 45));
  }

  /** A context copied from itself by dict() still gives the template its keys. */
  @Test
  public void templateVariablesOfAContextCopiedFromItself() throws IOException {
    // c is rebound to dict(c), a copy made from its own earlier value.
    write("polls/views.py", "from django.shortcuts import render\n\ndef index(request):\n    c = {'poll': 1}\n    c = dict(c)\n"
                            + "    return render(request, 'polls/index.html', c)\n");
    Launcher.openProject(root);
    // In "<p>{{ polls }}</p>" offset 7 is just after the p of the variable, so the only completion
    // expected is the key poll.
    assertEquals(Collections.singletonList("poll"), Launcher.complete(new File(root, "polls/templates/polls/index.html"), 7));
  }

  @Test
  public void urlConfReferences() {
    // A dotted view string gives one reference per part: the package, the module and the function.
    assertEquals(Arrays.asList("polls", "polls/views.py", "polls/views.py:def index"), resolve(string("polls/urls.py", "polls.views.index")));
    assertEquals(Arrays.asList("polls", "polls/urls.py"), resolve(string("mysite/urls.py", "polls.urls")));
  }

  @Test
  public void templateOfView() {
    // The template path resolves part by part: first the polls folder inside the app's templates,
    // then the file.
    assertEquals(Arrays.asList("polls/templates/polls", "polls/templates/polls/index.html"), resolve(string("polls/views.py", "polls/index.html")));
  }

  @Test
  public void patternInATupleOfUrlPatternsIsARegularExpression() throws IOException {
    // The group in the pattern is never closed, and the file is written after the project opened;
    // it is highlighted as it stands.
    File urls = write("polls/old_urls.py", "urlpatterns = [(r'^(bad$', 'polls.views.index')]\n");
    assertTrue(Launcher.highlight(urls).contains("(24,24) ERROR: Unclosed group"));
  }

  @Test
  public void fieldNamesOfTheQueriedModel() {
    // The argument to values() names a field of Poll, the model the queryset comes from.
    assertEquals(Collections.singletonList("polls/models.py:question"), resolve(string("polls/views.py", "question")));
  }

  @Test
  public void urlParameterGroups() {
    List<String> names = new ArrayList<>();
    Module module = ModuleManager.getInstance(project).getModules()[0];
    // Groups come back in pattern order, and the unnamed group's name is null.
    for (RegExpGroup group : DjangoUrlModel.getUrlByName(module, "detail").getParameterGroups()) names.add(group.getGroupName());
    assertEquals(Arrays.asList("year", null), names);
  }

  @Test
  public void tagLibraryAndUrlNameInATemplate() {
    File detail = new File(root, "polls/templates/polls/detail.html");
    // Offset 10 is inside poll_extras, 41 inside detail and 57 inside shout; at 41 the named-url
    // reference is the second one listed, and it resolves to the name literal in polls/urls.py.
    assertTrue(Launcher.resolve(detail, 10).contains("(8,19) 'poll_extras' DjangoLoadTagsReference -> " + root + "/polls/templatetags/poll_extras.py"));
    assertTrue(Launcher.resolve(detail, 41).get(1).endsWith("DjangoNamedUrlReference -> " + root + "/polls/urls.py:(163,171) PyStringLiteralExpressionImpl ''detail''"));
    assertTrue(Launcher.resolve(detail, 57).get(0).contains("'shout' DjangoFilterReference -> " + root + "/polls/templatetags/poll_extras.py"));
  }

  @Test
  public void settingsCompletion() throws IOException {
    File settings = new File(root, "mysite/settings.py");
    String text = new String(Files.readAllBytes(settings.toPath()));
    // Both offsets fall between the quotes of an empty value, since the searched text is 11
    // characters long for ENGINE and 10 for level; each list is expected in alphabetical order.
    assertEquals(Arrays.asList("django.db.backends.mysql", "django.db.backends.oracle", "django.db.backends.postgresql",
                               "django.db.backends.postgresql_psycopg2", "django.db.backends.sqlite3"),
                 Launcher.complete(settings, text.indexOf("'ENGINE': '") + 11));
    assertEquals(Arrays.asList("CRITICAL", "DEBUG", "ERROR", "INFO", "WARNING"), Launcher.complete(settings, text.indexOf("'level': '") + 10));
  }

  /** Chosen, a Python file's item in the settings' ROOT_URLCONF drops its ".py". */
  @Test
  public void chosenUrlConfFileDropsItsExtension() throws IOException {
    // The first line is 20 characters and "ROOT_URLCONF = 'mysite.u" adds 24 more, which puts
    // offset 44 right after the u.
    File settings = write("mysite/settings.py", "INSTALLED_APPS = ()\nROOT_URLCONF = 'mysite.u'\n");
    Launcher.openProject(root); // anew, so that the settings' new text is read
    // Choosing urls.py is expected to leave mysite.urls, with the caret, shown as |, after it.
    assertEquals(settings + ":2: ROOT_URLCONF = 'mysite.urls|'", Launcher.complete(settings, 44, "urls.py"));
  }

  @Test
  public void metaAttributesCompletion() throws IOException {
    File models = new File(root, "polls/models.py");
    String text = new String(Files.readAllBytes(models.toPath()));
    // The offset falls just after the bare word verb in Meta.
    assertEquals(Arrays.asList("verbose_name", "verbose_name_plural"), Launcher.complete(models, text.indexOf("verb") + 4));
  }

  @Test
  public void asViewKeywordsAndRequestMembers() throws IOException {
    write("django/views/__init__.py", "");
    write("django/views/generic/__init__.py", "");
    write("django/views/generic/base.py", "class TemplateResponseMixin(object):\n    template_name = None\n\nclass TemplateView(TemplateResponseMixin):\n    pass\n");
    write("django/http/__init__.py", "class HttpRequest(object):\n    pass\n");
    // The text ends right after the dot, so completing at its length lists the request's members.
    String text = "from django.views.generic.base import TemplateView\nfrom django.http import HttpRequest\n\nTemplateView.as_view(te)\nHttpRequest().";
    File views = write("polls/more.py", text);
    // Two past the start of "te)" is just after te inside the as_view call.
    assertEquals(Collections.singletonList("template_name="), Launcher.complete(views, text.indexOf("te)") + 2));
    // user comes from the AuthenticationMiddleware that MIDDLEWARE_CLASSES lists
    assertTrue(Launcher.complete(views, text.length()).containsAll(Arrays.asList("GET", "FILES", "user")));
  }

  @Test
  public void reverseRelationNames() {
    PyClass choice = ((PyFile)psi("polls/models.py")).findTopLevelClass("Choice");
    // Without related_name, the expected reverse name is the lowercased model name plus _set, as
    // in Django; with it, the expected name is the one given.
    assertEquals("choice_set", DjangoKeyRelationInfo.create(choice.findClassAttribute("poll", false, null), null).getRelatedName());
    assertEquals("others", DjangoKeyRelationInfo.create(choice.findClassAttribute("other", false, null), null).getRelatedName());
    // The 'polls.Poll' string resolves to the app folder and then to the class.
    assertEquals(Arrays.asList("polls", "polls/models.py:class Poll"), resolve(string("polls/models.py", "polls.Poll")));
  }

  @Test
  public void documentationOfTheNarrowestPrefix() {
    PsiFile fields = psi("django/db/models/fields/__init__.py");
    // The fields package is expected to get the fields reference page and base.py the models topic
    // page, both for 1.6, the version the stub declares.
    assertEquals("http://docs.djangoproject.com/en/1.6/ref/models/fields",
                 new DjangoDocumentationLinkProvider().getExternalDocumentationUrl(fields.getFirstChild(), null));
    assertEquals("http://docs.djangoproject.com/en/1.6/topics/db/models",
                 new DjangoDocumentationLinkProvider().getExternalDocumentationUrl(psi("django/db/models/base.py").getFirstChild(), null));
  }
}
