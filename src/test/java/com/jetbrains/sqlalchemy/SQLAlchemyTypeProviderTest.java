/*
 * Writes a minimal sqlalchemy package next to a models.py, opens the folder and asks for
 * completion after two member accesses. Its Integer type has a python_type property that returns
 * int. After User().id. the list offers int's bit_length, and after User.id. on the class it does
 * not.
 */
package com.jetbrains.sqlalchemy;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** The SQLAlchemy type provider: a model instance's column has the Python type of the column's type. */
public class SQLAlchemyTypeProviderTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void columnOfAnInstance() throws IOException {
    // The package re-exports Column and Integer so models.py can import both from it.
    folder.write("sqlalchemy/__init__.py", "from sqlalchemy.schema import Column\nfrom sqlalchemy.types import Integer\n");
    folder.write("sqlalchemy/schema.py", "class Column(object):\n    def __init__(self, *args, **kwargs):\n        pass\n");
    folder.write("sqlalchemy/types.py", "class Integer(object):\n    @property\n    def python_type(self):\n        return int\n");
    String text = "from sqlalchemy import Column, Integer\n\nclass User(object):\n    id = Column(Integer)\n\nUser().id.\nUser.id.\n";
    File models = folder.write("models.py", text);
    Launcher.openProject(folder.getRoot());
    // Adding 10, the length of User().id., puts the caret right after the last dot; the class case
    // adds 8 for User.id..
    assertTrue(Launcher.complete(models, text.indexOf("User().id.") + 10).contains("bit_length"));
    assertFalse(Launcher.complete(models, text.indexOf("User.id.") + 8).contains("bit_length"));
  }
}
