/*
 * Tests drive the App Engine run paths against the SDK folder under stubs/appengine-sdk: the
 * appcfg console through Launcher.action, the new-project creator, and the dev-server run
 * configuration. The helpers share a flow: server writes the facet module file and an app.yaml,
 * then builds a template configuration; serve gives it a free port, starts its process, runs the
 * requests and destroys the process; get polls until the server listens. Each test works in its
 * own TemporaryFolder. The appcfg test swaps the python.sdk system property and restores it
 * afterwards.
 */
package com.jetbrains.appengine;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.run.AppEngineServerRunCommandLineState;
import com.jetbrains.appengine.run.AppEngineServerRunConfiguration;
import com.jetbrains.appengine.run.AppEngineServerRunConfigurationType;
import com.jetbrains.appengine.util.AppEngineProjectCreator;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The processes of the App Engine jobs, run against the SDK stand-in (stubs/appengine-sdk). */
public class AppEngineRunTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Swaps System.out for an autoflushing PrintStream over a buffer, runs the job, and returns
     * what was printed, decoded with the platform charset; the original stream is restored in
     * finally so a throwing job does not leave later output going into the buffer.
     */
    private static String output(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            job.run();
        }
        finally {
            System.setOut(out);
        }
        return text.toString();
    }

    /** A line typed in the console runs the facet's SDK's appcfg.py with it, in the project folder, whatever appcfg.py answers. */
    @Test
    public void appcfgConsole() throws IOException {
        File root = folder.getRoot();
        AppYamlTest.facet(root);
        // A shell script named python that echoes its working directory and its arguments; it must
        // be executable to be run as the interpreter. With root /tmp/x the expected line is
        // "/tmp/x: <absolute appcfg.py path> update --oauth2 .".
        File python = AppYamlTest.write(new File(folder.newFolder("bin"), "python"), "#!/bin/sh\necho \"$(pwd): $*\"\n");
        python.setExecutable(true);
        String sdk = System.getProperty("python.sdk");
        // The old value is saved and restored in finally, and cleared when it was unset, since
        // System.setProperty rejects a null value with a NullPointerException.
        System.setProperty("python.sdk", python.getPath());
        String output;
        try {
            output = output(() -> Launcher.action("AppEngine.RunAppcfg", root, "update --oauth2 ."));
        }
        finally {
            if (sdk == null) System.clearProperty("python.sdk");
            else System.setProperty("python.sdk", sdk);
        }
        // The expected text is the echoed prompt "appcfg.py > " with the typed command, then the
        // script's own line: the project root as working directory, then appcfg.py from the
        // facet's SDK folder as first argument, then the typed words.
        assertTrue(output, output.contains("appcfg.py > update --oauth2 .\n" + root + ": " + new File("stubs/appengine-sdk/appcfg.py").getAbsolutePath()
            + " update --oauth2 .\n"));
    }

    /**
     * Each call takes a fresh folder so the three projects in newProjectFiles do not collide; with
     * no framework a main.py holding "kept" is written first, to check that the creator leaves an
     * existing main.py alone.
     */
    private File newProject(String framework, String projectName) throws IOException {
        File root = folder.newFolder();
        AppEngineWizardSettingsHolder settings = new AppEngineWizardSettingsHolder();
        settings.setAppEngineSdkFolder(new File("stubs/appengine-sdk").getAbsolutePath());
        settings.setApplicationId("my-app");
        settings.setThirdPartyLib(framework);
        settings.setProjectName(projectName);
        if (framework == null) AppYamlTest.write(new File(root, "main.py"), "kept");
        AppEngineProjectCreator.createProject(LocalFileSystem.getInstance().findFileByIoFile(root), settings);
        return root;
    }

    /**
     * Decodes with the platform default charset; throws if the file was not created.
     */
    private static String read(File root, String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()));
    }

    @Test
    public void newProjectFiles() throws IOException {
        File plain = newProject(null, null);
        // The plain project holds exactly two entries: the kept main.py and the generated
        // app.yaml.
        assertEquals(2, plain.list().length);
        assertEquals("kept", read(plain, "main.py"));
        assertTrue(read(plain, "app.yaml").startsWith("application: my-app\n"));
        File flask = newProject("Flask", null);
        assertTrue(read(flask, "app.yaml").contains("script: main.app") && read(flask, "main.py").contains("Flask(__name__)"));
        assertTrue(read(flask, "appengine_config.py").contains("'lib'"));
        File django = newProject("Django", "site");
        // The project name "site" becomes the settings module 'site.settings' in main.py.
        assertTrue(read(django, "main.py").contains("'site.settings'") && read(django, "app.yaml").contains("name: django"));
    }

    private AppEngineServerRunConfiguration server(File root) throws IOException {
        AppYamlTest.facet(root);
        // A single catch-all handler routed to main.app, so any path reaches the app written in
        // main.py.
        AppYamlTest.write(new File(root, "app.yaml"), "runtime: python27\nhandlers:\n- url: /.*\n  script: main.app\n");
        return (AppEngineServerRunConfiguration)AppEngineServerRunConfigurationType.getInstance().getConfigurationFactory()
            .createTemplateConfiguration(new Project(root));
    }

    private interface Requests {
        void send() throws Exception;
    }

    /** Starts the configuration's dev server on a free port, sends the requests, stops it. */
    private static void serve(AppEngineServerRunConfiguration configuration, Requests requests) throws Exception {
        // Binding port 0 makes the OS pick a free port; the socket is closed before the server
        // starts so the port can be bound again.
        try (ServerSocket socket = new ServerSocket(0)) {
            configuration.setPort(socket.getLocalPort());
        }
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), configuration.getProject());
        // getState builds the command-line state and execute starts the process; startNotify
        // starts delivering its output events, and destroyProcess in finally stops the server even
        // when an assertion in the requests fails.
        ProcessHandler handler = configuration.getState(env.getExecutor(), env).execute(env.getExecutor(), null).getProcessHandler();
        handler.startNotify();
        try {
            requests.send();
        }
        finally {
            handler.destroyProcess();
        }
    }

    /** The server's answer at the path, once it listens. */
    private static URLConnection get(AppEngineServerRunConfiguration configuration, String path) throws Exception {
        // Retries the connection while the server starts: 101 attempts with 200 ms sleeps between
        // them, about 20 seconds; at i == 100 fail throws an AssertionError before any further
        // sleep.
        for (int i = 0; ; i++) {
            try {
                URLConnection connection = new URL("http://localhost:" + configuration.getPort() + path).openConnection();
                connection.connect();
                return connection;
            }
            catch (IOException e) {
                if (i == 100) fail("no answer");
                Thread.sleep(200);
            }
        }
    }

    /**
     * Reads the whole response body and closes the stream; the bytes are decoded with the platform
     * charset.
     */
    private static String read(URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void devServerAnswersOnItsPort() throws Exception {
        AppEngineServerRunConfiguration configuration = server(folder.getRoot());
        AppYamlTest.write(new File(folder.getRoot(), "main.py"), "import webapp2\n\nclass Main(webapp2.RequestHandler):\n"
            + "    def get(self):\n        self.response.write('hello')\n\napp = webapp2.WSGIApplication([('/', Main)])\n");
        // The webapp2 app answers "hello" at "/", and the request goes out only after the process
        // has started.
        serve(configuration, () -> assertEquals("hello", read(get(configuration, "/"))));
    }

    @Test
    public void devServerCommandLine() throws Exception {
        File root = folder.getRoot();
        AppEngineServerRunConfiguration configuration = server(root);
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), configuration.getProject());
        String sdk = new File("stubs/appengine-sdk").getAbsolutePath();
        // With no host, port or options set, the command is only dev_appserver.py and the project
        // root; once set, --host, --port and the options split on whitespace all come before the
        // root.
        assertEquals(Arrays.asList(sdk + "/dev_appserver.py", root.getPath()), commandLine(configuration, env));
        configuration.setHost("localhost");
        configuration.setPort(9000);
        configuration.setAdditionalOptions("--log_level debug");
        assertEquals(Arrays.asList(sdk + "/dev_appserver.py", "--host", "localhost", "--port", "9000", "--log_level", "debug", root.getPath()),
                     commandLine(configuration, env));
    }

    /**
     * Drops the first entry of the generated command line, so the comparisons start at the
     * dev_appserver.py path.
     */
    private static java.util.List<String> commandLine(AppEngineServerRunConfiguration configuration, ExecutionEnvironment env) {
        java.util.List<String> line = new AppEngineServerRunCommandLineState(configuration, env).generateCommandLine(null).getCommandLineList();
        return line.subList(1, line.size());
    }
}
