package com.jetbrains.mako;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The call-arguments annotator of namespace def calls names the parameter left unfilled. */
public class MakoCallArgumentsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void unfilledParameterNamed() throws IOException {
    Files.write(new File(folder.getRoot(), "o.mako").toPath(), "<%def name=\"g(x, y)\">${x}</%def>\n".getBytes());
    File t = new File(folder.getRoot(), "t.mako");
    Files.write(t.toPath(), "<%namespace name=\"ns\" file=\"o.mako\"/>\n<%ns:g x=\"1\">b</%ns:g>\n".getBytes());
    assertTrue(Launcher.highlight(t).contains("(50,51) WARNING: INSP.parameter.$0.unfilled y"));
  }
}
