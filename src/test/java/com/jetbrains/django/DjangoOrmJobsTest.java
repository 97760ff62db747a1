/*
 * Before each test, writes a minimal django package (version 1.6, Model, a Manager with filter,
 * get and values, Field, CharField, ForeignKey) and a two-app site where votes.Choice holds a
 * foreign key to polls.Question, plus a views.py whose text is kept in a field. Tests find caret
 * offsets by searching that text with at, then ask Launcher to resolve, complete or highlight
 * there. Tests that rewrite a file reopen the project afterwards; one that rewrites views.py uses
 * fixed offsets because text still holds the old content.
 */
package com.jetbrains.django;

import host.Launcher;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Django ORM jobs that rest on the Python semantic model: members, types, the foreign-key index, lookups, the ORM inspection. */
public class DjangoOrmJobsTest {
  /**
   * A method rule gives each test a fresh folder, and project rebuilds it every time.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private File root;
  private File views;
  private String text;

  private void write(String path, String content) throws IOException {
    File file = new File(root, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes());
  }

  @Before
  public void project() throws IOException {
    root = folder.getRoot();
    // The package inside the project supplies only the classes the ORM features look up by module
    // and name.
    write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    write("django/db/__init__.py", "");
    write("django/db/models/__init__.py", "from django.db.models.base import Model\nfrom django.db.models.fields import *\n"
                                          + "from django.db.models.fields.related import ForeignKey\n");
    write("django/db/models/base.py", "class Model(object):\n    pass\n");
    write("django/db/models/manager.py", "class Manager(object):\n    def filter(self, *args, **kwargs):\n        pass\n\n"
                                         + "    def get(self, *args, **kwargs):\n        pass\n\n    def values(self, *fields):\n        pass\n");
    write("django/db/models/fields/__init__.py", "class Field(object):\n    pass\n\nclass CharField(Field):\n    pass\n");
    write("django/db/models/fields/related.py", "from django.db.models.fields import Field\n\nclass ForeignKey(Field):\n    pass\n");
    // Empty manage.py with the mysite settings and urls make the folder a Django site when opened.
    write("manage.py", "");
    write("mysite/__init__.py", "");
    // Both apps are installed, so Choice's key counts when Question's reverse relations are
    // collected.
    write("mysite/settings.py", "INSTALLED_APPS = ('polls', 'votes')\n");
    write("mysite/urls.py", "urlpatterns = []\n");
    write("polls/__init__.py", "");
    write("polls/models.py", "from django.db import models\n\nclass Question(models.Model):\n    text = models.CharField()\n");
    write("votes/__init__.py", "");
    write("votes/models.py", "from django.db import models\nfrom polls.models import Question\n\n"
                             + "class Choice(models.Model):\n    question = models.ForeignKey(Question)\n");
    // Each line targets a test: get and the choice_set calls for the ORM inspection, the values
    // calls for field references, filter(qu for lookup completion, and the bare trailing
    // "objects." for manager completion.
    text = "from polls.models import Question\nfrom votes.models import Choice\n\n\ndef index(request):\n"
           + "    q = Question.objects.get(pk=1)\n    q.choice_set.remove(None)\n    q.choice_set.add(None)\n"
           + "    Question.objects.values('choice', 'text')\n    Choice.objects.values('question_id')\n"
           + "    Choice.objects.filter(qu)\n    return Question.objects.\n";
    write("polls/views.py", text);
    views = new File(root, "polls/views.py");
    // Opened after every file exists so all of them are indexed.
    Launcher.openProject(root);
  }

  /**
   * First occurrence of part in views.py's text, shifted by delta; a missing part yields delta - 1
   * because indexOf returns -1. Example: at("'choice'", 2) lands inside the word choice.
   */
  private int at(String part, int delta) {
    return text.indexOf(part) + delta;
  }

  @Test
  public void managerOfTheModelFromTheMembersProvider() {
    List<String> lines = Launcher.resolve(views, at("objects.get", 2));
    assertEquals(1, lines.size());
    // The pattern requires the target to be the Manager class in manager.py.
    assertTrue(lines.get(0), lines.get(0).matches(".*'objects' PyReferenceImpl -> .*/django/db/models/manager.py:.* 'class Manager\\(object\\):.*"));
  }

  @Test
  public void queryMethodsOfTheManager() {
    // 17 is the length of "Question.objects.", so the caret sits after the final dot.
    List<String> lookups = Launcher.complete(views, at("Question.objects.\n", 17));
    assertTrue(lookups.toString(), lookups.containsAll(List.of("filter", "get", "values")));
  }

  @Test
  public void reverseRelationAndKeyColumnFromTheForeignKeyIndex() {
    // 'choice' is the reverse name from Choice; both it and question_id resolve to the question
    // field in votes/models.py.
    assertTrue(Launcher.resolve(views, at("'choice'", 2)).get(0).matches(".*'choice' DjangoFieldNamesReference -> .*/votes/models.py:.* 'question'"));
    assertTrue(Launcher.resolve(views, at("'question_id'", 2)).get(0).matches(".*'question_id' DjangoFieldNamesReference -> .*/votes/models.py:.* 'question'"));
  }

  @Test
  public void reverseRelationOfAKeyInAnAbstractModelThroughItsInheritors() throws IOException {
    // The key now lives in an abstract Base that Choice only inherits, yet 'choice' must still
    // reach it.
    write("votes/models.py", "from django.db import models\nfrom polls.models import Question\n\nclass Base(models.Model):\n"
                             + "    question = models.ForeignKey(Question)\n\n    class Meta:\n        abstract = True\n\nclass Choice(Base):\n    pass\n");
    Launcher.openProject(root);
    assertTrue(Launcher.resolve(views, at("'choice'", 2)).get(0).matches(".*'choice' DjangoFieldNamesReference -> .*/votes/models.py:.* 'question'"));
  }

  @Test
  public void fieldNameInAPrefixedOrTripleQuotedString() throws IOException {
    write("polls/views.py", "from polls.models import Question\n\n\ndef index(request):\n    Question.objects.values(u'text', \"\"\"text\"\"\")\n");
    Launcher.openProject(root);
    // Offset 86 is the word after u' (u at 84, quote at 85); 96 is the word after the triple
    // quotes at 93 to 95.
    assertTrue(Launcher.resolve(views, 86).get(0).matches("\\(86,90\\) 'text' DjangoFieldNamesReference -> .*/polls/models.py:.* 'text'"));
    assertTrue(Launcher.resolve(views, 96).get(0).matches("\\(96,100\\) 'text' DjangoFieldNamesReference -> .*/polls/models.py:.* 'text'"));
  }

  @Test
  public void lookupKeywordsOfTheQueriedModel() {
    // 9 is the length of "filter(qu", putting the caret after "qu".
    List<String> lookups = Launcher.complete(views, at("filter(qu", 9));
    // The key, its _id column, a lookup chained through Question's text field, and isnull on the
    // key must all be offered.
    assertTrue(lookups.toString(), lookups.containsAll(List.of("question=", "question_id=", "question__text__icontains=", "question__isnull=")));
    // icontains may only follow a field of Question, not the key itself.
    assertFalse(lookups.toString(), lookups.contains("question__icontains="));
  }

  @Test
  public void ormInspectionOnRelatedManagerMethods() {
    List<String> problems = Launcher.highlight(views);
    // The range runs from the start of q.choice_set.remove to just past "remove", since ".remove("
    // plus 7 ends after that word.
    assertTrue(problems.toString(), problems.contains("(" + at("q.choice_set.remove", 0) + "," + at(".remove(", 7)
                                                      + ") WARNING DjangoOrm: Method 'remove' is not available because the foreign key cannot be null"));
    // Exactly one DjangoOrm line, so add on the same related manager is not flagged.
    assertEquals(problems.toString(), 1, problems.stream().filter(line -> line.contains("DjangoOrm")).count());
  }
}
