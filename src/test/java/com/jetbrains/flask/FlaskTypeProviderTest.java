package com.jetbrains.flask;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The Flask type provider: flask's request is an instance of its Request class. */
public class FlaskTypeProviderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String path, String text) throws IOException {
    File file = new File(folder.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  @Test
  public void membersOfTheRequest() throws IOException {
    write("flask/__init__.py", "from .globals import request as request\n");
    write("flask/globals.py", "request: 'Request' = LocalProxy('request')\n");
    write("flask/wrappers.py", "class Request(object):\n    def get_json(self):\n        pass\n\n    def __init__(self, environ):\n"
                               + "        self.method = environ['REQUEST_METHOD']\n");
    File app = write("app.py", "from flask import request\n\nrequest.\n");
    Launcher.openProject(folder.getRoot());
    assertTrue(Launcher.complete(app, 35).containsAll(java.util.List.of("get_json", "method")));
  }
}
