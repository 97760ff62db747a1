/*
 * Supplies Django template tag knowledge to the template-language layer: fixed tables of block and
 * inner tags, core tag names read from a bundled resource, and discovery of tags and filters
 * registered in Python code. Discovery runs through processLoadedTags, which scans the
 * django.template default tags or filters module first and then each load tag in the file's Django
 * template tree. Each name and declaration it finds goes to a TagProcessor. RegisteredTagCollector
 * walks a Python module and recognises calls and decorators qualified by the text "register".
 * Collecting processors gather every name, while ResolveProcessor reports itself done once it has
 * a match, so the walk can stop early.
 */
package com.jetbrains.django.model;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.DjangoCustomTagsLoadingRecursiveVisitor;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.ref.DjangoLoadedNameReference;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.util.DjangoFileUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class DjangoTagLibrary implements TemplateLanguageTagLibrary {
  @NonNls
  private static final String SIMPLE_TAG = "simple_tag";
  @NonNls
  private static final String ASSIGNMENT_TAG = "assignment_tag";
  @NonNls
  private static final String TAG = "tag";
  @NonNls
  private static final String INCLUSION_TAG = "inclusion_tag";
  @NonNls
  private static final String FILTER = "filter";
  @NonNls
  private static final String STRING_FILTER = "stringfilter";

  public static final String TAKES_CONTEXT = "takes_context";

  /**
   * Null until the first getCoreTags call fills it from tags.txt.
   */
  private Set<String> coreTags;

  private final Set<String> blockTags = ImmutableSet.of("for", "block", "filter", "spaceless", "with", "autoescape", "comment",
    "blocktrans", "cache", "verbatim");

  /**
   * Names offered as members of the forloop variable returned by getForLoopIterator.
   */
  private static final String[] forLoopAttributes = {"counter", "counter0", "revcounter", "revcounter0", "first", "last", "parentloop"};

  /**
   * These shared arrays are returned as is by getInnerTags, so every caller gets the same instance
   * and must not modify it.
   */
  private static String[] ifInnerTags = {"else", "elif"};
  private static String[] forInnerTags = {"empty"};
  private static String[] blocktransInnerTags = {"plural"};
  private static String[] thumbnailInnerTags = {"empty"};
  @Override
  public boolean isBlockTag(String tagName) {
    return blockTags.contains(tagName);
  }

  @Override
  public String[] getInnerTags(String tagName) {
    // Matching is exact and case-sensitive: "ifequal" gets a fresh {"else"} array, and an unknown
    // tag gets an empty array, never null.
    if (tagName.equals("if")) {
      return ifInnerTags;
    }
    if (tagName.equals("for")) {
      return forInnerTags;
    }
    if (tagName.equals("blocktrans")) {
      return blocktransInnerTags;
    }
    if (tagName.equals("thumbnail")) {
      return thumbnailInnerTags;
    }
    if (tagName.equals("ifchanged") || tagName.equals("ifequal") || tagName.equals("ifnotequal")) {
      return new String[]{"else"};
    }
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @Override
  public String getForLoopIterator() {
    return "forloop";
  }

  @Override
  public String[] getForLoopAttributes() {
    return forLoopAttributes;
  }

  @Override
  public Collection<String> getCoreTags() {
    // The load is lazy, so the resource is read only when core tags are first needed.
    if (coreTags == null) {
      loadCoreTags();
    }
    return coreTags;
  }

  private void loadCoreTags() {
    try {
      // The resource is looked up relative to this class's own location.
      coreTags = DjangoFileUtil.readFileLines(getClass(), "tags.txt");
    }
    catch (IOException e) {
      // A failed read reaches the getCoreTags caller as an unchecked exception, and coreTags stays
      // null, so the next call tries to read the file again.
      throw new RuntimeException("Can't read tag names");
    }
  }

  @Override
  public Collection<String> collectLoadedTags(PsiFile file) {
    // Only processTag is overridden, so filters that the collector meets in scanned libraries are
    // ignored, and the processor never reports done, so every library is scanned.
    final Set<String> result = new HashSet<String>();
    processLoadedTags(file, new TagProcessor() {
      @Override
      public void processTag(String name, PyElement element) {
        result.add(name);
      }
    }, true);
    return result;
  }

  @Override
  public Collection<Pair<String, PyFunction>> collectLoadedFilters(PsiFile file) {
    // Filters declared by something other than a function, such as an unresolved expression, are
    // dropped.
    final Set<Pair<String, PyFunction>> result = ContainerUtil.newHashSet();

    processLoadedTags(file, new TagProcessor() {
      @Override
      public void processFilter(String name, PyElement element) {
        if (name != null && element instanceof PyFunction) {
          result.add(Pair.create(name, (PyFunction)element));
        }
      }
    }, false);
    return result;
  }

  @Override
  public PsiElement resolveTag(PsiFile file, String tagName) {
    // ResolveProcessor reports done as soon as a same-named tag is recorded, which lets both
    // scanning stages stop early; with no match the result stays null.
    ResolveProcessor processor = new ResolveProcessor(tagName, true);
    processLoadedTags(file, processor, true);
    return processor.result;
  }

  @Override
  public PsiElement resolveFilter(PsiFile file, String tagName) {
    ResolveProcessor processor = new ResolveProcessor(tagName, false);
    processLoadedTags(file, processor, false);
    return processor.result;
  }

  /**
   * The search order is the built-in library first, then the load tags in the order the visitor
   * meets them; isTag chooses between defaulttags and defaultfilters.
   */
  static void processLoadedTags(PsiFile file, final TagProcessor processor, final boolean isTag) {
    PsiElement defaultTag = ResolveImportUtil.resolveModuleInRoots(
      QualifiedName.fromComponents("django", "template", isTag ? "defaulttags" : "defaultfilters"), file);

    if (defaultTag instanceof PyFile) {
      processRegisteredTags((PyFile)defaultTag, processor);
    }

    // A name already resolved among the built-ins skips the template scan entirely.
    if (processor.isDone()) return;

    // The file may be a multi-language file, so the Django template tree is fetched from its view
    // provider; a file without one has only the built-ins.
    PsiFile dtlPsi = file.getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE);
    if (dtlPsi == null) return;

    dtlPsi.acceptChildren(new DjangoCustomTagsLoadingRecursiveVisitor() {
      @Override
      public void visitLoadTag(DjangoLoadTag loadTag) {
        super.visitLoadTag(loadTag);

        if (processor.isDone()) return;

        // When the load tag names specific entries, each named tag or filter is forwarded.
        if (loadTag.getLoadedNames() != null) {
          for (PsiReference reference : loadTag.getReferences()) {
            if (reference instanceof DjangoLoadedNameReference) {
              DjangoLoadedNameReference.LoadedTag loadedTag = ((DjangoLoadedNameReference)reference).resolveLoadedTag();
              if (loadedTag != null) {
                processor.process(loadedTag.getName(), loadedTag.getDeclaration(), loadedTag.isTag());
              }
            }
          }
        } else {
          // A plain {% load lib %} names a whole library: each reference that resolves to a Python
          // file is scanned for all of its registrations.
          for (PsiReference reference : loadTag.getReferences()) {
            PsiElement element = reference.resolve();
            if (element instanceof PyFile) {
              processRegisteredTags((PyFile)element, processor);
            }
          }
        }
      }
    });
  }

  /**
   * Visits one Python module and reports every register.* decorator or call it understands to the
   * processor.
   */
  private static class RegisteredTagCollector extends PyRecursiveElementVisitor {
    private final TagProcessor processor;

    public RegisteredTagCollector(TagProcessor processor) {
      this.processor = processor;
    }

    @Override
    public void visitElement(PsiElement element) {
      // Once the processor reports done, descent into any further children is cut off.
      if (processor.isDone()) return;

      super.visitElement(element);
    }

    @Override
    public void visitPyFunction(PyFunction node) {
      // The function body is not visited, since super is not called, so registrations inside
      // nested functions are not seen.
      final PyDecoratorList decoratorList = node.getDecoratorList();
      if (decoratorList == null) return;

      for (PyDecorator decorator : decoratorList.getDecorators()) {
        String name = getRegisteredName(decorator);
        // simple_tag, assignment_tag, tag and inclusion_tag all count as tags, and filter counts
        // as a filter; a function with several matching decorators is reported once per decorator.
        if (SIMPLE_TAG.equals(name) ||
            ASSIGNMENT_TAG.equals(name) ||
            TAG.equals(name) ||
            INCLUSION_TAG.equals(name)) {
          registerFunction(node, decorator, true);
        }
        else if (FILTER.equals(name)) {
          registerFunction(node, decorator, false);
        }
      }
    }

    /**
     * The empty body skips class bodies, so register calls inside a class are ignored.
     */
    @Override
    public void visitPyClass(PyClass node) {
    }

    @Override
    public void visitPyCallExpression(final PyCallExpression node) {
      // The nested calls are visited first; in register.inclusion_tag('t.html')(show) the inner
      // call is itself a call expression reached this way.
      super.visitPyCallExpression(node);

      String name = getRegisteredName(node);

      final PyExpression[] args = node.getArguments();
      // The register.tag(...) and register.filter(...) call forms share registerFromArguments,
      // differing only in whether a tag or a filter is reported.
      if (TAG.equals(name) && args.length >= 1) {
        registerFromArguments(args, true);
      }
      else if ((SIMPLE_TAG.equals(name) || ASSIGNMENT_TAG.equals(name) || INCLUSION_TAG.equals(name)) && args.length >= 1) {
        PyExpression referent = args[0];
        PyElement nameResolveTarget = referent;

        // register.assignment_tag(takes_context=True)(func) has a keyword as its first argument,
        // so the function comes from the enclosing call's first argument instead.
        if (ASSIGNMENT_TAG.equals(name)) {
          if (referent instanceof PyKeywordArgument && TAKES_CONTEXT.equals(((PyKeywordArgument)referent).getKeyword())) {
            if (node.getParent() instanceof PyCallExpression) {
              PyCallExpression parent = (PyCallExpression)node.getParent();
              if (parent.getArguments().length > 0) referent = parent.getArguments()[0];
            }
          }
        } else if (INCLUSION_TAG.equals(name) && node.getParent() instanceof PyCallExpression) {
          PyCallExpression parent = (PyCallExpression)node.getParent();
          if (parent.getArguments().length > 0) referent = parent.getArguments()[0];
        }

        // The tag name defaults to the name of the resolved function; if the referent does not
        // resolve to a function, nothing is registered unless a name keyword supplies one.
        String tagName = null;
        if (referent instanceof PyReferenceExpression) {
          PsiReference reference = referent.getReference();
          if (reference != null) {
            PsiElement target = reference.resolve();
            if (target instanceof PyFunction) {
              tagName = ((PyFunction)target).getName();
              nameResolveTarget = (PyFunction)target;
            }
          }
        }

        // A name keyword in the second position overrides the function name, as in
        // register.simple_tag(func, name="x"), which registers "x".
        if (args.length > 1 && args[1] instanceof PyKeywordArgument && "name".equals(((PyKeywordArgument)args[1]).getKeyword())) {
          tagName = PythonStringUtil.getStringValue(((PyKeywordArgument)args[1]).getValueExpression());
        }

        if (!StringUtil.isEmpty(tagName)) {
          registerTag(tagName, nameResolveTarget);
        }
      }
      else if (FILTER.equals(name) && args.length >= 1) {
        registerFromArguments(args, false);
      }
    }

    private void registerFunction(PyFunction function, PyDecorator decorator, boolean isTag) {
      String functionName = function.getName();
      PyArgumentList argumentList = decorator.getArgumentList();
      if (argumentList != null) {
        PyKeywordArgument nameArgument = argumentList.getKeywordArgument("name");
        if (nameArgument != null) {
          functionName = PyPsiUtils.strValue(nameArgument.getValueExpression());
        }
        else if (argumentList.getArguments().length > 0 && !(argumentList.getArguments()[0] instanceof PyKeywordArgument)) {
          if (isFilterOrTagName(decorator.getName())) {
            String name = PyPsiUtils.strValue(argumentList.getArguments()[0]);
            if (!StringUtil.isEmpty(name)) functionName = name;
          }
        }
      }

      if (StringUtil.isEmpty(functionName)) return; //incorrect `name` argument

      if (isTag) {
        registerTag(functionName, function);
      }
      else {
        processor.processFilter(functionName, function);
      }
    }

    private static boolean isFilterOrTagName(final String name) {
      return FILTER.equals(name) || TAG.equals(name);
    }

    /**
     * Returns the member name only when the callee is textually qualified by "register", as in
     * register.filter; any other qualifier or a bare name gives null.
     */
    private static
    @Nullable
    String getRegisteredName(final PyCallExpression decorator) {
      final PyExpression callee = decorator.getCallee();
      if (callee instanceof PyReferenceExpression) {
        final PyReferenceExpression callee1 = (PyReferenceExpression)callee;
        final PyExpression qualifier = callee1.getQualifier();
        if (qualifier != null && qualifier.getText().equals("register")) {
          return callee1.getReferencedName();
        }
      }
      return null;
    }

    /**
     * Handles both call forms: with one argument, register.filter(lower) takes its name from the
     * function; with two, register.filter('lower', f) takes it from the string literal.
     */
    private void registerFromArguments(PyExpression[] args, final boolean isTag) {
      PyExpression referent = (args.length > 1) ? args[1] : args[0];

      if (referent instanceof PyReferenceExpression && referent.getReference() != null) {
        PsiElement resolved = referent.getReference().resolve();

        String filterName = null;
        if (args.length > 1 && args[0] instanceof PyStringLiteralExpression) {
          filterName = ((PyStringLiteralExpression)args[0]).getStringValue();
        }

        if (resolved instanceof PyTargetExpression) {
          PyExpression value = ((PyTargetExpression)resolved).findAssignedValue();
          // Unwraps a name bound to a stringfilter call: with lower = stringfilter(_lower), the
          // declaration reported for 'lower' is _lower.
          if (value instanceof PyCallExpression && ((PyCallExpression)value).isCalleeText(STRING_FILTER)) {
            PyExpression[] arguments1 = ((PyCallExpression)value).getArguments();
            if (arguments1.length == 1) {
              resolved = arguments1[0];
              if (resolved instanceof PyReferenceExpression && resolved.getReference() != null) {
                resolved = resolved.getReference().resolve();
              }
            }
          }
        }
        // A value that is not a function is still registered when a string name was given.
        if (resolved instanceof PyFunction && filterName == null) {
          filterName = ((PyFunction)resolved).getName();
        }
        if (filterName != null && resolved != null) {
          if (isTag) {
            registerTag(filterName, (PyElement)resolved);
          }
          else {
            processor.processFilter(filterName, (PyElement)resolved);
          }
        }
      }
    }

    private void registerTag(String tagName, PyElement element) {
      processor.processTag(tagName, element);
    }
  }

  public static void processRegisteredTags(PyFile file, final TagProcessor processor) {
    file.acceptChildren(new RegisteredTagCollector(processor));
  }

  /**
   * Callbacks default to doing nothing, so a subclass overrides only the kind it cares about; the
   * done flag is read by the scanning code between steps.
   */
  public abstract static class TagProcessor {
    private boolean done = false;

    public void processTag(@Nullable String name, PyElement element) {
    };

    public void processFilter(@Nullable String name, PyElement element) {
    };

    /**
     * Used for names from {% load x from lib %}, whose kind is known only at run time.
     */
    public void process(String name, PyElement element, boolean isTag) {
      if (isTag) {
        processTag(name, element);
      } else {
        processFilter(name, element);
      }
    };

    public boolean isDone() {
      return done;
    }

    public void setDone(boolean done) {
      this.done = done;
    }
  }

  /**
   * Keeps the declaration for one name of one kind; callbacks for the other kind are ignored.
   */
  private static class ResolveProcessor extends TagProcessor {
    private final String name;
    private final boolean isTag;
    private PsiElement result;

    public ResolveProcessor(String name, boolean isTag) {
      this.name = name;
      this.isTag = isTag;
    }

    @Override
    public void processTag(@Nullable String tagName, PyElement element) {
      if (tagName != null && tagName.equals(name) && isTag) {
        result = element;
      }
    }

    @Override
    public void processFilter(@Nullable String filterName, PyElement element) {
      if (filterName != null && filterName.equals(name) && !isTag) {
        result = element;
      }
    }

    /**
     * Done as soon as a match is recorded; setDone has no effect on this subclass.
     */
    @Override
    public boolean isDone() {
      return result != null;
    }
  }
}
