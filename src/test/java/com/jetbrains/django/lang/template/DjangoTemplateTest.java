/*
 * Each test writes the same small site through template(): a urls entry named detail taking one
 * \d+ argument, a tag library with a shout filter, and a base.html with a title block and an xmlns
 * prefix, then adds t.html with its own text and opens the project. Tests fetch extensions from
 * Launcher by extension point, usually taking the first, and call them directly with a minimal
 * Editor from editor() whose caret can move. Offsets in expected results count from the start of
 * t.html's text.
 */
package com.jetbrains.django.lang.template;

import host.ProjectFolder;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.codeInsight.editorActions.HtmlSelectioner;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.codeInsight.template.TemplateContextType;
import com.jetbrains.django.lang.template.editor.DjangoTemplateCommenter;
import com.jetbrains.django.lang.template.parsing.lexer.DjangoTemplateLexer;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Django template jobs as plugin.xml joins them, on the templates of a small Django project. */
public class DjangoTemplateTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  /**
   * Writes a project (manage.py, settings, urls, a tag library, base.html, the template) and opens
   * it as the user does; the Django configurator gives it the facet and Django templates.
   */
  private File template(String text) throws IOException {
    // Django 1.6 is the version the compatibility test judges {% url %} and {% now ... as %}
    // against.
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    // The pattern gives detail exactly one argument that must be digits, which the url-argument
    // warnings check.
    folder.djangoSite("INSTALLED_APPS = ['polls']\nROOT_URLCONF = 'mysite.urls'\n", "from django.conf.urls import url\nurlpatterns = [url(r'^p/(?P<pk>\\d+)/$', 'polls.views.detail', name='detail')]\n");
    folder.write("polls/__init__.py", "");
    folder.write("polls/templatetags/__init__.py", "");
    // Only shout is registered, so any other filter name stays unresolved.
    folder.write("polls/templatetags/extras.py", "register = Library()\n\n@register.filter\ndef shout(value):\n    return value\n");
    // base.html declares the x prefix and the title block that the xmlns and resolve tests reach.
    folder.write("templates/base.html", "<html xmlns:x=\"urn:x\"><title>{% block title %}{% endblock %}</title></html>\n");
    File file = folder.write("templates/t.html", text);
    Launcher.openProject(folder.getRoot());
    return file;
  }

  private PsiFile psi(String text) throws IOException {
    return Launcher.psiFile(template(text));
  }

  private static Editor editor(Document document, int offset) {
    return new Editor() {
      // Shared by every CaretModel returned, so a moveToOffset by the code under test changes what
      // later getOffset calls report.
      private int myOffset = offset;

      public Document getDocument() {
        return document;
      }

      public CaretModel getCaretModel() {
        return new CaretModel() {
          public int getOffset() {
            return myOffset;
          }

          public void moveToOffset(int offset) {
            myOffset = offset;
          }
        };
      }

      public Project getProject() {
        return null;
      }
    };
  }

  private static Object registered(String point) {
    // First extension registered at the point for the template language; get(0) throws if there is
    // none.
    return Launcher.forLanguage(point, DjangoTemplateLanguage.INSTANCE).get(0).instance;
  }

  /** The lexer's tokens: text, tag and variable delimiters, comments; bodies of comment and verbatim; a tag ends at a line's end. */
  @Test
  public void lexer() {
    DjangoTemplateLexer lexer = new DjangoTemplateLexer();
    List<String> tokens = new ArrayList<>();
    // The comment body stays one token, verbatim content is plain characters, and the final "{%
    // if" ends at the newline so "\nb" is plain text again.
    String text = "a{% if x %}{{ y|f:'s' }}{# c #}{% comment %}{{ z }}{% endcomment %}{% verbatim %}{% q {% endverbatim %}{% if\nb";
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() != com.intellij.psi.TokenType.WHITE_SPACE) tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
    assertEquals("[TEMPLATE_CHARACTERS a, TAG_START {%, DJANGO_TAG_NAME if, ID x, TAG_END %}, EXPR_START {{, ID y, | |, ID f, : :, " +
                 "SINGLE_QUOTED_STRING_LITERAL 's', EXPR_END }}, COMMENT_START {#, DJANGO_COMMENTS  c , COMMENT_END #}, TAG_START {%, " +
                 "DJANGO_TAG_NAME comment, TAG_END %}, DJANGO_COMMENTS {{ z }}, TAG_START {%, DJANGO_TAG_NAME endcomment, TAG_END %}, " +
                 "TAG_START {%, DJANGO_TAG_NAME verbatim, TAG_END %}, TEMPLATE_CHARACTERS {% q , TAG_START {%, DJANGO_TAG_NAME endverbatim, " +
                 "TAG_END %}, TAG_START {%, DJANGO_TAG_NAME if, TEMPLATE_CHARACTERS \nb]", tokens.toString());
    // With no closing #}, {# gets its own token and what follows is plain; the comment tag then
    // opens a block comment running unclosed to the end.
    lexer.start("{# open {% comment %}x");
    List<IElementType> unclosed = new ArrayList<>();
    for (; lexer.getTokenType() != null; lexer.advance()) unclosed.add(lexer.getTokenType());
    assertEquals("[COMMENT_START_WITHOUT_END, TEMPLATE_CHARACTERS, TAG_START, WHITE_SPACE, DJANGO_TAG_NAME, WHITE_SPACE, TAG_END, " +
                 "DJANGO_UNCLOSED_BLOCK_COMMENT]", unclosed.toString());
  }

  @Test
  public void parse() throws IOException {
    List<String> tree = Launcher.parse(template(
      "{% load extras %}{% block b %}{# c #}{% for x in items reversed %}{{ v.m|default:\"a\" }}{% endfor %}" +
      "{% if a and not b %}{% url 'detail' 1 %}{% endif %}{% comment %}x{% endcomment %}{% endblock %}{% if"));
    // Strips indentation and the (start,end) range so only element type and class are compared.
    List<String> nodes = tree.stream().map(line -> line.trim().replaceFirst(" \\(\\d+,\\d+\\)", "")).collect(Collectors.toList());
    assertTrue(nodes.containsAll(Arrays.asList("LOAD_TAG DjangoLoadTag", "BLOCK_TAG DjangoBlockTag", "FOR_TAG DjangoForTag",
      "MEMBER DjangoMemberExpressionImpl", "FILTER_NAME DjangoFilterNameImpl", "IF_TAG DjangoTag", "LOGICAL DjangoElementImpl",
      "NOT DjangoElementImpl", "URL_TAG DjangoUrlTag", "URL_TAG_ARGUMENT DjangoUrlArgument", "DJANGO_COMMENTS 'x'")));
    // The trailing "{% if" lacks its end, leaving an error as the last node.
    assertEquals("ERROR_ELEMENT error: %} expected", nodes.get(nodes.size() - 1));
  }

  @Test
  public void highlight() throws IOException {
    // Each fault maps to one warning: unknown library nope, extends not first, endblock named b,
    // block a twice, unknown filter, 'abc' failing \d+ plus a redundant 7, and the final if never
    // closed.
    List<String> broken = Launcher.highlight(template("{% load nope %}{% extends \"base.html\" %}{% block a %}{% endblock b %}" +
      "{% block a %}{% endblock %}{{ x|nofilter }}{% url 'detail' 'abc' 7 %}{% if x %}"));
    assertTrue(broken.contains("(3,7) 'load' [DJANGO.TAG_NAME]"));
    // assertEquals compares order as well, so the list follows the order highlight emits.
    assertEquals(Arrays.asList("(138,148) WARNING DjangoCloseTagInspection: Tag has no closing tag",
      "(101,109) WARNING DjangoUnresolvedFilterInspection: Unresolved filter 'nofilter'",
      "(8,12) WARNING DjangoUnresolvedLoadInspection: Unresolved library 'nope'",
      "(72,79) WARNING DuplicatedBlockNamesInspection: Block name 'a' is duplicated",
      "(65,66) WARNING EndBlockNamesInspection: End block name doesn't match.",
      "(18,37) WARNING ExtendsTagPositionInspection: Extends tag must be the first tag in a template",
      "(134,135) WARNING DjangoUrlArguments: Redundant argument #2",
      "(128,133) WARNING DjangoUrlArguments: Value 'abc' does not match the pattern '\\d+'"),
      broken.stream().filter(line -> line.contains("WARNING")).collect(Collectors.toList()));
    // The same features used correctly, with extends first, yield no warning.
    List<String> clean = Launcher.highlight(template("{% extends \"base.html\" %}{% load extras %}{% block title %}{{ x|shout }}" +
      "{% url 'detail' 7 %}{% endblock title %}"));
    assertFalse(clean.toString().contains("WARNING"));
  }

  /** A middle tag inside a block it doesn't belong to leaves that block and the outer one open. */
  @Test
  public void middleTagInsideAnotherBlock() throws IOException {
    // (26,38) is "{% elif b %}": "{% if a %}" takes 10 characters and "{% for x in y %}" 16 more.
    assertEquals(Arrays.asList("(26,38) WARNING DjangoCloseTagInspection: Tag 'elif' is outside any matching block"),
                 Launcher.highlight(template("{% if a %}{% for x in y %}{% elif b %}{% endfor %}{% endif %}")).stream()
                   .filter(line -> line.contains("WARNING")).collect(Collectors.toList()));
    assertEquals(Arrays.asList("(26,36) WARNING DjangoCloseTagInspection: Tag 'else' is outside any matching block"),
                 Launcher.highlight(template("{% if a %}{% for x in y %}{% else %}{% endfor %}{% endif %}")).stream()
                   .filter(line -> line.contains("WARNING")).collect(Collectors.toList()));
  }

  @Test
  public void compatibilityWithTheProjectsDjango() throws IOException {
    // (7,13) is the unquoted detail; (27,31) is "as y", after "{% url detail %}" (16 characters)
    // and "{% now \"Y\" ".
    File file = template("{% url detail %}{% now \"Y\" as y %}");
    assertEquals(Arrays.asList("(7,13) WARNING DjangoCompatibility: The view name quoting in {% url %} does not suit this Django version",
                               "(27,31) WARNING DjangoCompatibility: {% now ... as %} needs Django 1.8 or later"),
                 Launcher.highlight(file).stream().filter(line -> line.contains("DjangoCompatibility")).collect(Collectors.toList()));
    // Offset 8 lies inside detail, where the quoting fix applies.
    assertEquals(Arrays.asList("applied: Put the view name in quotes"), Launcher.fix(file, 8));
  }

  @Test
  public void complete() throws IOException {
    // Offset 20 is the end; only endcomment closes the open comment.
    assertEquals(Arrays.asList("endcomment"), Launcher.complete(template("{% comment %}{% endc"), 20));
    // Both open tags give an end candidate, in the order endblock then endfor.
    assertEquals(Arrays.asList("endblock", "endfor"), Launcher.complete(template("{% block c %}{% for x in y %}{% end"), 35));
    assertTrue(Launcher.complete(template("{% "), 3).containsAll(Arrays.asList("block", "for", "load", "url")));
  }

  @Test
  public void resolve() throws IOException {
    File file = template("{% extends \"base.html\" %}{% include \"base.html\" %}{% block title %}{% endblock %}");
    String base = new File(folder.getRoot(), "templates/base.html").getPath();
    // Offsets 15 and 40 fall inside the extends and include arguments; 62 inside title resolves to
    // base.html's block at (32,43).
    assertEquals(Arrays.asList("(12,21) 'base.html' TemplateFileReference -> " + base), Launcher.resolve(file, 15));
    assertEquals(Arrays.asList("(37,46) 'base.html' TemplateFileReference -> " + base), Launcher.resolve(file, 40));
    assertEquals(Arrays.asList("(59,64) 'title' DjangoBlockReference -> " + base + ":(32,43) DjangoBlockTag 'block title'"),
                 Launcher.resolve(file, 62));
  }

  /** A name given by an inner with is the one used inside it, not the outer with's. */
  @Test
  public void innerWithNameWins() throws IOException {
    // "{% with a=1 %}" is 14 characters, putting the inner a at 27 and the used a at 34.
    File file = template("{% with a=1 %}{% with 2 as a %}{{ a }}{% endwith %}{% endwith %}");
    assertEquals(Arrays.asList("(34,35) 'a' VariableReference -> " + file.getPath() + ":(27,28) LeafPsiElement 'a'"), Launcher.resolve(file, 34));
  }

  @Test
  public void foldAndStructure() throws IOException {
    File file = template("<ul>{% for x in y %}<li>{{ x }}</li>{% endfor %}</ul>{% comment %}note{% endcomment %}{# c #}");
    // A region for the for block, the comment body at 66 to 70 with no placeholder, the whole
    // comment block, and the body of {# c #}.
    assertEquals(Arrays.asList("(4,48) '{% for x in y ... %}'", "(66,70) 'null'", "(53,86) '{% comment ... %}'", "(88,91) 'null'"),
                 Launcher.fold(file));
    assertEquals(Arrays.asList("t.html", "  ul", "    for (x in y)", "      li", "  comment"), Launcher.structure(file));
  }

  @Test
  public void commenter() {
    DjangoTemplateCommenter commenter = (DjangoTemplateCommenter)registered("com.intellij.lang.commenter");
    String text = "a{% comment %}\nb{% endcomment %}c";
    // The maximum range spans from the opening tag to the end of endcomment; the collected ranges
    // are the opening tag with its line break, (1,15), and the closing tag, (16,32).
    assertEquals(new TextRange(1, 32), commenter.findMaximumCommentedRange(text));
    assertEquals("[<(1,15),(16,32)>]", commenter.collectCommentRanges(text).toString());
  }

  @Test
  public void surround() throws IOException {
    PsiFile file = psi("{{ x }}");
    List<Object> descriptors = Launcher.forLanguage("com.intellij.lang.surroundDescriptor", DjangoTemplateLanguage.INSTANCE)
      .stream().map(extension -> extension.instance).collect(Collectors.toList());
    // The first descriptor wraps template elements in a tag; the second wraps HTML text.
    SurroundDescriptor tags = (SurroundDescriptor)descriptors.get(0);
    PsiElement[] elements = tags.getElementsToSurround(file, 0, 7);
    TextRange caret = tags.getSurrounders()[0].surroundElements(file.getProject(), editor(new DocumentImpl(file.getText()), 0), elements);
    assertEquals("{% if  %}{{ x }}{% endif %}", file.getText());
    assertEquals(new TextRange(7, 7), caret);
    SurroundDescriptor variables = (SurroundDescriptor)descriptors.get(1);
    // The HTML view of the file, where the text a sits at 10 to 11.
    PsiFile plain = psi("{% if x %}a{% endif %}").getViewProvider().getPsi(com.intellij.lang.html.HTMLLanguage.INSTANCE);
    com.intellij.lang.surroundWith.Surrounder[] surrounders = variables.getSurrounders();
    // The last surrounder wraps the text in {{ }}.
    surrounders[surrounders.length - 1].surroundElements(plain.getProject(), editor(new DocumentImpl(plain.getText()), 0),
                                                         variables.getElementsToSurround(plain, 10, 11));
    assertEquals("{% if x %}{{ a }}{% endif %}", plain.getText());
  }

  @Test
  public void liveTemplateContext() throws IOException {
    TemplateContextType context = (TemplateContextType)Launcher.extensions("com.intellij.liveTemplateContext").get(0);
    PsiFile file = psi("<p>text</p>{% if x %}");
    // True at 14, the start of if, and false at 17, its argument x.
    assertTrue(context.isInContext(file, 14));
    assertFalse(context.isInContext(file, 17));
    // The HTML view is in context too, at 4 inside the paragraph's text.
    assertTrue(context.isInContext(file.getViewProvider().getPsi(com.intellij.lang.html.HTMLLanguage.INSTANCE), 4));
  }

  /** Expanding a live template in a tag drops the tag around the caret, "%}" right after it too. */
  @Test
  public void liveTemplatePreprocessor() throws IOException {
    // Caret at 5, right after x in "a{% x%}b"; the whole tag goes, its touching "%}" included,
    // leaving "ab".
    Document document = new DocumentImpl("a{% x%}b");
    ((com.intellij.codeInsight.template.impl.TemplatePreprocessor)Launcher.extensions("com.intellij.liveTemplatePreprocessor").get(0))
      .preprocessTemplate(editor(document, 5), psi("x"), 5, "", "t");
    assertEquals("ab", document.getText());
  }

  @Test
  public void enterBetweenTags() throws IOException {
    PsiFile file = psi("{% block a %}{% endblock %}");
    EnterHandlerDelegate handler = (EnterHandlerDelegate)Launcher.extensions("com.intellij.enterHandlerDelegate").get(0);
    Document document = new DocumentImpl(file.getText());
    List<String> calls = new ArrayList<>();
    EditorActionHandler enter = new EditorActionHandler() {
      public void execute(Editor editor, DataContext dataContext) {
        calls.add("enter");
      }
    };
    // At 13, between the block tags, the result forces indent; at 5, inside a tag, it continues;
    // calls ends with one entry, so only one of the two presses invokes the passed handler.
    assertEquals(EnterHandlerDelegate.Result.DefaultForceIndent,
                 handler.preprocessEnter(file, editor(document, 13), new Ref<>(13), new Ref<>(0), id -> null, enter));
    assertEquals(EnterHandlerDelegate.Result.Continue, handler.preprocessEnter(file, editor(document, 5), new Ref<>(5), new Ref<>(0), id -> null, enter));
    assertEquals(Arrays.asList("enter"), calls);
  }

  @Test
  public void selection() throws IOException {
    PsiFile file = psi("{% block a %}x{% endblock %}");
    HtmlSelectioner handler = (HtmlSelectioner)Launcher.extensions("com.intellij.extendWordSelectionHandler").get(0);
    // Offset 4 is inside the word block.
    PsiElement name = file.findElementAt(4);
    assertTrue(handler.canSelect(name));
    // Selection can widen to the whole block, 0 to 28.
    assertTrue(handler.select(name, file.getText(), 4, editor(new DocumentImpl(file.getText()), 4)).contains(new TextRange(0, 28)));
    PsiFile twoIfs = psi("{% if a %}x{% endif %}{% if b %}y{% endif %}");
    List<TextRange> ranges = handler.select(twoIfs.findElementAt(4), twoIfs.getText(), 4, editor(new DocumentImpl(twoIfs.getText()), 4));
    // The first if's range (0,22) is offered, but never both sibling ifs together (0,44).
    assertTrue(ranges.contains(new TextRange(0, 22)));
    assertFalse(ranges.contains(new TextRange(0, 44)));
  }

  @Test
  public void xmlnsFromParentBlock() throws IOException {
    // The x prefix is used inside the title block and declared only in base.html.
    PsiFile file = psi("{% extends \"base.html\" %}{% block title %}<x:a/>{% endblock %}");
    DjangoXmlExtension extension = (DjangoXmlExtension)Launcher.extensions("com.intellij.xml.xmlExtension").get(0);
    assertTrue(extension.isAvailable(file));
    // Offset 44 lies inside <x:a/>, which starts at 42 after the 25-character extends tag and the
    // 17-character block tag.
    XmlTag tag = PsiTreeUtil.getParentOfType(file.getViewProvider().findElementAt(44, com.intellij.lang.html.HTMLLanguage.INSTANCE), XmlTag.class);
    // The prefix must resolve to base.html's declaration; only the text before "=" is compared.
    assertEquals("xmlns:x", extension.getPrefixDeclaration(tag, "x").getDeclaration().getText().replaceFirst("=.*", ""));
  }

  @Test
  public void treeChangePreprocessor() throws IOException {
    PsiFile file = psi("<p>{% if x %}</p>");
    DjangoTemplateTreeChangePreprocessor preprocessor = new DjangoTemplateTreeChangePreprocessor(file.getProject());
    assertTrue(Launcher.extensions("com.intellij.psi.treeChangePreprocessor").get(0) instanceof DjangoTemplateTreeChangePreprocessor);
    PsiModificationTrackerImpl tracker = (PsiModificationTrackerImpl)PsiManager.getInstance(file.getProject()).getModificationTracker();
    PsiFile html = file.getViewProvider().getPsi(com.intellij.lang.html.HTMLLanguage.INSTANCE);
    XmlTag tag = PsiTreeUtil.findChildOfType(html, XmlTag.class);
    // Two CHILD_ADDED events, on the p tag's parent and on the p tag itself, must raise the count
    // by exactly one.
    long before = tracker.getOutOfCodeBlockModificationCount();
    preprocessor.treeChanged(event(file, PsiTreeChangeEventImpl.PsiEventType.CHILD_ADDED, tag.getParent(), tag));
    preprocessor.treeChanged(event(file, PsiTreeChangeEventImpl.PsiEventType.CHILD_ADDED, tag, tag.getFirstChild()));
    assertEquals(before + 1, tracker.getOutOfCodeBlockModificationCount());
  }

  /**
   * Builds an event with only code, parent and child set, enough for treeChanged here.
   */
  private static PsiTreeChangeEventImpl event(PsiFile file, PsiTreeChangeEventImpl.PsiEventType code, PsiElement parent, PsiElement child) {
    PsiTreeChangeEventImpl event = new PsiTreeChangeEventImpl(file.getManager());
    event.setCode(code);
    event.setParent(parent);
    event.setChild(child);
    return event;
  }
}
