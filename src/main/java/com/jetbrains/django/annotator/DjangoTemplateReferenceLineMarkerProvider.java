/*
 * Adds gutter icons in Python code of Django projects that jump to the Django template files the
 * code refers to. collectLineMarkersForElement picks a strategy by element kind. Template-name
 * strings outside functions are resolved directly. View functions get a cached marker built from
 * their template references. Class-based views without their own template_name get a name derived
 * from their model and suffix. The views listed in a urlpatterns assignment are derived the same
 * way. Every strategy ends in createTemplateFileMarker, which builds one RelatedItemLineMarkerInfo
 * listing the found templates.
 */
package com.jetbrains.django.annotator;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DefaultGutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiCacheKey;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ConstantFunction;
import com.intellij.util.Function;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyAugAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.templateLanguages.TemplateFileReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateReferenceLineMarkerProvider extends RelatedItemLineMarkerProvider {
  @NotNull
  private static final PsiCacheKey<Ref<RelatedItemLineMarkerInfo<PyFunction>>, PyFunction> markerCache;

  static {
    markerCache = PsiCacheKey.create(DjangoTemplateReferenceLineMarkerProvider.class.getName(),
                                     new MethodLineMarkerObtainer(), PsiModificationTracker.MODIFICATION_COUNT);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void collectNavigationMarkers(@NotNull final PsiElement element, final Collection<? super RelatedItemLineMarkerInfo> result) {
    collectLineMarkersForElement(result, element);
  }

  public static void collectLineMarkersForElement(Collection<? super RelatedItemLineMarkerInfo> result, PsiElement element) {
    // Only strings outside any function are handled here; template references inside a function
    // are covered by that function's own marker instead.
    if (element instanceof PyStringLiteralExpression && PsiTreeUtil.getParentOfType(element, PyFunction.class) == null) {
      addTemplateMarker(result, element);
    }
    else if (element instanceof PyFunction && DjangoFacet.isPresent(element)) {
      final RelatedItemLineMarkerInfo marker = createViewMethodLineMarker((PyFunction)element);
      if (marker != null) {
        result.add(marker);
      }
    }
    else if (element instanceof PyClass && DjangoFacet.isPresent(element)) {
      final PyClass viewClass = (PyClass)element;
      // A null call means only class attributes are consulted, since there are no as_view keyword
      // arguments at this point.
      final String templateName = getTemplateNameForClassBasedView(null, viewClass);
      if (templateName != null) {
        final PyTargetExpression templateNameAttribute = viewClass.findClassAttribute("template_name", false, null);
        // The derived marker is added only when the class itself does not assign template_name.
        // The lookup is not inherited, so a template_name set on a base class does not suppress
        // it.
        if (templateNameAttribute == null) {
          addTemplateNameMarker(result, viewClass, templateName);
        }
      }
    }
    else if (element instanceof PyTargetExpression || element instanceof PyReferenceExpression) {
      if (DjangoFacet.isPresent(element)) {
        for (PyExpression expression : collectUrlPatterns(element)) {
          final String name = getTemplateNameForUrlPattern(expression);
          if (name != null) {
            addTemplateNameMarker(result, expression, name);
          }
        }
      }
    }
  }

  private static void addTemplateMarker(final Collection<? super RelatedItemLineMarkerInfo> result, final PsiElement element) {
    if (DjangoTemplateManager.isTemplateReference((PyStringLiteralExpression)element)) {
      for (PsiReference reference : element.getReferences()) {
        if (reference instanceof TemplateFileReference && DjangoUtil.hasDjangoTemplateExtension(((TemplateFileReference)reference).getText())) {
          final PsiElement resolve = reference.resolve();
          if (resolve instanceof DjangoTemplateFileImpl) {
            result.add(createTemplateFileMarker(element, Lists.newArrayList((PsiFile)resolve)));
          }
        }
      }
    }
  }

  private static void addTemplateNameMarker(final Collection<? super RelatedItemLineMarkerInfo> result,
                                            final NavigatablePsiElement element,
                                            final String name) {
    final RelatedItemLineMarkerInfo marker = createTemplateNameMarker(element, Collections.singletonList(name));
    if (marker != null) {
      result.add(marker);
    }
  }


  /**
   * Collects the view expression of each entry in a url-patterns call. For example, patterns('',
   * ('^a/$', V.as_view()), url('^b/$', w)) yields [V.as_view(), w].
   */
  public static List<PyExpression> collectUrlPatterns(@NotNull PsiElement urlpatterns) {
    PyCallExpression call = null;
    PyExpression assignedValue = getAssignedValue(urlpatterns);
    final TypeEvalContext context = TypeEvalContext.codeAnalysis(urlpatterns.getProject(), urlpatterns.getContainingFile());

    // The assigned value must be a call to the url-patterns function named in
    // DjangoFQNamesProvider; any other value yields an empty list.
    if (assignedValue instanceof PyCallExpression &&
        NameResolverTools.isCalleeShortCut((PyCallExpression)assignedValue, DjangoFQNamesProvider.URL_PATTERNS_FUNCTION)) {
      call = (PyCallExpression)assignedValue;
    }

    if (call == null) {
      return Collections.emptyList();
    }

    final PyExpression[] arguments = call.getArguments();
    final List<PyExpression> result = new ArrayList<PyExpression>();

    // Starts at index 1 because the first argument is the prefix, not a pattern.
    for (int i = 1; i < arguments.length; i++) {
      // Redundant parentheses are stripped so that a parenthesized tuple or call is still
      // recognized.
      PyExpression argument = PyPsiUtils.flattenParens(arguments[i]);
      if (argument instanceof PyTupleExpression) {
        PyExpression[] elements = ((PyTupleExpression)argument).getElements();
        // Only two-element tuples count; a tuple that also carries kwargs or a name is skipped.
        if (elements.length == 2) {
          result.add(elements[1]);
        }
      }
      else if (argument instanceof PyCallExpression && ((PyCallExpression)argument).isCallee(DjangoFQNamesProvider.URL_FUNCTION)) {
        PyExpression[] path = ((PyCallExpression)argument).getArguments();
        // url(...) calls need at least a regex and a view; the view is the second argument.
        if (path.length >= 2) {
          result.add(path[1]);
        }
      }
    }

    return result;
  }

  @Nullable
  private static PyExpression getAssignedValue(@NotNull final PsiElement urlpatterns) {
    final PsiElement parent = urlpatterns.getParent();

    if (parent instanceof PyAssignmentStatement) {
      return ((PyAssignmentStatement)parent).getAssignedValue();
    }
    else if (parent instanceof PyAugAssignmentStatement) {
      return ((PyAugAssignmentStatement)parent).getValue();
    }
    return null;
  }

  /**
   * @param expression either a reference, a call expression (url.py style) or an element of a big tuple (urls.py style)
   * @return template name pattern, if any
   */
  @Nullable
  public static String getTemplateNameForUrlPattern(PyExpression expression) {
    // An as_view call is resolved directly. A call whose single argument is a call is unwrapped
    // recursively, so decorator(V.as_view()) also works. Plain references and anything else return
    // null.
    if (expression instanceof PyCallExpression) {
      final PyCallExpression call = (PyCallExpression)expression;
      if (call.isCalleeText("as_view")) {
        return getTemplateNameFromAsViewCall(call);
      }

      final PyExpression[] arguments = call.getArguments();
      if (arguments.length == 1 &&
          arguments[0] instanceof PyCallExpression) {
        return getTemplateNameForUrlPattern(arguments[0]);
      }
    }
    return null;
  }

  @Nullable
  public static String getTemplateNameFromAsViewCall(PyCallExpression call) {
    final PyExpression callee = call.getCallee();
    //noinspection ConstantConditions
    if (callee instanceof PyQualifiedExpression) {
      // For V.as_view() the qualifier is V; it must resolve to a class, otherwise there is no
      // name.
      final PyExpression qualifier = ((PyQualifiedExpression)callee).getQualifier();
      if (qualifier instanceof PyReferenceExpression) {
        final PsiElement resolvedQualifier = ((PyReferenceExpression)qualifier).getReference().resolve();
        if (resolvedQualifier instanceof PyClass) {
          return getTemplateNameForClassBasedView(call, (PyClass)resolvedQualifier);
        }
      }
    }
    return null;
  }

  @Nullable
  private static String getTemplateNameForClassBasedView(@Nullable final PyCallExpression call,
                                                         @NotNull final PyClass viewClass) {
    // Only subclasses of the list or detail template mixins get a derived name; other views return
    // null.
    if (viewClass.isSubclass("django.views.generic.list.MultipleObjectTemplateResponseMixin", null) ||
        viewClass.isSubclass("django.views.generic.detail.SingleObjectTemplateResponseMixin", null)) {
      // Values are looked up through getClassAttributeValue, so an as_view keyword such as
      // template_name_suffix="_x" wins over the class attribute.
      final String templateSuffix = getClassAttributeString(call, viewClass, "template_name_suffix");

      final PyExpression modelExpression = getClassAttributeValue(call, viewClass, "model");
      final PyClass model = getModelClass(modelExpression, viewClass.getProject());
      if (templateSuffix != null && model != null) {
        // Uses the shortest importable name of the directory holding the model's file; for
        // apps.shop/models.py this is apps.shop, and only the last component, shop, enters the
        // path.
        final QualifiedName modelPath = QualifiedNameFinder.findShortestImportableQName(model.getContainingFile().getContainingDirectory());
        // An empty qualified name, as for a model directly in a source root, gives no template
        // name.
        if (modelPath != null && modelPath.getComponentCount() > 0) {
          assert modelExpression != null;
          // The path is the model file's package name, the lowercased model class name, the
          // suffix and ".html". For example, package "shop", class "Product" and suffix
          // "_detail" give "shop/product_detail.html". The class name is used rather than the
          // expression text, so "models.Product" also gives "shop/product_detail.html".
          return modelPath.getLastComponent() + "/" + model.getName().toLowerCase(Locale.ROOT) + templateSuffix + ".html";
        }
      }
    }
    return null;
  }

  @Nullable
  private static PyClass getModelClass(@Nullable PyExpression modelExpression, @NotNull final Project project) {
    if (modelExpression == null) {
      return null;
    }

    // The model expression is usually a class reference such as Product; its evaluated class type
    // yields the class.
    final TypeEvalContext context = TypeEvalContext.deepCodeInsight(project);
    final PyType modelType = context.getType(modelExpression);

    if (modelType instanceof PyClassType) {
      return ((PyClassType)modelType).getPyClass();
    }
    return null;
  }

  @Nullable
  private static String getClassAttributeString(@Nullable PyCallExpression call, PyClass viewClass, String attributeName) {
    final PyExpression attributeExpression = getClassAttributeValue(call, viewClass, attributeName);
    return PyPsiUtils.strValue(attributeExpression);
  }

  @Nullable
  private static PyExpression getClassAttributeValue(@Nullable PyCallExpression call, PyClass viewClass, String attributeName) {
    // Keyword arguments of the as_view call take precedence over class attributes.
    if (call != null) {
      final PyExpression attribute = call.getKeywordArgument(attributeName);
      if (attribute != null) {
        return attribute;
      }
    }
    // Inherited lookup is on here, so a suffix or model defined on a base class also applies.
    final PyTargetExpression pyClassAttribute = viewClass.findClassAttribute(attributeName, true, null);
    if (pyClassAttribute != null) {
      return pyClassAttribute.findAssignedValue();
    }
    return null;
  }

  @Nullable
  private static RelatedItemLineMarkerInfo<PyFunction> createViewMethodLineMarker(@NotNull PyFunction pyFunction) {
    // Served from markerCache; MethodLineMarkerObtainer runs again only after a PSI change.
    final Ref<RelatedItemLineMarkerInfo<PyFunction>> info = markerCache.getValue(pyFunction);
    //noinspection ConstantConditions
    return info.get();
  }

  @Nullable
  private static <T extends PsiElement> RelatedItemLineMarkerInfo<T> createTemplateNameMarker(final T element, Collection<String> names) {
    // Templates are looked up through the module's DjangoTemplateManager; elements outside any
    // module get no marker.
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);

    if (module == null)
      return null;

    final List<PsiFile> templates = getTemplates(module, names);
    return createTemplateFileMarker(element, templates);
  }

  @Nullable
  private static <T extends PsiElement> RelatedItemLineMarkerInfo<T> createTemplateFileMarker(final T element, final List<PsiFile> templates) {
    // Null or empty lists give no marker, so callers must handle a null result.
    if (templates == null || templates.isEmpty()) {
      return null;
    }
    // The first template's name appears in the tooltip only when it is the single template;
    // otherwise the generic plural message is used.
    String templateName = templates.iterator().next().getName();

    final String tooltipText = templates.size() == 1 ?  DjangoBundle.message("goto-template-name", templateName) :
                               DjangoBundle.message("goto-templates");


    // The marker spans the whole element with an HTML file icon at the right. Clicking it
    // navigates to the templates, and they also appear under "Templates" in goto-related.
    return new RelatedItemLineMarkerInfo<T>(element,
                                            element.getTextRange(),
                                            AllIcons.FileTypes.Html,
                                            6,
                                            new ConstantFunction<T, String>(tooltipText), new DefaultGutterIconNavigationHandler<T>(templates, tooltipText),
                                            GutterIconRenderer.Alignment.RIGHT,
                                            GotoRelatedItem.createItems(templates, "Templates"));
  }

  /**
   * Names that the template manager cannot find are skipped; the result keeps the order of the
   * names.
   */
  private static List<PsiFile> getTemplates(@NotNull Module module, @NotNull Collection<String> names) {
    final DjangoTemplateManager templateManager = DjangoTemplateManager.getInstance(module);
    final List<PsiFile> templates = new ArrayList<PsiFile>();

    for (String name : names) {
      final PsiFile template = templateManager.getTemplate(name);
      if (template != null) {
        templates.add(template);
      }
    }

    return templates;
  }

  /**
   * Computes the cached marker for a view function. It walks the function's template references
   * and stops at the first reference that resolves to a Django template file, so the marker points
   * to that single template.
   */
  private static class MethodLineMarkerObtainer implements Function<PyFunction, Ref<RelatedItemLineMarkerInfo<PyFunction>>> {
    @Override
    public Ref<RelatedItemLineMarkerInfo<PyFunction>> fun(final PyFunction element) {
      RelatedItemLineMarkerInfo info = null;
      final Collection<? extends NavigatablePsiElement> templateReferences = DjangoTemplateManager.getTemplateReferences(element);

      loop:
      for (NavigatablePsiElement templateReference : templateReferences) {
        // An invalid reference ends the whole search, leaving info null unless a marker was
        // already found.
        if (!templateReference.isValid())
          break loop;

        for (PsiReference reference : templateReference.getReferences()) {
          if (reference instanceof TemplateFileReference && DjangoUtil.hasDjangoTemplateExtension(((TemplateFileReference)reference).getText())) {
            final PsiElement resolve = reference.resolve();
            if (resolve instanceof DjangoTemplateFileImpl) {
              info = createTemplateFileMarker(element, Lists.newArrayList((PsiFile)resolve));
              // The labelled break leaves both loops once the first template is found.
              break loop;
            }
          }
        }
      }

      // Wraps a possibly null marker so that the absence of a template is cached too.
      return Ref.create(info);
    }
  }
}
