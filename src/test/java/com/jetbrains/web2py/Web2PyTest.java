/*
 * Checks the web2py support piece by piece in a fresh ProjectFolder per test. It covers the
 * lexer's token stream, the parser's tags and error messages, highlighting, completion in views
 * and controllers, and formatting. It also covers the project-view nodes, brace typing and the
 * setup done when a web2py folder is opened. Offsets given to the launcher are character positions
 * in the written text.
 */
package com.jetbrains.web2py;

import host.ProjectFolder;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.execution.RunManager;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.templateLanguages.TemplatesService;
import com.jetbrains.web2py.projectView.Web2PyBaseDirNode;
import com.jetbrains.web2py.projectView.Web2PyLibDirNode;
import com.jetbrains.web2py.projectView.Web2PyTreeStructureProvider;
import com.jetbrains.web2py.templates.lexer.Web2PyFlexLexer;
import com.jetbrains.web2py.templates.psi.Web2PyExtendIncludeTag;
import com.jetbrains.web2py.templates.psi.Web2PyTag;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The web2py jobs as plugin.xml joins them, and the template lexer's and parser's rules. */
public class Web2PyTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void parse() throws IOException {
    // Five tags with no text between them; the for tag ends with a colon and is closed by pass.
    PsiFile file = Launcher.psiFile(folder.write("v.web2py", "{{extend 'layout.html'}}{{for x in xs:}}{{=x}}{{pass}}{{include 'm.html'}}"));
    List<Web2PyTag> tags = PsiTreeUtil.getChildrenOfTypeAsList(file, Web2PyTag.class);
    // A tag's name is its keyword, or = for an output tag.
    assertEquals(Arrays.asList("extend", "for", "=", "pass", "include"), tags.stream().map(Web2PyTag::getName).collect(Collectors.toList()));
    assertTrue(((Web2PyExtendIncludeTag)tags.get(0)).isExtend());
    assertFalse(((Web2PyExtendIncludeTag)tags.get(4)).isExtend());
    // The extend tag's first reference holds the file name without its quotes.
    assertEquals("layout.html", tags.get(0).getReferences()[0].getCanonicalText());
  }

  @Test
  public void parseErrors() throws IOException {
    // One error per line, in document order: else and if x lack a colon, {{=}} prints nothing, and
    // the last tag is never closed.
    PsiFile file = Launcher.psiFile(folder.write("v.web2py", "{{else}}\n{{if x}}\n{{=}}\n{{x = 1\n"));
    assertEquals(Arrays.asList("Colon expected", "Colon expected", "expression expected", "Closing '}}' expected."),
                 PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream().map(PsiErrorElement::getErrorDescription).collect(Collectors.toList()));
  }

  @Test
  public void highlight() throws IOException {
    // The first line is 19 characters plus a newline, so (22,24) is the closing }} of the empty
    // tag on the second line.
    String all = String.join("\n", Launcher.highlight(folder.write("v.web2py", "{{extend 'l.html'}}\n{{}}\n{{for i in x:}}")));
    assertTrue(all.contains("'extend' [WEB2PY.EXTEND]"));
    assertTrue(all.contains("'for' [PY.KEYWORD]"));
    assertTrue(all.contains("(22,24) ERROR: Empty web2py tag."));
  }

  @Test
  public void lexer() {
    Lexer lexer = new Web2PyFlexLexer();
    // Inside a tag, extend after = lexes as a plain identifier, while end right after {{ and a
    // space is the WEB2PY_END keyword. The '}}' inside a string does not close the tag.
    String text = "a{{x = extend}}{{ end}}{{='}}'";
    List<String> tokens = new ArrayList<>();
    // getTokenType returns null at the end of the text, which ends the loop. Spaces are left out
    // of the list.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (!lexer.getTokenType().toString().equals("Py:SPACE")) tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
    assertEquals(Arrays.asList("TEMPLATE_CHARACTERS a", "WEB2PY_TAG_START {{", "Py:IDENTIFIER x", "Py:EQ =", "Py:IDENTIFIER extend",
                               "WEB2PY_TAG_END }}", "WEB2PY_TAG_START {{", "WEB2PY_END end", "WEB2PY_TAG_END }}", "WEB2PY_TAG_START {{",
                               "Py:EQ =", "Py:SINGLE_QUOTED_STRING '}}'"), tokens);
  }

  @Test
  public void complete() throws IOException {
    // Offset 5 is the end of <b>{{, right inside a new tag.
    List<String> keywords = Launcher.complete(folder.write("a.web2py", "<b>{{"), 5);
    assertTrue(keywords.containsAll(Arrays.asList("extend", "include", "block", "for", "pass")));
    // Offset 24 is just after the r of {{=r}}. Only the for header's names starting with r are
    // offered, row before rows.
    assertEquals(Arrays.asList("row", "rows"), Launcher.complete(folder.write("b.web2py", "{{for row in rows:}}{{=r}}{{pass}}"), 24));
  }

  /** Completion of a bare name in an application's Python file: the names of gluon/__init__.py and of the models. */
  @Test
  public void builtinCompletion() throws IOException {
    folder.write("gluon/__init__.py", "def URL(a=None):\n    pass\n");
    folder.write("applications/app/models/db.py", "db = 1\n");
    File controller = folder.write("applications/app/controllers/default.py", "def index():\n    return U\n\ndef show():\n    return d\n");
    Launcher.openProject(folder.getRoot());
    // Offset 25 is just after U in index, and offset 51 just after d in show.
    assertEquals(Arrays.asList("URL"), Launcher.complete(controller, 25));
    assertEquals(Arrays.asList("db"), Launcher.complete(controller, 51));
  }

  /** Reformat Code on a view indents a tag holding a web2py tag as one without. */
  @Test
  public void format() throws IOException {
    File view = folder.write("v.web2py", "<div>\n<p>plain</p>\n<p>{{=x}}</p>\n</div>\n");
    assertEquals("<div>\n    <p>plain</p>\n    <p>{{=x}}</p>\n</div>\n", Launcher.format(view));
  }

  /** The project view of a web2py project: its folder becomes the web2py project node, the folder holding gluon under it the library node. */
  @Test
  public void projectView() throws IOException {
    folder.write("web2py/gluon/__init__.py", "");
    Project project = Launcher.openProject(folder.getRoot());
    PsiManager manager = PsiManager.getInstance(project);
    TreeStructureProvider provider = new Web2PyTreeStructureProvider(project);
    // modify gets a bare parent node and the base folder as its only child; the first node it
    // returns stands for that folder.
    AbstractTreeNode base = provider.modify(new PsiDirectoryNode(project, null, null),
                                            List.of(new PsiDirectoryNode(project, manager.findDirectory(project.getBaseDir()), null)), null).iterator().next();
    assertTrue(base instanceof Web2PyBaseDirNode);
    // The web2py folder, which holds gluon, becomes the library node under the base node.
    PsiDirectoryNode web2py = new PsiDirectoryNode(project, manager.findDirectory(project.getBaseDir().findChild("web2py")), null);
    assertTrue(provider.modify(base, List.of(web2py), null).iterator().next() instanceof Web2PyLibDirNode);
  }

  @Test
  public void typedBraces() throws IOException {
    PsiFile file = Launcher.psiFile(folder.write("v.web2py", "{"));
    Document document = new DocumentImpl("{");
    // One-element array so the anonymous editor and caret model can move the caret; each
    // getCaretModel call builds a new model over it.
    int[] caret = {1};
    Editor editor = new Editor() {
      public Document getDocument() {
        return document;
      }

      public CaretModel getCaretModel() {
        return new CaretModel() {
          public int getOffset() {
            return caret[0];
          }

          public void moveToOffset(int offset) {
            caret[0] = offset;
          }
        };
      }

      public Project getProject() {
        return file.getProject();
      }
    };
    TypedHandlerDelegate handler = (TypedHandlerDelegate)Launcher.extensions("com.intellij.typedHandler").get(0);
    // A second { typed after { at caret 1 makes a tag: the handler writes {{}} itself, puts the
    // caret at 2 between the braces and returns STOP.
    assertEquals(TypedHandlerDelegate.Result.STOP, handler.beforeCharTyped('{', file.getProject(), editor, file, file.getFileType()));
    assertEquals("{{}}", document.getText());
    assertEquals(2, caret[0]);
    // With {} and the caret between the braces, the handler leaves the text alone and returns
    // CONTINUE.
    document.setText("{}");
    caret[0] = 1;
    assertEquals(TypedHandlerDelegate.Result.CONTINUE, handler.beforeCharTyped('{', file.getProject(), editor, file, file.getFileType()));
    assertEquals("{}", document.getText());
  }

  @Test
  public void configuredOnOpen() throws IOException {
    folder.write("w/gluon/__init__.py", "");
    folder.write("w/applications/app/controllers/default.py", "def index():\n    return dict()\n");
    // The configurators run by hand on the first module.
    Project project = new Project(new File(folder.getRoot(), "w"));
    Module module = ModuleManager.getInstance(project).getModules()[0];
    for (Object configurator : Launcher.extensions("com.intellij.directoryProjectConfigurator")) {
      ((DirectoryProjectConfigurator)configurator).configureProject(project, project.getBaseDir(), Ref.create(module));
    }
    // The configurators set the language Web2Py and add web2py.py as the first run configuration.
    assertEquals("Web2Py", TemplatesService.getInstance(module).getTemplateLanguage());
    List<RunConfiguration> configurations = RunManager.getInstance(project).getAllConfigurationsList();
    assertEquals("web2py.py", configurations.get(0).getName());
    assertTrue(Web2PyUtils.isWeb2PyProject(project));
    // applications/app counts as a web2py application of the project.
    assertTrue(Web2PyUtils.isWeb2PyApp(project.getBaseDir().findFileByRelativePath("applications/app")));
  }
}
