package com.jetbrains.pyramid;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** Chameleon's "<?python" completion in a processing instruction being typed, which the HTML tree holds as one. */
public class ChameleonPythonDirectiveTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void pythonDirective() throws IOException {
    File file = folder.newFile("page.pt");
    Files.writeString(file.toPath(), "<div>\n<?py\n</div>\n");
    assertTrue(Launcher.complete(file, 10).contains("<?python"));
  }
}
