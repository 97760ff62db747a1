/*
 * Checks App Engine support on Python code through the Launcher: GQL warnings and the index
 * action, sandbox warnings by runtime, and references from app.yaml handlers and webapp2 routes.
 * Each test starts from a project folder with the facet. Files are written with AppYamlTest.write,
 * which returns the file for highlighting or resolving. The expected results carry character
 * ranges counted in the test texts, so any change to a text changes those numbers.
 */
package com.jetbrains.appengine;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.ref.AppEngineLazyHandlerReferenceSet;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import host.Launcher;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The App Engine jobs on Python code: GQL injected into query strings, the sandbox, handler references. */
public class AppEnginePythonTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;

    @Before
    public void project() throws IOException {
        root = folder.getRoot();
        AppYamlTest.facet(root);
    }

    private List<String> problems(String fileName, String text) throws IOException {
        // Keeps only warning lines and cuts each one down to its range and inspection name. For
        // example, a line with WARNING Query_restricted: and a message becomes (88,102)
        // Query_restricted.
        return Launcher.highlight(AppYamlTest.write(new File(root, fileName), text)).stream().filter(line -> line.contains(" WARNING "))
            .map(line -> line.replaceFirst(" WARNING (\\w+): .*", " $1")).collect(Collectors.toList());
    }

    @Test
    public void gqlInQueryStrings() throws IOException {
        String main = "from google.appengine.ext import db\n"
                      + "a = db.GqlQuery(\"SELECT * FROM Book WHERE year > :1 ORDER BY title\", 1900)\n"
                      + "b = db.GqlQuery(\"SELECT * FROM Book WHERE title = :1 ORDER BY year DESC\", 'Dune')\n"
                      + "c = db.GqlQuery(\"SELECT * FROM Book WHERE year < :2\", 1900)\n"
                      + "d = other(\"SELECT * FROM Book WHERE year < :2\")\n"
                      + "e = db.GqlQuery(\"SELECT * FROM Book WHERE title = :t\", {'t': 'Dune'})\n";
        // Counting characters, 88..102 is the ORDER BY title clause of the first query. 128..182
        // and 210..244 are the whole query texts of b and c inside their quotes, and c uses :2
        // with only one argument. No warning comes from line d, which calls other, or from line e,
        // which binds a named parameter with a dict.
        assertEquals(Arrays.asList("(88,102) Query_restricted", "(128,182) Query_index_required", "(210,244) Query_bound_parameters"),
                     problems("main.py", main));
        // Offset 140 lies inside the second query (128..182), where the index action is offered.
        // Applying it writes an index for Book on title to index.yaml.
        assertEquals(Arrays.asList("applied: Add the index to index.yaml"), Launcher.fix(new File(root, "main.py"), 140));
        assertTrue(new String(Files.readAllBytes(new File(root, "index.yaml").toPath())).contains("- kind: Book\n  properties:\n  - name: title\n"));
    }

    @Test
    public void sandboxRuntimes() throws IOException {
        AppYamlTest.write(new File(root, "app.yaml"), "runtime: python27\n");
        // Under python27, ctypes at 7..13 is flagged but os is not, and the whole from ssl import
        // x statement at 18..35 is flagged.
        assertEquals(Arrays.asList("(7,13) Restricted_Python_calls", "(18,35) Restricted_Python_calls"),
                     problems("a.py", "import ctypes, os\nfrom ssl import x\n"));
        // With the runtime set to python, the same import of ctypes gives no warning.
        AppYamlTest.write(new File(root, "app.yaml"), "runtime: python\n");
        assertEquals(Arrays.asList(), problems("b.py", "import ctypes\n"));
    }

    @Test
    public void scriptReferences() throws IOException {
        AppYamlTest.write(new File(root, "main.py"), "app = 1\n");
        // main.app spans 47..55 and resolves to the app assignment in main.py. main.py at 76..83
        // resolves to the file itself; offsets 50 and 78 fall inside these spans.
        File appYaml = AppYamlTest.write(new File(root, "app.yaml"), "runtime: python27\nhandlers:\n- url: /\n  script: main.app\n- url: /a\n  script: main.py\n");
        assertTrue(Launcher.resolve(appYaml, 50).get(0).matches("\\(47,55\\) 'main.app' AppHandlerScriptReference -> .*main.py:\\(0,3\\) .* 'app'"));
        assertTrue(Launcher.resolve(appYaml, 78).get(0).matches("\\(76,83\\) 'main.py' AppHandlerScriptReference -> .*/main.py"));
    }

    @Test
    public void lazyHandlerReferences() throws IOException {
        AppYamlTest.write(new File(root, "webapp2.py"), "class WSGIApplication(object):\n    def __init__(self, routes): pass\n"
                                                        + "class Route(object):\n    def __init__(self, template, handler=None, name=None, handler_method=None): pass\n");
        File handlers = AppYamlTest.write(new File(root, "handlers.py"), "class Main(object): pass\nclass Base(object):\n    def show(self): pass\nclass Sub(Base): pass\n");
        File main = AppYamlTest.write(new File(root, "main.py"), "import webapp2\napp = webapp2.WSGIApplication([('/', 'handlers.Main')])\n");
        // skip(1) passes over the first string literal, the '/' route, to reach 'handlers.Main'.
        PyStringLiteralExpression literal = PsiTreeUtil.findChildrenOfType(Launcher.psiFile(main), PyStringLiteralExpression.class).stream()
            .skip(1).findFirst().get();
        AppEngineLazyHandlerReferenceSet set = AppEngineLazyHandlerReferenceSet.parse(literal);
        assertEquals("Main", set.getClassName());
        // Ranges are counted within the literal, including its opening quote: handlers at 1..9,
        // then Main after the dot at 10..14.
        assertEquals(Arrays.asList("handlers (1,9)", "Main (10,14)"), set.getItemReferences().stream()
            .map(reference -> reference.getCanonicalText() + " " + reference.getRangeInElement()).collect(Collectors.toList()));
        // Offset 63 lands on Main at 62..66 in main.py, which resolves to the 24-character Main
        // class at the start of handlers.py.
        assertTrue(Launcher.resolve(main, 63).get(0).matches("\\(62,66\\) 'Main' AppEngineItemReference -> .*handlers.py:\\(0,24\\) PyClassImpl .*"));
        File routes = AppYamlTest.write(new File(root, "routes.py"), "import webapp2\n"
            + "app = webapp2.WSGIApplication([other(), webapp2.Route('/r', 'handlers.Sub', handler_method='show')])\n");
        // Sub inside the webapp2.Route call resolves to its class. Offset 53 in handlers.py is the
        // name show, and its usages include that route's handler_method argument.
        assertTrue(Launcher.resolve(routes, 86).get(0).matches("\\(85,88\\) 'Sub' AppEngineItemReference -> .*handlers.py:.* 'class Sub\\(Base\\): pass'"));
        assertTrue(Launcher.usages(handlers, 53).get(1).matches(".*routes.py:2 .* AppEngineHandlerMethodReference"));
    }
}
