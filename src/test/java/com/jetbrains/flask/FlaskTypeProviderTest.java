/*
 * Checks that completion after flask's request offers members of its Request class. These include
 * a method and an attribute set in __init__, even though request is only annotated with the string
 * 'Request' and bound to a LocalProxy call.
 */
package com.jetbrains.flask;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/** The Flask type provider: flask's request is an instance of its Request class. */
public class FlaskTypeProviderTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void membersOfTheRequest() throws IOException {
    folder.write("flask/__init__.py", "from .globals import request as request\n");
    folder.write("flask/globals.py", "request: 'Request' = LocalProxy('request')\n");
    folder.write("flask/wrappers.py", "class Request(object):\n    def get_json(self):\n        pass\n\n    def __init__(self, environ):\n"
                               + "        self.method = environ['REQUEST_METHOD']\n");
    File app = folder.write("app.py", "from flask import request\n\nrequest.\n");
    Launcher.openProject(folder.getRoot());
    // Offset 35 is the end of app.py, just after the dot: the first line is 26 characters with its
    // newline, the blank line makes 27, and "request." adds 8.
    assertTrue(Launcher.complete(app, 35).containsAll(java.util.List.of("get_json", "method")));
  }
}
