/*
 * Tests for the Mako plugin, run through a launcher that opens template files written into the
 * test's project folder and reports parse trees, highlighting, completion lists, structure views
 * and resolved references. Most tests write a template, pass it to one launcher call, and compare
 * the returned strings or PSI data with the expected values. The lexer tests instead drive
 * MakoFlexLexer and MakoIndentingLexer directly through the tokens helper. The brace-matcher test
 * gives the matcher its own token iterator. Templates that another file names, such as o.mako, are
 * written before the file that refers to them.
 */
package com.jetbrains.mako;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.highlighting.MakoBraceMatcher;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.lexer.MakoFlexLexer;
import com.jetbrains.mako.lexer.MakoIndentingLexer;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoControlBlock;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoSubstitution;
import com.jetbrains.mako.structureView.MakoStructureViewElement;
import com.jetbrains.mako.structureView.MakoStructureViewModel;
import com.jetbrains.mako.psi.impl.MakoFile;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import host.ProjectFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mako jobs as plugin.xml joins them, and the lexers' and parser's rules. */
public class MakoTest {
  /**
   * JUnit creates a new instance of this class for every test method, so each test gets its own
   * ProjectFolder rule; write and mako put their files there.
   */
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  private File write(String name, String text) throws IOException {
    return folder.write(name, text);
  }

  /**
   * Writes the text as t.mako and returns the launcher's PSI file for it.
   */
  private PsiFile mako(String text) throws IOException {
    return Launcher.psiFile(write("t.mako", text));
  }

  /**
   * Renders each token as its type, a space and the exact slice of text it covers. The loop stops
   * when the token type is null, which marks the end of input, so an empty text gives an empty
   * list.
   */
  private static List<String> tokens(Lexer lexer, String text) {
    List<String> result = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      result.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
    return result;
  }

  /**
   * The file holds a namespace, a def with two parameters (b has a default), a for block with a
   * substitution, and a namespaced call with one attribute. The def body's ${a} and the loop's
   * ${i} are the two substitutions counted below.
   */
  @Test
  public void parse() throws IOException {
    PsiFile file = mako("<%namespace name=\"ns\" file=\"o.mako\"/>\n<%def name=\"f(a, b=2)\">${a}</%def>\n% for i in xs:\n${i}\n% endfor\n<%ns:g x=\"1\"/>\n");
    MakoFunction function = PsiTreeUtil.findChildrenOfType(file, MakoFunction.class).iterator().next();
    assertEquals("f", function.getName());
    assertEquals(2, function.getParameterList().getParameters().length);
    assertEquals("ns", PsiTreeUtil.getChildOfType(file, MakoNamespace.class).getName());
    MakoCall call = PsiTreeUtil.getChildOfType(file, MakoCall.class);
    assertEquals("ns:g", call.getQualifiedName());
    assertEquals("[x]", call.getArgumentsNames().toString());
    MakoControlBlock block = PsiTreeUtil.getChildOfType(file, MakoControlBlock.class);
    assertEquals("for", block.getType());
    assertEquals(2, PsiTreeUtil.findChildrenOfType(file, MakoSubstitution.class).size());
    // Given the first expression found in the for block, elementsFromControl must yield only the
    // loop name i, not the iterated xs.
    assertEquals("[i]", MakoUtil.elementsFromControl(PsiTreeUtil.findChildrenOfType(block, com.jetbrains.mako.psi.impl.MakoExpr.class).iterator().next())
      .stream().map(PsiElement::getText).collect(Collectors.toList()).toString());
  }

  @Test
  public void highlight() throws IOException {
    // o.mako defines g with one required parameter x, so <%ns:g q="1"> passes an unknown argument
    // and leaves x unfilled, which gives the two warnings checked below. It is written first so
    // that the namespace's file resolves.
    write("o.mako", "<%def name=\"g(x)\">${x}</%def>\n");
    List<String> lines = Launcher.highlight(write("t.mako", "<%namespace name=\"ns\" file=\"o.mako\"/>\n<%include file=\"none.mako\"/>\n" +
                                                            "<% from os import * %>\n% if x:\n% endif\n<%ns:g q=\"1\">b</%ns:g>\n<%doc> open"));
    // Each entry is one highlighted range or problem. Joining them lets every check look for a
    // substring anywhere in the report.
    String all = String.join("\n", lines);
    assertTrue(all.contains("'% if' [MAKO.CONTROL_STRUCTURE_ID]"));
    // none.mako is never written, so the include cannot resolve. The trailing <%doc> never closes,
    // which gives the unclosed-comment error.
    assertTrue(all.contains("ERROR: Cannot resolve file 'none.mako'"));
    assertTrue(all.contains("ERROR: 'import *' is not supported in Mako templates"));
    // The warnings appear as message keys with their placeholder left in, as in
    // INSP.parameter.$0.unfilled, and are matched that way.
    assertTrue(all.contains("WARNING: INSP.unexpected.arg"));
    assertTrue(all.contains("WARNING: INSP.parameter.$0.unfilled"));
    assertTrue(all.contains("ERROR: Unclosed comment"));
  }

  /** Template text and an attribute value that read as a Python keyword keep their Mako colours. */
  @Test
  public void keywordTextStaysTemplate() throws IOException {
    // In ${a}with${b} the word with sits as plain text between two substitutions. That first line
    // and its break take 13 characters and <%include file=" takes 16 more, so the value as spans
    // offsets 29 to 31.
    String all = String.join("\n", Launcher.highlight(write("k.mako", "${a}with${b}\n<%include file=\"as\"/>\n")));
    assertTrue(all, !all.contains("PY.KEYWORD") && all.contains("(29,31) 'as' [MAKO.ATTRIBUTE_VALUE]"));
  }

  /** Mako's Template(filename=...) in a Django project of Mako templates refers to its template in the template folders. */
  @Test
  public void templateCallResolves() throws IOException {
    // The python.sdk system property is set before the project opens and is not cleared
    // afterwards.
    System.setProperty("python.sdk", "/usr/bin/python3");
    // The settings install the app polls and list Mako's Django middleware. The template page.html
    // is then written under polls/templates.
    folder.djangoSite("INSTALLED_APPS = ['polls']\nMIDDLEWARE = ['djangomako.middleware.MakoMiddleware']\n", "");
    File page = write("polls/templates/page.html", "<p>${x}</p>\n");
    File views = write("polls/views.py", "from mako.template import Template\nt = Template(filename='page.html')\nu = Template(filename='nosuch.html')\n");
    Launcher.openProject(folder.getRoot());
    // In views.py the first line and its break take 35 characters and t = Template(filename='
    // takes 23 more, so page.html spans 58 to 67 and offset 60 falls inside it. nosuch.html spans
    // 93 to 104 and has no file, so its reference stays unresolved.
    assertEquals(Arrays.asList("(58,67) 'page.html' TemplateFileReference -> " + page), Launcher.resolve(views, 60));
    assertEquals(Arrays.asList("(93,104) 'nosuch.html' TemplateFileReference -> unresolved"), Launcher.resolve(views, 95));
  }

  @Test
  public void complete() throws IOException {
    write("o.mako", "<%def name=\"g()\">g</%def>\n");
    // head declares the namespace ns on o.mako and a local def loc, which supply the names the
    // four cases below complete from.
    String head = "<%namespace name=\"ns\" file=\"o.mako\"/>\n<%def name=\"loc()\">x</%def>\n";
    // After the <% at the end of a.mako, tag names and the namespace names ns and self must both
    // be offered.
    assertTrue(Launcher.complete(write("a.mako", head + "<%"), head.length() + 2).containsAll(Arrays.asList("def", "namespace", "ns", "self")));
    // The first line is 14 characters, so offset 17 is just after the % on the second line, inside
    // an open for block. The list there is the control keywords with % in front, including endfor.
    assertEquals(Arrays.asList("%def", "%endfor", "%for", "%if", "%while"), Launcher.complete(write("b.mako", "% for i in x:\n  %\n"), 17));
    // After <%ns: only g, the one def of o.mako, is offered. After <%self: only the local def loc
    // is offered.
    assertEquals(Arrays.asList("g"), Launcher.complete(write("c.mako", head + "<%ns:"), head.length() + 5));
    assertEquals(Arrays.asList("loc"), Launcher.complete(write("d.mako", head + "<%self:"), head.length() + 7));
  }

  /** Chosen, the end tag's item gets its '>' from the contributor's insert handler. */
  @Test
  public void chosenEndTagIsClosed() throws IOException {
    File file = write("t.mako", "<%def name=\"x()\">\n</%");
    assertEquals(file + ":2: </%def>|", Launcher.complete(file, 21, "def"));
  }

  /** Chosen, an attribute's item gets its quotes from the contributor's insert handler, the caret between them. */
  @Test
  public void chosenAttributeGetsItsValue() throws IOException {
    // <%page args is 11 characters, so offset 11 is right after args. Choosing it adds =" and "
    // with the caret between them.
    File file = write("t.mako", "<%page args\n");
    assertEquals(file + ":1: <%page args=\"|\"", Launcher.complete(file, 11, "args"));
  }

  @Test
  public void structure() throws IOException {
    // Each structure line is indented two spaces per level. The <%self:g/> call nests under the
    // def, and tags show their attributes in parentheses.
    File file = write("t.mako", "<%page args=\"x\"/>\n<% y = 1 %>\n<%def name=\"f()\">\n<%self:g/>\n</%def>\n");
    assertEquals(Arrays.asList("t.mako", "  page (args=\"x\" )", "  python code block ", "  def (name=\"f()\" )", "    self:g"), Launcher.structure(file));
    MakoFile psi = (MakoFile)Launcher.psiFile(file);
    MakoStructureViewModel model = new MakoStructureViewModel(psi, null, (com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider)psi.getViewProvider());
    // The first line and its break take 18 characters, so offset 20 is the space after the second
    // line's <%. The element wraps the parent of the token found there, and the model must report
    // it as always a leaf.
    assertTrue(model.isAlwaysLeaf(new MakoStructureViewElement((com.intellij.psi.NavigatablePsiElement)psi.findElementAt(20).getParent(), null)));
  }

  @Test
  public void structureWithHtml() throws IOException {
    // HTML elements and Mako defs share one tree: the def sits under body with its p inside it,
    // and the div with id x shows as div#x. The substitution ${f(1)} adds no node.
    File file = write("h.mako", "<html><body>\n<%def name=\"f(a)\">\n<p>${a}</p>\n</%def>\n<div id=\"x\">${f(1)}</div>\n</body></html>\n");
    assertEquals(Arrays.asList("h.mako", "  html", "    body", "      def (name=\"f(a)\" )", "        p", "      div#x"), Launcher.structure(file));
  }

  @Test
  public void flexLexer() {
    // ## makes a one-line comment, %% stays template text, and <%doc>...</%doc> comes out as a
    // single comment token.
    assertEquals(Arrays.asList("COMMENT ## c", "TEMPLATE_CHARACTERS \n%% <b>", "COMMENT <%doc>x</%doc>"), tokens(new MakoFlexLexer(), "## c\n%% <b><%doc>x</%doc>"));
    // Inside ${ the lexer pairs Python braces, so {} is a pair. The next } ends the substitution
    // and the last } is plain text.
    assertEquals(Arrays.asList("SUBSTITUTION_START ${", "Py:LBRACE {", "Py:RBRACE }", "SUBSTITUTION_END }", "TEMPLATE_CHARACTERS }"),
                 tokens(new MakoFlexLexer(), "${{}}}"));
    // A %> inside a Python string does not close the tag.
    assertEquals(Arrays.asList("MAKO_TAG_START <%", "Py:SINGLE_QUOTED_STRING '%>'", "MAKO_TAG_END %>"), tokens(new MakoFlexLexer(), "<%'%>'%>"));
    // % endif is a single end token. A % followed by code instead gives CONTROL_STRUCTURE for "% "
    // and then Python tokens.
    assertEquals(Arrays.asList("CONTROL_STRUCTURE_END % endif", "TEMPLATE_CHARACTERS \n", "CONTROL_STRUCTURE % ", "Py:INTEGER_LITERAL 1"),
                 tokens(new MakoFlexLexer(), "% endif\n% 1"));
    // Each attribute value is lexed according to its attribute. A def's name holds Python tokens,
    // cached holds plain value text around a substitution, and name on another tag is a single
    // ATTR_ID.
    assertEquals(Arrays.asList("MAKO_TAG_START <%", "MAKO_TAG_NAME def", "WHITESPACE  ", "ATTR_NAME name", "MAKO_EQ =", "ATTR_START_DELIM \"",
                               "Py:IDENTIFIER f", "Py:LPAR (", "Py:RPAR )", "ATTR_END_DELIM \"", "WHITESPACE  ", "ATTR_NAME cached", "MAKO_EQ =",
                               "ATTR_START_DELIM \"", "ATTR_VALUE x", "SUBSTITUTION_START ${", "Py:IDENTIFIER c", "SUBSTITUTION_END }",
                               "ATTR_END_DELIM \"", "TAG_END >", "MAKO_TAG_START <%", "MAKO_TAG_NAME b", "WHITESPACE  ", "ATTR_NAME name",
                               "MAKO_EQ =", "ATTR_START_DELIM \"", "ATTR_ID n", "ATTR_END_DELIM \"", "EMPTY_TAG_END />", "MAKO_END_TAG_START </%",
                               "MAKO_TAG_NAME def", "TAG_END >"),
                 tokens(new MakoFlexLexer(), "<%def name=\"f()\" cached=\"x${c}\"><%b name=\"n\"/></%def>"));
  }

  @Test
  public void indentingLexer() {
    // Space and line-break tokens are dropped, so the list shows what the indenting lexer adds.
    // These are empty STATEMENT_BREAK, INDENT and DEDENT tokens around the if body inside <% %>.
    // Template text outside the block stays whole.
    List<String> code = tokens(new MakoIndentingLexer(), "<b>\n<%\n  if x:\n    y\n%>\n").stream()
      .filter(token -> !token.startsWith("Py:SPACE") && !token.startsWith("Py:LINE_BREAK")).collect(Collectors.toList());
    assertEquals(Arrays.asList("TEMPLATE_CHARACTERS <b>\n", "MAKO_TAG_START <%", "Py:IF_KEYWORD if", "Py:IDENTIFIER x", "Py:COLON :",
                               "Py:STATEMENT_BREAK ", "Py:INDENT ", "Py:IDENTIFIER y", "Py:STATEMENT_BREAK ", "Py:DEDENT ", "MAKO_TAG_END %>",
                               "TEMPLATE_CHARACTERS \n"), code);
  }

  @Test
  public void parseErrors() throws IOException {
    // The five errors follow document order: the closing tag with nothing open, the endif with no
    // if, the unterminated ${y, and then, at the end of the file, the def and the if that were
    // left open.
    List<String> errors = PsiTreeUtil.findChildrenOfType(mako("</%def>\n% endif\n% if x:\n<%def name=\"f()\">${y"), PsiErrorElement.class)
      .stream().map(PsiErrorElement::getErrorDescription).collect(Collectors.toList());
    assertEquals(Arrays.asList("No open tag to close", "No control structure to end", "'}' expected", "Closing tag expected", "'% end' expected"), errors);
  }

  @Test
  public void braceMatcher() {
    // The text is lexed once and each token's type and range are stored, so the iterator below can
    // move over them in both directions.
    String text = "<%def name=\"f()\">x</%def>\n% for i in x:\n% endfor";
    Lexer lexer = new MakoFlexLexer();
    List<int[]> ranges = new ArrayList<>();
    List<IElementType> types = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
    // The cursor is a one-element array, so the anonymous iterator and the loop below read and
    // change the same index.
    int[] index = {0};
    HighlighterIterator iterator = new HighlighterIterator() {
      public IElementType getTokenType() {
        return types.get(index[0]);
      }

      public int getStart() {
        return ranges.get(index[0])[0];
      }

      public int getEnd() {
        return ranges.get(index[0])[1];
      }

      public void advance() {
        index[0]++;
      }

      public void retreat() {
        index[0]--;
      }

      // atEnd checks both bounds, because retreat can move the index below zero.
      public boolean atEnd() {
        return index[0] < 0 || index[0] >= types.size();
      }
    };
    // The first brace matcher registered for the Mako language is cast to MakoBraceMatcher so
    // getTagName can be called.
    MakoBraceMatcher matcher = (MakoBraceMatcher)Launcher.forLanguage("com.intellij.lang.braceMatcher", MakoLanguage.INSTANCE).get(0).instance;
    List<String> names = new ArrayList<>();
    // For every token in a brace group, the shared index already points at that token when
    // getTagName reads the iterator. The expected names are three def entries and two for entries.
    for (index[0] = 0; index[0] < types.size(); index[0]++) {
      if (matcher.getBraceTokenGroupId(types.get(index[0])) != 0) names.add(matcher.getTagName(text, iterator));
    }
    assertEquals(Arrays.asList("def", "def", "def", "for", "for"), names);
  }
}
