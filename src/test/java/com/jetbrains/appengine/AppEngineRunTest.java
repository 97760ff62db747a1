package com.jetbrains.appengine;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.util.AppEngineProjectCreator;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The processes of the App Engine jobs, run against the SDK stand-in (stubs/appengine-sdk). */
public class AppEngineRunTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void appcfgConsole() throws IOException {
        File root = folder.getRoot();
        AppYamlTest.facet(root);
        AppYamlTest.write(new File(root, "app.yaml"), "application: guestbook\nversion: 2\n");
        String output = output(() -> Launcher.action("AppEngine.RunAppcfg", root, "update --oauth2 ."));
        assertTrue(output, output.contains("appcfg.py > update --oauth2 .\nappcfg.py stand-in: action 'update', arguments ['--oauth2', '.'], working directory " + root));
        assertTrue(output, output.contains("would update application 'guestbook' version '2'"));
    }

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

    private static String read(File root, String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()));
    }

    @Test
    public void newProjectFiles() throws IOException {
        File plain = newProject(null, null);
        assertEquals(2, plain.list().length);
        assertEquals("kept", read(plain, "main.py"));
        assertTrue(read(plain, "app.yaml").startsWith("application: my-app\n"));
        File flask = newProject("Flask", null);
        assertTrue(read(flask, "app.yaml").contains("script: main.app") && read(flask, "main.py").contains("Flask(__name__)"));
        assertTrue(read(flask, "appengine_config.py").contains("'lib'"));
        File django = newProject("Django", "site");
        assertTrue(read(django, "main.py").contains("'site.settings'") && read(django, "app.yaml").contains("name: django"));
    }
}
