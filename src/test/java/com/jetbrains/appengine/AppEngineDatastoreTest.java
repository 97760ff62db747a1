package com.jetbrains.appengine;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.jetbrains.appengine.run.AppEngineServerRunConfiguration;
import com.jetbrains.appengine.run.AppEngineServerRunConfigurationType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** An app served by the dev-server configuration from the SDK stand-in: entities put and fetched again, static files by type. */
public class AppEngineDatastoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static URLConnection get(String url) throws Exception {
        for (int i = 0; ; i++) {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.connect();
                return connection;
            }
            catch (IOException e) {
                if (i == 100) fail("no answer at " + url);
                Thread.sleep(200);
            }
        }
    }

    private static String read(URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void guestbookKeepsItsGreetingsAndServesItsStyle() throws Exception {
        File root = folder.getRoot();
        AppYamlTest.facet(root);
        AppYamlTest.write(new File(root, "app.yaml"), "runtime: python27\nhandlers:\n- url: /static\n  static_dir: static\n- url: /.*\n  script: main.app\n");
        new File(root, "static").mkdir();
        AppYamlTest.write(new File(root, "static/style.css"), "p { color: red; }\n");
        AppYamlTest.write(new File(root, "main.py"), "import webapp2\nfrom google.appengine.ext import db\n\n\nclass Greeting(db.Model):\n"
            + "    content = db.StringProperty()\n\n\nclass Main(webapp2.RequestHandler):\n    def get(self):\n"
            + "        Greeting(content=self.request['QUERY_STRING']).put()\n"
            + "        self.response.write(', '.join(g.content for g in db.GqlQuery('SELECT * FROM Greeting').fetch(10)))\n\n\n"
            + "app = webapp2.WSGIApplication([('/', Main)])\n");
        AppEngineServerRunConfiguration configuration = (AppEngineServerRunConfiguration)AppEngineServerRunConfigurationType.getInstance()
            .getConfigurationFactory().createTemplateConfiguration(new Project(root));
        try (ServerSocket socket = new ServerSocket(0)) {
            configuration.setPort(socket.getLocalPort());
        }
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), configuration.getProject());
        ProcessHandler handler = configuration.getState(env.getExecutor(), env).execute(env.getExecutor(), null).getProcessHandler();
        handler.startNotify();
        try {
            String server = "http://localhost:" + configuration.getPort();
            assertEquals("first", read(get(server + "/?first")));
            assertEquals("first, second", read(get(server + "/?second")));
            URLConnection style = get(server + "/static/style.css");
            assertEquals("text/css", style.getContentType());
            assertEquals("p { color: red; }\n", read(style));
        }
        finally {
            handler.destroyProcess();
        }
    }
}
