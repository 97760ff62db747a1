package com.jetbrains.appengine;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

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
}
