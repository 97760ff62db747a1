/*
 * Tests for Pyramid and Chameleon support, built on a small Pyramid project that pyramidProject
 * writes: setup.py requiring pyramid, development.ini, a static file, a view and its Chameleon
 * template. Some tests run registered extensions on that project directly, such as the directory
 * configurators and the Pyramid server run configuration, whose process output the run helper
 * collects. Others pass single .pt files to the launcher and compare its highlighting, completion
 * and reference reports. The last test checks the Chameleon lexer's tokens and the parser's
 * targets and errors.
 */
package com.jetbrains.pyramid;

import host.ProjectFolder;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.pyramid.templates.lexer.ChameleonFlexLexer;
import com.jetbrains.pyramid.templates.psi.ChameleonReferenceExpression;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.python.templateLanguages.TemplatesService;
import host.Launcher;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Pyramid and Chameleon jobs as plugin.xml joins them, and the Chameleon lexer's and parser's rules. */
public class PyramidTest {
  /**
   * A repeat over items whose content reads repeat.item.index, followed by a paragraph with
   * ${request.url}. chameleonResolve checks what each of these names resolves to.
   */
  private static final String TEMPLATE = "<ul><li tal:repeat=\"item items\" tal:content=\"repeat.item.index\">x</li></ul>\n<p>${request.url}</p>\n";

  @Rule
  public ProjectFolder folder = new ProjectFolder();

  /** A Pyramid project in the folder "shop": setup.py requiring pyramid, development.ini, the shop package with a view and its template. */
  private Project pyramidProject() throws IOException {
    folder.write("shop/setup.py", "from setuptools import setup\nrequires = ['pyramid>=1.4', 'waitress']\nsetup(name='shop', install_requires=requires)\n");
    folder.write("shop/development.ini", "[app:main]\n");
    folder.write("shop/shop/static/s.css", "");
    folder.write("shop/shop/views.py", "@view_config(renderer='templates/home.pt')\ndef home(request):\n    return {}\n");
    folder.write("shop/shop/templates/home.pt", TEMPLATE);
    // The base directory is the outer shop folder, so paths given to psi start at the inner
    // package, as in shop/templates/home.pt.
    return new Project(new File(folder.getRoot(), "shop"));
  }

  private static PsiFile psi(Project project, String path) {
    // Looks the path up relative to the project's base directory.
    return PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath(path));
  }

  @Test
  public void configuredOnOpen() throws IOException {
    Project project = pyramidProject();
    Module module = ModuleManager.getInstance(project).getModules()[0];
    // Every extension registered as a directory project configurator runs, not only the Pyramid
    // one, each given the project's first module.
    for (Object configurator : Launcher.extensions("com.intellij.directoryProjectConfigurator")) {
      ((DirectoryProjectConfigurator)configurator).configureProject(project, project.getBaseDir(), Ref.create(module));
    }
    TemplatesService service = TemplatesService.getInstance(module);
    assertEquals("Chameleon", service.getTemplateLanguage());
    assertEquals("templates", service.getTemplateFolders().get(0).getName());
    // After configuring, the project must hold exactly two run configurations, in this order.
    assertEquals(Arrays.asList("Tests in setup.py", "shop"),
                 RunManager.getInstance(project).getAllConfigurationsList().stream().map(RunConfiguration::getName).collect(Collectors.toList()));
  }

  /**
   * options alternate name and value, and the loop steps by two, so their count must be even.
   */
  private String run(Project project, String... options) throws ExecutionException {
    ConfigurationType type = (ConfigurationType)Launcher.extensions("com.intellij.configurationType").stream()
      .filter(t -> ((ConfigurationType)t).getId().equals("Python.PyramidServer")).findFirst().get();
    // A fresh configuration comes from the first factory's template and gets its fields from the
    // options through readExternal, as saved settings would.
    RunConfiguration configuration = type.getConfigurationFactories()[0].createTemplateConfiguration(project);
    Element settings = new Element("configuration");
    for (int i = 0; i < options.length; i += 2) JDOMExternalizerUtil.writeField(settings, options[i], options[i + 1]);
    try {
      configuration.readExternal(settings);
    }
    catch (Exception e) {
      // readExternal throws a checked exception that this helper does not declare, so it is
      // rethrown unchecked.
      throw new IllegalStateException(e);
    }
    // Builds the run state for the default executor, starts it and keeps only the process handler.
    ProcessHandler handler = configuration.getState(DefaultRunExecutor.getRunExecutorInstance(),
                                                     new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), project))
      .execute(DefaultRunExecutor.getRunExecutorInstance(), null).getProcessHandler();
    StringBuilder output = new StringBuilder();
    // The listener is added before startNotify so that text from the very start of the run is
    // captured. All output types go into one buffer.
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        output.append(event.getText());
      }
    });
    handler.startNotify();
    // waitFor blocks until the process ends. The result is all output followed by "exit" and the
    // code, which the assertions match.
    int exitCode = handler.waitFor();
    return output + "exit " + exitCode;
  }

  @Test
  public void runServer() throws Exception {
    Project project = pyramidProject();
    // bin/python3 links to the real interpreter, so SDK_HOME points into the test folder, where
    // the run later finds the bin/pserve written below.
    File python = new File(folder.getRoot(), "bin/python3");
    python.getParentFile().mkdirs();
    Files.createSymbolicLink(python.toPath(), new File(PythonSdkType.getInterpreterPath()).toPath());
    String noServer = run(project, "CONFIGURATION_FILE", "development.ini", "SDK_HOME", python.getPath());
    // With no bin/pserve yet, the run must exit with code 2 and its output must name pserve.
    assertTrue(noServer, noServer.contains("pserve") && noServer.endsWith("exit 2"));
    // This pserve prints its arguments and working directory. The second run therefore shows the
    // configuration file followed by the extra options, and the project's base directory as the
    // working directory.
    folder.write("bin/pserve", "import sys, os\nprint('serving on', sys.argv[1:], os.getcwd())\n");
    String served = run(project, "CONFIGURATION_FILE", "development.ini", "SDK_HOME", python.getPath(), "additionalOptions", "--reload");
    assertEquals("serving on ['development.ini', '--reload'] " + project.getBaseDir().getPath() + "\nexit 0", served);
    try {
      // A blank configuration file name must fail with ExecutionException before any output is
      // returned.
      run(project, "CONFIGURATION_FILE", " ");
      fail();
    }
    catch (ExecutionException e) {
      assertEquals("Please specify configuration file", e.getMessage());
    }
  }

  /** A path in a Chameleon page's href starts at the template's folder, then at the project's (the registered file-reference helper). */
  @Test
  public void staticFileReferences() throws IOException {
    Project project = pyramidProject();
    // <link href=" takes 12 characters and shop/static/ 12 more, so s.css spans 24 to 29 and
    // offset 26 lies inside it. The expected target is under the project folder.
    File page = folder.write("shop/shop/templates/page.pt", "<link href=\"shop/static/s.css\"/>");
    Launcher.openProject(new File(folder.getRoot(), "shop"));
    assertEquals(Arrays.asList("(24,29) 's.css' FileReference -> " + project.getBaseDir().getPath() + "/shop/static/s.css"),
                 Launcher.resolve(page, 26));
  }

  @Test
  public void chameleonResolve() throws IOException {
    Project project = pyramidProject();
    PsiFile template = psi(project, "shop/templates/home.pt");
    List<String> resolved = new ArrayList<>();
    // Every reference expression in home.pt is visited in tree order, qualified ones and their
    // qualifiers alike. A null target is written as null.
    for (ChameleonReferenceExpression reference : PsiTreeUtil.findChildrenOfType(template, ChameleonReferenceExpression.class)) {
      PsiElement target = reference.getReference().resolve();
      resolved.add(reference.getText() + " -> " + (target == null ? null : target.getText()));
    }
    // repeat resolves to the tal:repeat attribute, repeat.item to the loop name item, and request
    // to an element whose text is request. items, index and url stay unresolved.
    assertEquals(Arrays.asList("items -> null", "repeat.item.index -> null", "repeat.item -> item", "repeat -> tal:repeat=\"item items\"",
                               "request.url -> null", "request -> request"), resolved);
    // a repeat's name not yet typed after the dot
    File unfinished = folder.write("u.pt", "<ul><li tal:repeat=\"item items\" tal:content=\"repeat.\">x</li></ul>\n");
    // tal:content=" ends at offset 45, so repeat. spans 45 to 52 and offset 51 is on the dot. The
    // reference includes the trailing dot and stays unresolved.
    assertEquals(Collections.singletonList("(45,52) 'repeat.' ChameleonQualifiedReference -> unresolved"), Launcher.resolve(unfinished, 51));
  }

  @Test
  public void chameleonHighlightAndComplete() throws IOException {
    // Three lines: an empty substitution, a p tag with the half-typed attribute tal:re, and a b
    // tag with an empty tal:content and an empty substitution in its body.
    File file = folder.write("t.pt", "${}\n<p tal:content=\"x\" tal:re>\n<b tal:content=\"\">${}</b>\n");
    String colours = String.join("\n", Launcher.highlight(file));
    // The tal: prefix at 7 to 11 is coloured as a tag, and the value's opening quote at 19 as an
    // attribute value.
    assertTrue(colours.contains("(7,11) 'tal:' [XML_TAG]") && colours.contains("(19,20) '\"' [XML_ATTRIBUTE_VALUE]"));
    // Offset 29 is the end of tal:re, so only the two tal attributes starting with re are offered.
    assertEquals(Arrays.asList("tal:repeat", "tal:replace"), Launcher.complete(file, 29));
    List<String> prefixTypes = Arrays.asList("exists:", "import:", "load:", "not:", "python:", "request", "string:", "structure:");
    // Offset 2 is between the braces of the first ${}, where the expression prefixes and the name
    // request are offered.
    assertEquals(prefixTypes, Launcher.complete(file, 2));
    // Inside an element's content the XML tree's enclosing tag lets the attribute names in as well.
    List<String> inTag = Launcher.complete(file, 51);
    // Offset 51 lies between the braces of the substitution inside <b>.
    assertTrue(inTag.toString(), inTag.containsAll(prefixTypes) && inTag.contains("tal:define"));
  }

  /** At the start of an attribute's value the expression types complete. */
  @Test
  public void prefixTypesInAttributeValue() throws IOException {
    // <p tal:content="py ends at offset 18, so completion is asked for right after py.
    assertEquals(Arrays.asList("python:"), Launcher.complete(folder.write("p.pt", "<p tal:content=\"py\"></p>\n"), 18));
  }

  /** A directive typed at the very start of the file completes. */
  @Test
  public void directiveAtFileStart() throws IOException {
    // Offset 4 is the end of the four-character file.
    assertEquals(Arrays.asList("<?python"), Launcher.complete(folder.write("d.pt", "<?py"), 4));
  }

  @Test
  public void chameleonLexerAndParser() throws IOException {
    Lexer lexer = new ChameleonFlexLexer();
    // The leading x makes xtal:a an ordinary word, so everything up to ${ is template text. Inside
    // the substitution the quoted } is one string, and the closing } comes out as a Python brace.
    String text = "xtal:a=\"b\" ${'}'}";
    List<String> tokens = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    assertEquals(Arrays.asList("TEMPLATE_CHARACTERS xtal:a=\"b\" ", "SUBSTITUTION_EXPR ${", "Py:SINGLE_QUOTED_STRING '}'", "Py:RBRACE }"), tokens);
    // tal:define declares x and y, which the parser turns into Python target expressions. The
    // whole tag must yield exactly one parse error.
    PsiFile file = Launcher.psiFile(folder.write("t.pt", "<a tal:define=\"x string:a b; y python: 1\" tal:replace=\"1 2\" metal:use-macro=\"load: m.pt\"/>"));
    assertEquals(Arrays.asList("x", "y"), PsiTreeUtil.findChildrenOfType(file, com.jetbrains.python.psi.PyTargetExpression.class).stream()
      .map(PsiElement::getText).collect(Collectors.toList()));
    assertEquals(Arrays.asList("'\"' expected"), PsiTreeUtil.findChildrenOfType(file, com.intellij.psi.PsiErrorElement.class).stream()
      .map(com.intellij.psi.PsiErrorElement::getErrorDescription).collect(Collectors.toList()));
  }
}
