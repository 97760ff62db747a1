package com.jetbrains.django.ref;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The class-view migration intention, listed and applied by the editor's intention menu at a function-based generic view. */
public class DjangoClassViewMigrationIntentionTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  /** A project with Django 1.6's old generic views (patterns, TemplateView, ListView) and urls.py holding the given view and arguments. */
  private File urls(String view, String arguments) throws IOException {
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    folder.write("django/conf/__init__.py", "");
    folder.write("django/conf/urls/__init__.py", "def patterns(prefix, *args):\n    return list(args)\n");
    folder.write("django/views/__init__.py", "");
    folder.write("django/views/generic/__init__.py", "");
    folder.write("django/views/generic/base.py", "class TemplateView(object):\n    pass\n");
    folder.write("django/views/generic/list.py", "class ListView(object):\n    pass\n");
    folder.write("manage.py", "import os\nos.environ.setdefault(\"DJANGO_SETTINGS_MODULE\", \"mysite.settings\")\n");
    folder.write("mysite/__init__.py", "");
    folder.write("mysite/settings.py", "ROOT_URLCONF = 'mysite.urls'\nTEMPLATE_DIRS = ('polls/templates',)\n");
    File urls = folder.write("mysite/urls.py", "from django.conf.urls import patterns\n\nurlpatterns = patterns('',\n" +
                                        "    (r'^about/$', '" + view + "', " + arguments + "),\n)\n");
    Launcher.openProject(folder.getRoot());
    return urls;
  }

  @Test
  public void directToTemplateBecomesTemplateView() throws IOException {
    File urls = urls("django.views.generic.simple.direct_to_template", "{'template': 'about.html'}");
    assertEquals(Arrays.asList("available: " + DjangoClassViewMigrationIntention.INTENTION_NAME,
                               "applied: " + DjangoClassViewMigrationIntention.INTENTION_NAME,
                               urls.getPath() + ":2: from django.views.generic.base import TemplateView",
                               urls.getPath() + ":5:     (r'^about/$', TemplateView.as_view(template_name='about.html')),"),
                 Launcher.fix(urls, 115));
  }

  /** Extra context needs a subclass, put before urlpatterns; the live template names it at each place. */
  @Test
  public void extraContextMakesASubclass() throws IOException {
    File urls = urls("django.views.generic.simple.direct_to_template", "{'template': 'about.html', 'extra_context': {'a': 1}}");
    List<String> lines = Launcher.fix(urls, 115);
    assertEquals(urls.getPath() + ":4: class MyTemplateView(TemplateView):", lines.get(3));
    assertEquals(urls.getPath() + ":10:     (r'^about/$', MyTemplateView.as_view(template_name='about.html')),", lines.get(lines.size() - 1));
  }

  /** Context processors make a subclass that builds a RequestContext, which gets its import. */
  @Test
  public void contextProcessorsImportRequestContext() throws IOException {
    File urls = urls("django.views.generic.simple.direct_to_template", "{'template': 'about.html', 'context_processors': ['a.b']}");
    assertEquals(urls.getPath() + ":3: from django.template import RequestContext", Launcher.fix(urls, 115).get(3));
  }

  /** A paginated list's template takes the class view's variables once the live template naming the subclass is finished. */
  @Test
  public void paginatedListMigratesItsTemplateAfterTheClassName() throws IOException {
    File template = folder.write("polls/templates/polls/list.html", "{% if has_next %}{{ next }}{% endif %} {{ page }} of {{ pages }}\n");
    File urls = urls("django.views.generic.list_detail.object_list",
                     "{'paginate_by': 10, 'extra_context': {'title': 'Polls'}, 'template_name': 'polls/list.html'}");
    List<String> lines = Launcher.fix(urls, 115);
    assertEquals(urls.getPath() + ":4: class MyListView(ListView):", lines.get(3));
    assertEquals(template.getPath() + ":1: {% if page_obj.has_next %}{{ page_obj.next_page_number }}{% endif %} {{ page_obj.number }} of "
                 + "{{ paginator.num_pages }}", lines.get(lines.size() - 1));
  }
}
