/*
 * Runs the Jinja2 support end to end. It covers plugin loading and file type registration and the
 * lexer on its own. It also covers parsing, completion, highlighting, reference resolution, usages
 * and the structure view on files in a temporary project. Most tests call page(), which writes
 * forms.jinja2 and page.jinja2 into a templates folder and opens the project. The offsets in their
 * assertions therefore count from the start of PAGE, or of the text a test writes over
 * page.jinja2.
 */
package com.jetbrains.jinja2;

import com.jetbrains.jinja2.lexer.Jinja2Lexer;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Jinja2 template jobs as plugin.xml joins them, on .jinja2 files of a project with a templates folder. */
public class Jinja2Test {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * PAGE imports forms.jinja2 as forms and defines the macro input with a float default. It then
   * calls input, sets r to a float and passes r to forms.field. For example, "{% import
   * "forms.jinja2" as forms %}" is 36 characters, so the macro tag starts at 36 and its name input
   * at 45.
   */
  private static final String PAGE = "{% import \"forms.jinja2\" as forms %}{% macro input(name, size=1.5) %}{{ name }}{% endmacro %}" +
                                     "{% call input('q') %}x{% endcall %}{% set r = 2.75 %}{{ forms.field(r) }}";

  private File page() throws IOException {
    File templates = new File(folder.getRoot(), "templates");
    templates.mkdirs();
    Files.write(new File(templates, "forms.jinja2").toPath(), "{% macro field(x) %}{{ x }}{% endmacro %}".getBytes());
    File file = new File(templates, "page.jinja2");
    Files.write(file.toPath(), PAGE.getBytes());
    Launcher.openProject(folder.getRoot());
    return file;
  }

  @Test
  public void load() {
    assertEquals(0, Launcher.load());
    assertTrue(Launcher.extensions("com.intellij.fileType").contains(Jinja2FileType.INSTANCE));
  }

  /** Jinja2's own tokens: float literals, tests with "is", brackets and operators. */
  @Test
  public void lexer() {
    Jinja2Lexer lexer = new Jinja2Lexer();
    String text = "{{ a is b + 1.5 ~ c[0] }}";
    List<String> tokens = new ArrayList<>();
    // The loop advances until getTokenType() returns null at the end of the text. It drops
    // whitespace tokens, so the expected list holds each other token's type with its text.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() != com.intellij.psi.TokenType.WHITE_SPACE) tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
    // The word is comes out as its own token, 1.5 as a float literal and 0 as an int literal, and
    // both + and ~ as OPERATOR.
    assertEquals("[EXPR_START {{, ID a, is is, ID b, OPERATOR +, FLOAT_LITERAL 1.5, OPERATOR ~, ID c, [ [, INT_LITERAL 0, ] ], EXPR_END }}]",
                 tokens.toString());
  }

  @Test
  public void parse() throws IOException {
    // Each node line is trimmed and loses its "(start,end)" range, so the expected names match
    // whatever their offsets are.
    List<String> nodes = Launcher.parse(page()).stream().map(line -> line.trim().replaceFirst(" \\(\\d+,\\d+\\)", "")).collect(Collectors.toList());
    assertTrue(nodes.containsAll(Arrays.asList("IMPORT_TAG Jinja2ImportTag", "MACRO_TAG Jinja2MacroTag", "MACRO_PARAMETER Jinja2MacroParameter",
      "FLOAT_LITERAL '1.5'", "CALL_TAG Jinja2CallTag", "FUNCTION_CALL Jinja2FunctionCall", "SET_TAG Jinja2SetTag", "FLOAT_LITERAL '2.75'")));
    assertTrue(nodes.stream().noneMatch(node -> node.contains("error")));
  }

  /** Conditions of if and elif, filters with arguments and the loop's condition parse through Jinja2's expressions. */
  @Test
  public void conditionsAndFiltersParse() throws IOException {
    File file = folder.newFile("t.jinja2");
    // The text puts a float comparison in if, an is-test in elif and a function call as an if
    // condition. It also has a filter with an argument on the second line and a for loop with its
    // own if condition.
    Files.write(file.toPath(), ("{% if ratio > 0.5 %}a{% elif x is number %}b{% endif %}{% if f(1) %}c{% endif %}\n{{ x|round(2) }}\n" +
                                "{% for x in items if x %}{{ x }}{% endfor %}").getBytes());
    List<String> nodes = Launcher.parse(file);
    assertTrue(nodes.stream().noneMatch(node -> node.contains("error")));
    // The ranges pin each node: 0.5 after "{% if ratio > " at 14 to 17, number at 34 to 40, f(1)
    // at 61 to 65, the round(2) filter at 85 to 94 and the for tag at 101 to 120. The node list is
    // the failure message.
    assertTrue(nodes.toString(), nodes.stream().map(String::trim).collect(Collectors.toList()).containsAll(Arrays.asList(
      "NUMBER (14,17) DjangoNumberLiteralImpl", "TEST_NAME (34,40) Jinja2TestName", "FUNCTION_CALL (61,65) Jinja2FunctionCall",
      "FILTER (85,94) DjangoElementImpl", "FOR_TAG (101,120) DjangoForTag")));
  }

  /** The names after "from ... import" complete to the imported file's macros. */
  @Test
  public void fromImportCompletesMacros() throws IOException {
    File file = page();
    // The page text is replaced after the project has opened. "{% from 'forms.jinja2' import " is
    // 30 characters, so offset 30 sits between the two spaces where an imported name goes.
    Files.write(file.toPath(), "{% from 'forms.jinja2' import  %}".getBytes());
    assertEquals(Arrays.asList("field"), Launcher.complete(file, 30));
  }

  /** A name set to another takes its type: here the macros of an imported file. */
  @Test
  public void setTakesTheValuesType() throws IOException {
    File file = page();
    Files.write(file.toPath(), "{% import 'forms.jinja2' as forms %}{% set f = forms %}{{ f. }}".getBytes());
    // Offset 60 is just after the dot in {{ f. }}: the import tag takes 36 characters and the set
    // tag 19, then "{{ f." adds 5. Since f was set to forms, the macros of forms.jinja2 are
    // offered.
    assertEquals(Arrays.asList("field"), Launcher.complete(file, 60));
    File number = new File(file.getParentFile(), "number.jinja2");
    Files.write(number.toPath(), "{% set x = 1.5 %}{{ x.i }}".getBytes());
    // Offset 23 is just after x.i, since the set tag takes 17 characters and "{{ x.i" takes 6.
    // Only float members starting with i are expected, in this order.
    assertEquals(Arrays.asList("imag", "is_integer"), Launcher.complete(number, 23));
  }

  @Test
  public void highlightAndComplete() throws IOException {
    File file = page();
    // In PAGE, 1.5 at 62 to 65 is the macro's default and gets the number colour, and macro at 39
    // to 44 gets the tag-name colour.
    assertTrue(Launcher.highlight(file).containsAll(Arrays.asList("(62,65) '1.5' [DJANGO.NUMBER]", "(39,44) 'macro' [DJANGO.TAG_NAME]")));
    // With only "{% " left in the file, offset 3 is the end of the text, where tag names are
    // offered.
    Files.write(file.toPath(), "{% ".getBytes());
    assertTrue(Launcher.complete(file, 3).containsAll(Arrays.asList("call", "import", "macro", "set")));
  }

  @Test
  public void resolve() throws IOException {
    File file = page();
    String templates = new File(folder.getRoot(), "templates").getPath();
    // Offset 15 lies inside the quoted forms.jinja2 of the import tag, which spans 11 to 23 and
    // resolves to the file itself.
    assertEquals(Arrays.asList("(11,23) 'forms.jinja2' TemplateFileReference -> " + templates + "/forms.jinja2"), Launcher.resolve(file, 15));
    // Offset 103 is in input of the call tag at 101 to 106 and resolves to the macro's name at 45
    // to 50. Offset 73 is name in {{ name }} at 72 to 76 and resolves to the parameter at 51 to
    // 55.
    assertEquals(Arrays.asList("(101,106) 'input' VariableReference -> " + templates + "/page.jinja2:(45,50) DjangoNamedExpressionImpl 'input'"),
                 Launcher.resolve(file, 103));
    assertEquals(Arrays.asList("(72,76) 'name' VariableReference -> " + templates + "/page.jinja2:(51,55) Jinja2MacroParameter 'name'"),
                 Launcher.resolve(file, 73));
  }

  /** A macro's name is used after its end tag: the registered use-scope enlarger lets usages look there. */
  @Test
  public void usagesOfAMacroAfterItsEnd() throws IOException {
    File file = page();
    // Offset 46 is inside the macro's name at 45 to 50. Its only expected use is input in the call
    // tag at 101 to 106, which comes after endmacro.
    assertEquals(Arrays.asList("usages of " + file.getPath() + ":(45,50) DjangoNamedExpressionImpl 'input'",
                               file.getPath() + ":1 (101,106) 'input' VariableReference"), Launcher.usages(file, 46));
  }

  @Test
  public void structure() throws IOException {
    // The expected tree is the file name with its import, macro, call and set tags one level under
    // it, in page order. It has no entries for the {{ }} expressions or the end tags.
    assertEquals(Arrays.asList("page.jinja2", "  import (\"forms.jinja2\" as forms)", "  macro (input(name, size=1.5))", "  call (input('q'))",
                               "  set (r = 2.75)"), Launcher.structure(page()));
  }
}
