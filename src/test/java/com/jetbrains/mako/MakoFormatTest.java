package com.jetbrains.mako;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The editor's Reformat Code on a Mako file: the Mako blocks with the HTML blocks between and around them. */
public class MakoFormatTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void defBodyAndCodeBlock() throws IOException {
    File file = folder.newFile("page.mako");
    Files.writeString(file.toPath(), "<%def name=\"items(rows)\">\n<ul>\n% for row in rows:\n<li>${row}</li>\n% endfor\n</ul>\n</%def>\n<%\nx = 1\n%>\n");
    assertEquals("<%def name=\"items(rows)\">\n    <ul>\n    % for row in rows:\n        <li>${row}</li>\n    % endfor\n    </ul>\n</%def>\n<%\n    x = 1\n%>\n",
                 Launcher.format(file));
  }

  /** A tag holding an expression is indented as one without: the expression's block goes inside the tag's. */
  @Test
  public void tagHoldingAnExpression() throws IOException {
    File file = folder.newFile("tag.mako");
    Files.writeString(file.toPath(), "<div>\n<p>plain</p>\n<p>${x}</p>\n</div>\n");
    assertEquals("<div>\n    <p>plain</p>\n    <p>${x}</p>\n</div>\n", Launcher.format(file));
  }
}
