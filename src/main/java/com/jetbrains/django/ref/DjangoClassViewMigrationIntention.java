/*
 * Offers an editor action that rewrites a Django URL pattern using a function-based generic view
 * into a call to the matching class-based view's as_view(...). getIntentionState looks at the
 * caret, finds the enclosing pattern call and names the view, then maps that name through
 * viewClassMap and checks that the target class exists in the project. invoke reuses that state:
 * it turns the pattern's argument dict into keyword arguments, replaces the view expression and
 * adds an import. Arguments that can only be expressed as method overrides produce a subclass,
 * inserted before the urls assignment, whose name is edited through a live template. Afterwards a
 * paginated object_list view also has its template variables migrated in a separate command.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.CommandAdapter;
import com.intellij.openapi.command.CommandEvent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.codeInsight.DjangoTemplateVariablesMigrateProcessor;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.codeInsight.imports.AddImportHelper;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyAugAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance fields; everything one invocation needs is carried in an IntentionState built
 * fresh each time.
 */
public class DjangoClassViewMigrationIntention implements IntentionAction {
  public static final String INTENTION_NAME = "Convert function-based generic view to class-based.";

  /**
   * Keyed by both the full dotted function path and its last segment, so a view named only by its
   * bare text still maps; filled once in the static block.
   */
  private static final Map<String, String> viewClassMap = Maps.newHashMap();
  private static final String extraContextKey = "extra_context";
  private static final String mimetypeKey = "mimetype";
  private static final String contextProcessorsKey = "context_processors";
  private static final String objectListViewName = "django.views.generic.list_detail.object_list";
  private static final String templateKey = "template";



  /**
   * Arguments that become method overrides in a generated subclass instead of as_view keywords;
   * mapArgName drops them from the constructor call.
   */
  private static final Set<String> knownArgNames;

  /**
   * For example "django.views.generic.simple.redirect_to" stores that key and "redirect_to", both
   * mapping to RedirectView; a name without a dot gets one entry. A repeated short name is
   * overwritten, so "object_detail" ends up mapping to DateDetailView, which is registered last.
   */
  private static void registerView(String functionName, String className) {
    viewClassMap.put(functionName, className);

    // add short name
    int i = functionName.lastIndexOf(".");
    if (i >= 0) {
      viewClassMap.put(functionName.substring(i + 1), className);
    }
  }

  static {
    registerView("django.views.generic.simple.direct_to_template", "django.views.generic.base.TemplateView");
    registerView("django.views.generic.simple.redirect_to", "django.views.generic.base.RedirectView");
    registerView("django.views.generic.list_detail.object_list", "django.views.generic.list.ListView");
    registerView("django.views.generic.list_detail.object_detail", "django.views.generic.detail.DetailView");
    registerView("django.views.generic.create_update.create_object", "django.views.generic.edit.CreateView");
    registerView("django.views.generic.create_update.update_object", "django.views.generic.edit.UpdateView");
    registerView("django.views.generic.create_update.delete_object", "django.views.generic.edit.DeleteView");
    registerView("django.views.generic.date_based.archive_index", "django.views.generic.dates.ArchiveIndexView");
    registerView("django.views.generic.date_based.archive_year", "django.views.generic.dates.YearArchiveView");
    registerView("django.views.generic.date_based.archive_month", "django.views.generic.dates.MonthArchiveView");
    registerView("django.views.generic.date_based.archive_week", "django.views.generic.dates.WeekArchiveView");
    registerView("django.views.generic.date_based.archive_day", "django.views.generic.dates.DayArchiveView");
    registerView("django.views.generic.date_based.archive_today", "django.views.generic.dates.TodayArchiveView");
    registerView("django.views.generic.date_based.object_detail", "django.views.generic.dates.DateDetailView");

    knownArgNames = Sets.newHashSet();
    knownArgNames.add(extraContextKey);
    knownArgNames.add(mimetypeKey);
    knownArgNames.add(contextProcessorsKey);
  }

  @Override
  @NotNull
  public String getText() {
    return INTENTION_NAME;
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return INTENTION_NAME;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Recomputes the whole state on every call; nothing is cached between isAvailable and invoke.
    return getIntentionState(editor, file).isAvailable();
  }

  @NotNull
  public static IntentionState getIntentionState(Editor editor, PsiFile file) {
    IntentionState result = new IntentionState();
    if (file == null || !DjangoFacet.isPresent(file)) {
      return result;
    }
    PsiElement currentElement = (file.findElementAt(editor.getCaretModel().getOffset()));
    final PyCallExpression patternCall = DjangoPsiUtil.getPatternCall(currentElement);
    if (patternCall == null) {
      return result;
    }
    PsiElement target = patternCall.getParent();
    if (!(target instanceof PyAssignmentStatement) && !(target instanceof PyAugAssignmentStatement)) {
      return result;
    }

    result.myUrlsPatternAssignment = (PyStatement)target;

    // A null name means the view could not be named; the default state is then still unavailable.
    result.myFuncFullViewName = resolveViewName(currentElement);
    if (result.myFuncFullViewName == null) {
      return result;
    }
    result.myFullClassName = viewClassMap.get(result.myFuncFullViewName);

    result.myFuncViewName = PythonStringUtil.getLastSuffix(result.myFuncFullViewName, ".");

    result.myAvailable = result.myFullClassName != null && hasTopLevelClass(result.myFullClassName, currentElement);
    // The nearest expression around the caret, the string or reference naming the view, which
    // invoke replaces.
    result.myElement = PsiTreeUtil.getParentOfType(currentElement, PyExpression.class);

    return result;
  }

  @Nullable
  private static String resolveViewName(PsiElement elem) {
    PyStringLiteralExpression parentOfType = PsiTreeUtil.getParentOfType(elem, PyStringLiteralExpression.class);
    if (parentOfType != null) {
      return ViewMethodReferenceProvider.getFullPath(parentOfType);
    }

    PyReferenceExpression referenceExpression = PsiTreeUtil.getParentOfType(elem, PyReferenceExpression.class);
    if (referenceExpression != null) {
      PsiReference[] references = referenceExpression.getReferences();
      for (PsiReference reference : references) {
        PsiElement resolved = reference.resolve();
        if (resolved != null && resolved instanceof PyFunction) {
          return getFunctionQualifiedName((PyFunction)resolved);
        }
      }
    }

    return elem.getText();
  }

  @Nullable
  private static String getFunctionQualifiedName(PyFunction function) {
    if (!PyUtil.isTopLevel(function)) {
      return null;
    }

    String qualifier = QualifiedNameFinder.findShortestImportableName(function, function.getContainingFile().getVirtualFile());

    return qualifier + "." + function.getName();
  }

  /**
   * Splits "django.views.generic.list.ListView" into module "django.views.generic.list", searched
   * as a project file, and class "ListView", looked up among that file's top-level classes.
   */
  private static boolean hasTopLevelClass(String fullClassName, PsiElement elem) {
    PsiFile file = DjangoUtil.searchProjectFile(PythonStringUtil.removeLastSuffix(fullClassName, "."), elem);
    if (!(file instanceof PyFile)) {
      return false;
    }

    String className = getSimpleClassName(fullClassName);
    return ((PyFile)file).findTopLevelClass(className) != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // State is rebuilt here, and the method does nothing when it is unavailable.
    final IntentionState state = getIntentionState(editor, file);
    if (!state.isAvailable()) {
      return;
    }

    PyElementGenerator generator = PyElementGenerator.getInstance(project);

    // Read before removeArgDict deletes the dict from the pattern call, and used again later for
    // the subclass body and the template rename.
    Map<String, PyExpression> argValues = getArgDict(state.myElement);

    // For ListView with {'queryset': qs, 'template_object_name': 'book'} this builds
    // "ListView.as_view(queryset=qs, context_object_name='book_list')", with keywords in the map's
    // iteration order.
    PyExpression callExpr = generator.createExpressionFromText(getSimpleClassName(state.myFullClassName) + ".as_view" +
                                                               buildConstructorArgs(getSimpleClassName(state.myFullClassName), argValues));
    removeArgDict(state.myElement);
    // replace returns the element actually inserted into the tree, so callExpr is reassigned;
    // addViewClass reads its children.
    callExpr = (PyExpression)state.myElement.replace(callExpr);

    addViewClassImport(file, state.myFullClassName);

    // When a subclass is generated, the rename runs once its class-name template ends; otherwise
    // it waits for the intention's own command to finish.
    if (hasClassBodyArgs(argValues)) {
      addViewClass(file, callExpr, state.myUrlsPatternAssignment, argValues);
      // Picks up the template started by startClassNameTemplate inside addViewClass; if no
      // template is active, no rename is scheduled.
      final TemplateState templateState = TemplateManagerImpl.getTemplateState(editor);
      if (templateState != null) {
        templateState.addTemplateStateListener(new TemplateEditingAdapter() {
          @Override
          public void templateFinished(Template template, boolean brokenOff) {
            scheduleRename();
          }

          @Override
          public void templateCancelled(Template template) {
            scheduleRename();
          }

          private void scheduleRename() {
            scheduleTemplateRename(project, state, argValues);
          }
        });
      }
    }
    else {
      // One-shot listener: commands with other names are ignored, and it removes itself on the
      // first command named INTENTION_NAME before scheduling the rename.
      CommandProcessor.getInstance().addCommandListener(new CommandAdapter() {
        @Override
        public void commandFinished(CommandEvent event) {
          if (INTENTION_NAME.equals(event.getCommandName())) {
            CommandProcessor.getInstance().removeCommandListener(this);
            scheduleTemplateRename(project, state, argValues);
          }
        }
      });
    }
  }

  /**
   * Runs the rename as its own command with an empty name and no group, separate from the
   * intention's command.
   */
  private static void scheduleTemplateRename(@NotNull final Project project, final IntentionState state, final Map<String, PyExpression> argValues) {
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      @Override
      public void run() {
        doRenameVariablesInTemplate(project, state, argValues);
      }
    }, "", null);
  }

  /**
   * Acts only for a paginated object_list view. It needs a template_name argument and a Django
   * module, loads the template through DjangoTemplateManager, and runs the migrate processor only
   * when the result is a Django template file.
   */
  static void doRenameVariablesInTemplate(@NotNull final Project project, final IntentionState state, final Map<String, PyExpression> argValues) {
    if (isPaginatedListView(state.myFuncFullViewName, argValues)) {
      final String templateName = getTemplateName(argValues);

      Module module = DjangoUtil.getDjangoModule(project);
      if (templateName == null || module == null) {
        return;
      }

      DjangoTemplateManager manager = DjangoTemplateManager.getInstance(module);
      PsiFile file = manager.getTemplate(templateName);
      if (file instanceof DjangoTemplateFileImpl) {
        new DjangoTemplateVariablesMigrateProcessor(project, (DjangoTemplateFileImpl)file).run();
      }
    }
  }

  @Nullable
  private static String getTemplateName(Map<String, PyExpression> argValues) {
    // Uses the source text of the template_name value, run through
    // PythonStringUtil.getStringValue.
    PyExpression pyExpression = argValues.get("template_name");
    return pyExpression != null ? PythonStringUtil.getStringValue(pyExpression.getText()) : null;
  }

  /**
   * Compares against the full dotted name, so a view named only by "object_list" does not qualify;
   * the presence of a paginate_by key is enough, whatever its value.
   */
  private static boolean isPaginatedListView(String funcFullViewName, Map<String, PyExpression> argValues) {
    if (!objectListViewName.equals(funcFullViewName)) {
      return false;
    }
    if (!argValues.containsKey("paginate_by")) {
      return false;
    }
    return true;
  }

  /**
   * For "ListView.as_view(...)", the first child of the callee's first child is the "ListView"
   * reference, giving the placeholder "MyListView"; the new class subclasses ListView.
   */
  private static void addViewClass(final PsiFile file,
                                   final PyExpression callExpr,
                                   PyStatement urlsPatternAssignment, Map<String, PyExpression> argValues) {
    PsiElement functionName = callExpr.getFirstChild().getFirstChild();
    String classNamePlaceholder = "My" + functionName.getText();

    PyClass pc = createViewClass(file, callExpr, urlsPatternAssignment, argValues, functionName, classNamePlaceholder);

    startClassNameTemplate(functionName, classNamePlaceholder, pc);
  }

  /**
   * Binds every occurrence of the placeholder to one "className" variable, so typing a name
   * updates all of them at once. These are the class name, the super(...) arguments in the
   * generated methods, and the class reference in the URL call.
   */
  private static void startClassNameTemplate(PsiElement functionName, final String classNamePlaceholder, PyClass pc) {
    PsiFile file = PsiTreeUtil.getParentOfType(pc, PyFile.class);
    TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(file);
    VariableNode expression = new VariableNode("className", null);

    // leaves spelling the placeholder class name
    PsiElement[] elements = PsiTreeUtil.collectElements(pc, new PsiElementFilter() {
      @Override
      public boolean isAccepted(PsiElement element) {
        // Only tokens match, so each occurrence is replaced once and not again through a parent
        // whose text is the same.
        return element.getFirstChild() == null && classNamePlaceholder.equals(element.getText());
      }
    });
    for (PsiElement element : elements) {
      builder.replaceElement(element, expression);
    }
    builder.replaceElement(functionName.getFirstChild(), expression);

    builder.run();
  }

  /**
   * Builds the class source as a header plus optional methods, always in the order extra_context,
   * mimetype, context_processors. The source is parsed at the default language level and inserted
   * before the urls assignment statement. The returned element is the one restored after PSI
   * postprocessing.
   */
  private static PyClass createViewClass(PsiFile file,
                                         PyExpression callExpr,
                                         PyStatement urlsPatternAssignment,
                                         Map<String, PyExpression> argValues, PsiElement functionName, String classNamePlaceholder) {
    PyElementGenerator generator = PyElementGenerator.getInstance(callExpr.getProject());

    StringBuilder classText = new StringBuilder();
    classText.append("class ").append(classNamePlaceholder).append("(").append(functionName.getText()).append("):\n");

    if (argValues.containsKey(extraContextKey)) {
      classText.append(buildExtraContextMethod(argValues, classNamePlaceholder));
    }
    if (argValues.containsKey(mimetypeKey)) {
      classText.append(buildMimetypeMethod(argValues, classNamePlaceholder));
    }
    if (argValues.containsKey(contextProcessorsKey)) {
      classText.append(buildContextProcessorsMethod(argValues));
      // The generated get_context_instance body refers to RequestContext, so the import is added
      // alongside it.
      AddImportHelper.addOrUpdateFromImportStatement(file, "django.template", "RequestContext", null, AddImportHelper.ImportPriority.THIRD_PARTY, null);
    }

    classText.append("\n");

    PyClass pc = (PyClass)file.addBefore(generator.createFromText(LanguageLevel.getDefault(),
                                                                           PyClass.class, classText.toString()), urlsPatternAssignment);

    return CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(pc);
  }

  /**
   * Two-space indentation under the class header; for extra_context {'a': 1} the method calls the
   * parent's get_context_data through super with the placeholder class name, then applies
   * context.update({'a': 1}).
   */
  private static String buildExtraContextMethod(Map<String, PyExpression> argValues, String classNamePlaceholder) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("  def get_context_data(self, **kwargs):\n");
    buffer.append("    context = super(").append(classNamePlaceholder).append(", self).get_context_data(**kwargs)\n");
    buffer.append("    context.update(").append(argValues.get(extraContextKey).getText()).append(")\n");
    buffer.append("    return context\n");

    return buffer.toString();
  }

  /**
   * The mimetype value's text becomes the content_type keyword of the parent get_response call;
   * the line break falls inside parentheses, so the Python stays valid.
   */
  private static String buildMimetypeMethod(Map<String, PyExpression> argValues, String classNamePlaceholder) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("  def get_response(self, content, **kwargs):\n");
    buffer.append("    return super(").append(classNamePlaceholder).append(", self).get_response(content, \n");
    buffer.append("    content_type=").append(argValues.get(mimetypeKey).getText()).append(", **kwargs)\n");

    return buffer.toString();
  }


  /**
   * The argument's text is placed inside a new list literal, so text "my_proc" yields
   * processors=[my_proc].
   */
  private static String buildContextProcessorsMethod(Map<String, PyExpression> argValues) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("  def get_context_instance(self, context):\n");
    buffer.append("    return RequestContext(self.request, context, processors=[")
      .append(argValues.get(contextProcessorsKey).getText()).append("])\n");

    return buffer.toString();
  }

  /**
   * Checks the same three keys as knownArgNames; true means a subclass must be generated.
   */
  private static boolean hasClassBodyArgs(Map<String, PyExpression> argValues) {
    if (argValues.containsKey(extraContextKey)) {
      return true;
    }
    if (argValues.containsKey(mimetypeKey)) {
      return true;
    }
    if (argValues.containsKey(contextProcessorsKey)) {
      return true;
    }

    return false;
  }

  /**
   * Removes the dict node first, then earlier siblings one by one (whitespace and the separating
   * comma). The loop stops after removing a "," node or when no earlier sibling remains.
   */
  private static void removeArgDict(PsiElement pyCallExpression) {
    final PsiElement argDict = TemplateParametersEvaluator.getArgDict(pyCallExpression);
    if (argDict == null) return;

    final ASTNode astNode = argDict.getNode();
    final ASTNode astNodeParent = astNode.getTreeParent();

    boolean isColon = false;
    ASTNode tempChild = astNode;

    while (!isColon && tempChild != null) {
      // The previous sibling is fetched before removeChild detaches the current node.
      ASTNode tmpChild = tempChild;
      tempChild = tempChild.getTreePrev();
      if (",".equals(tmpChild.getText())) isColon = true;
      astNodeParent.removeChild(tmpChild);
    }
  }

  /**
   * Skips arguments that mapArgName maps to null; nonFirst puts ", " only between kept arguments,
   * and an empty map gives "()".
   */
  private static String buildConstructorArgs(String classSimpleName, Map<String, PyExpression> argValues) {
    StringBuilder buf = new StringBuilder();
    buf.append("(");
    boolean nonFirst = false;

    for (Map.Entry<String, PyExpression> entry : argValues.entrySet()) {
      String newName = mapArgName(classSimpleName, entry.getKey());
      if (newName == null) continue;

      if (nonFirst)
        buf.append(", ");

      buf.append(newName).append("=").append(adjustArgValue(classSimpleName, entry.getKey(), entry.getValue().getText()));

      nonFirst = true;
    }
    buf.append(")");

    return buf.toString();
  }

  /**
   * For ListView, template_object_name gains a "_list" suffix: "'book'" becomes "'book_list'",
   * while any value not ending in a single quote, such as name, becomes "name + '_list'".
   */
  private static String adjustArgValue(String classSimpleName, String argName, String argValue) {
    if ("ListView".equals(classSimpleName)) {
      if ("template_object_name".equals(argName)) {
        if (argValue.endsWith("'")) {
          return argValue.substring(0, argValue.length() - 1) + "_list'";
        }
        else {
          return argValue + " + '_list'";
        }
      }
    }
    return argValue;
  }

  @Nullable
  private static String mapArgName(String classSimpleName, String argName) {
    if ("TemplateView".equals(classSimpleName) && templateKey.equals(argName)) {
      return "template_name";
    }
    if ("DetailView".equals(classSimpleName) && "object_id".equals(argName)) {
      return "pk";
    }
    if ("template_object_name".equals(argName)) {
      return "context_object_name";
    }
    if ("post_save_redirect".equals(argName)) {
      return "success_url";
    }
    if (knownArgNames.contains(argName)) {
      return null;
    }

    return argName;
  }

  /**
   * Gives an empty map when the pattern has no dict, so callers use get and containsKey without
   * null checks.
   */
  private static Map<String, PyExpression> getArgDict(PsiElement pyCallExpression) {
    PyDictLiteralExpression dictArg = TemplateParametersEvaluator.getArgDict(pyCallExpression);
    return dictArg != null ? PyUtil.dictValue(dictArg) : Collections.<String, PyExpression>emptyMap();
  }

  /**
   * For "django.views.generic.list.ListView" this adds or extends "from django.views.generic.list
   * import ListView".
   */
  private static void addViewClassImport(PsiFile file, String fullClassName) {
    String funcModule = PythonStringUtil.removeLastSuffix(fullClassName, ".");
    String functionName = getSimpleClassName(fullClassName);

    AddImportHelper.addOrUpdateFromImportStatement(file, funcModule, functionName, null, AddImportHelper.ImportPriority.THIRD_PARTY, null);
  }

  private static String getSimpleClassName(String fullClassName) {
    return PythonStringUtil.getLastSuffix(fullClassName, ".");
  }

  @Override
  public boolean startInWriteAction() {
    // invoke edits PSI directly, so it must start inside a write action.
    return true;
  }

  /**
   * Filled field by field in getIntentionState; myAvailable is set last, so any early return
   * leaves it false with later fields null. The private constructor means only this class creates
   * instances.
   */
  static class IntentionState {
    PsiElement myElement = null;
    String myFuncViewName = null;
    String myFuncFullViewName = null;
    String myFullClassName = null;
    PyStatement myUrlsPatternAssignment = null;

    boolean myAvailable = false;

    private IntentionState() {
    }

    public boolean isAvailable() {
      return myAvailable;
    }
  }
}
