/*
 * Tests exercise app.yaml inspections and completion, file references through static handlers, and
 * the index.yaml quick fix, all through the Launcher. Each run works in a temporary project whose
 * .idea module file declares the appengine facet, with the stubs/appengine-sdk folder as both
 * sdkFolder and library root. facet and write are package-visible so AppEngineRunTest builds its
 * projects the same way. The @Before method writes the module file before each test, and problems
 * rewrites app.yaml and reduces each highlight line to the inspection's short name.
 */
package com.jetbrains.appengine;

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

/** The app.yaml and index.yaml jobs, in a project whose module file gives the App Engine facet. */
public class AppYamlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;

    /** The module file: the App Engine facet, and the SDK stand-in as the module's library. */
    static void facet(File root) throws IOException {
        // The module file is named after the root folder, so a root /tmp/junit1 gets
        // .idea/junit1.iml; projectRoot is set to that root.
        new File(root, ".idea").mkdirs();
        String sdk = new File("stubs/appengine-sdk").getAbsolutePath();
        write(new File(root, ".idea/" + root.getName() + ".iml"), "<module><component name=\"FacetManager\"><facet type=\"appengine\" name=\"GAE\">"
            + "<configuration><option name=\"sdkFolder\" value=\"" + sdk + "\"/><option name=\"projectRoot\" value=\"" + root + "\"/>"
            + "</configuration></facet></component><component name=\"NewModuleRootManager\"><orderEntry type=\"module-library\">"
            + "<library name=\"Google App Engine SDK\"><CLASSES><root url=\"file://" + sdk + "\"/></CLASSES></library></orderEntry></component></module>");
    }

    /**
     * Overwrites any existing file, encodes with the platform charset, and returns the file so
     * calls can be nested.
     */
    static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Before
    public void project() throws IOException {
        root = folder.getRoot();
        facet(root);
    }

    /**
     * A line like "... WARNING AppEngineThreadsafeInspection: ..." becomes "AppEngineThreadsafe";
     * lines that do not match pass through whole, so unexpected highlights show in the failure
     * message.
     */
    private List<String> problems(String appYaml) throws IOException {
        return Launcher.highlight(write(new File(root, "app.yaml"), appYaml)).stream()
            .map(line -> line.replaceFirst(".* WARNING (\\w+)Inspection: .*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void highlight() throws IOException {
        assertEquals(Arrays.asList(), problems("runtime: python27\nthreadsafe: yes\nhandlers:\n- url: /.*\n  script: main.app\n"));
        // Runtime python raises the deprecated-runtime warning, and threadsafe true with a .py
        // script raises the CGI-handler warning.
        assertEquals(Arrays.asList("AppEngineDeprecatedRuntime", "AppEngineThreadsafeCGIHandler"),
            problems("runtime: python\nthreadsafe: true\nhandlers:\n- url: /.*\n  script: main.py\n"));
    }

    @Test
    public void threadsafeRules() throws IOException {
        // Omitting threadsafe with runtime python27 warns, a repeated key whose first value is
        // invalid still warns, and "No" in any case turns off the handler check so a .py script
        // passes.
        assertEquals(Arrays.asList("AppEngineThreadsafe"), problems("runtime: python27\n"));
        assertEquals(Arrays.asList("AppEngineThreadsafe"), problems("threadsafe: maybe\nthreadsafe: yes\n"));
        assertEquals(Arrays.asList(), problems("threadsafe: No\nhandlers:\n- url: /\n  script: main.py\n"));
        assertEquals(Arrays.asList("AppEngineThreadsafeCGIHandler"), problems("threadsafe: YES\nhandlers:\n- script: main.app\n- script: a/b.app\n"));
        assertEquals(Arrays.asList("AppEngineThreadsafeCGIHandler"), problems("threadsafe: yes\nhandlers:\n- script: main.py\n- script: main.app\n"));
        folder.newFolder("other");
        // An app.yaml in a subfolder of the project root gets no highlights at all, not even for
        // runtime python.
        assertEquals(Arrays.asList(), Launcher.highlight(write(new File(root, "other/app.yaml"), "runtime: python\n")));
    }

    @Test
    public void complete() throws IOException {
        // Offset 33 is the empty line after runtime, so completion offers the top-level keys not
        // yet present. Offset 72 is on the indented blank line of the static_dir handler, 84 on
        // the one of the url-only handler, and 98 is right after the value "f" of threadsafe.
        File appYaml = write(new File(root, "app.yaml"), "application: a\nruntime: python27\n\nhandlers:\n- url: /s\n  static_dir: s\n  \n- url: /\n  \nthreadsafe: f\n");
        assertEquals(Arrays.asList("admin_console", "api_version", "builtins", "default_expiration", "error_handlers", "inbound_services",
            "includes", "skip_files", "version"), Launcher.complete(appYaml, 33));
        assertEquals(Arrays.asList("auth_fail_action", "expiration", "login", "mime_type", "secure"), Launcher.complete(appYaml, 72));
        assertEquals(Arrays.asList("auth_fail_action", "login", "script", "secure", "static_dir", "static_files"), Launcher.complete(appYaml, 84));
        assertEquals(Arrays.asList("false"), Launcher.complete(appYaml, 98));
    }

    /** A page's path from the server's root refers through a static_dir handler's url to the folder's files. */
    @Test
    public void staticFileReferencesThroughTheHandlersUrl() throws IOException {
        write(new File(root, "app.yaml"), "runtime: python27\nhandlers:\n- url: /stylesheets\n  static_dir: static/css\n");
        new File(root, "static/css").mkdirs();
        write(new File(root, "static/css/main.css"), "p {}\n");
        File page = write(new File(root, "index.html"), "<link href=\"/stylesheets/main.css\">");
        // In the page, the path "/stylesheets/" covers 12..24 and main.css covers (25,33); offset
        // 27 falls inside main.css, which resolves through the handler's url to static/css.
        assertEquals(Arrays.asList("(25,33) 'main.css' FileReference -> " + root + "/static/css/main.css"), Launcher.resolve(page, 27));
    }

    /** A handler's script completes to the paths of the app's Python files. */
    @Test
    public void scriptCompletesPythonFiles() throws IOException {
        write(new File(root, "main.py"), "print(1)\n");
        new File(root, "pkg").mkdirs();
        write(new File(root, "pkg/tools.py"), "x = 1\n");
        // Offset 47 is right after "script: " on the last line; the variants are the .py files as
        // paths relative to the root.
        File appYaml = write(new File(root, "app.yaml"), "runtime: python\nhandlers:\n- url: /.*\n  script: \n");
        assertEquals(Arrays.asList("main.py", "pkg/tools.py"), Launcher.complete(appYaml, 47));
    }

    @Test
    public void indexQuickFix() throws IOException {
        // The fix at offset 0 creates index.yaml with an indexes: list holding kind, ancestor and
        // the descending year; a second run offers nothing because the index now exists.
        File gql = write(new File(root, "q.gql"), "SELECT * FROM Book WHERE ANCESTOR IS :1 ORDER BY year DESC");
        assertEquals(Arrays.asList("applied: Add the index to index.yaml"), Launcher.fix(gql, 0));
        assertEquals("indexes:\n\n- kind: Book\n  ancestor: yes\n  properties:\n  - name: year\n    direction: desc\n\n",
            new String(Files.readAllBytes(new File(root, "index.yaml").toPath())));
        assertEquals(Arrays.asList(), Launcher.fix(gql, 0));
    }

    @Test
    public void indexesRead() throws IOException {
        File gql = write(new File(root, "q.gql"), "SELECT * FROM Book WHERE a = 1 ORDER BY b DESC");
        // An index.yaml without the indexes: key is read as the list itself, so the matching index
        // suppresses the fix; in the flow-map form, b has no direction, so it does not match DESC
        // and one fix is offered.
        write(new File(root, "index.yaml"), "- kind: Book\n  properties:\n  - name: a\n  - name: b\n    direction: desc\n");
        assertEquals(Arrays.asList(), Launcher.fix(gql, 0));
        write(new File(root, "index.yaml"), "indexes:\n  - kind: Book\n    properties:\n    - name: a\n    - {name: b}\n");
        assertEquals(1, Launcher.fix(gql, 0).size());
    }
}
