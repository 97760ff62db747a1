/*
 * Supplies references for Python string literals in a Django project, so that file paths, classes,
 * functions and apps named inside strings can be navigated, completed and checked.
 * getReferencesByElement tries three things in order: an argument of a `path.join(...)` call, then
 * the first argument of the builtin `open()`, and then, only inside the settings file, a chain of
 * setting-specific predicates that picks which reference set to build. Path-valued settings go
 * through getPathReferences, which uses the nested SQLite-aware reference set for database names
 * and a directory reference set for everything else.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.applications.DjangoAppConfigClassUtil;
import com.jetbrains.django.templateFSLoader.PyDjangoTemplateFSLoader;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParenthesizedExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceOwner;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyStringLiteralFileReferenceSet;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.WeakFileReference;
import com.jetbrains.python.psi.impl.PyPathEvaluator;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoSettingsPyReferenceProvider extends PsiReferenceProvider {
  /**
   * Matches a value stored under the "class" key of a dictionary assigned to LOGGING;
   * isLoggingValue tests it against the literal's first child, not the literal itself.
   */
  private static final PsiElementPattern.Capture<PsiElement> loggingValuePattern = DjangoPsiUtil.valueInsideDictPattern("class", "LOGGING");

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // Without a Django facet no reference is produced at all, not even for join or open calls.
    if (!DjangoFacet.isPresent(element)) {
      return PsiReference.EMPTY_ARRAY;
    }

    // The cast below relies on the caller passing only string literals; the assert states that
    // precondition.
    assert element instanceof PyStringLiteralExpression;
    PyStringLiteralExpression expression = (PyStringLiteralExpression)element;

    // The join and open checks run before the settings-file test, so they apply in every file of a
    // Django project. They return null to mean "not this case" and let the caller fall through; an
    // empty array would stop the search here.
    PsiReference[] pathJoinReferences = getPathJoinReferences(expression);
    if (pathJoinReferences != null) {
      return pathJoinReferences;
    }

    PsiReference[] openCallReferences = getOpenCallReferences(expression);
    if (openCallReferences != null) {
      return openCallReferences;
    }

    // Path settings are tested first, so a path entry never reaches the class or function
    // branches; in the chain below only the first matching predicate is used.
    if (DjangoPsiUtil.isSettingsPy(element)) {
      if (isPathSetting(element)) {
        return getPathReferences(element, expression);
      }

      if (isTemplateLoadersEntry(element)
          || isStaticFilesFindersEntry(element)) {
        // Loader and finder entries may name either a class or a function, so both kinds are
        // resolved.
        return DjangoItemReferenceSet.createClassesAndFunctionsReferenceSet(element).getAllReferences();
      }
      else if (isMiddlewareEntry(element) || isFileUploadHandlersEntry(element) || isLoggingValue(element) || DjangoPsiUtil.isElementOfListAssignedTo(element, "AUTHENTICATION_BACKENDS")) {
        // Middleware, upload handlers, LOGGING "class" values and AUTHENTICATION_BACKENDS entries
        // resolve to classes only.
        return DjangoItemReferenceSet.createClassesReferenceSet(element).getAllReferences();
      }
      else if (isInstalledAppsEntry(element)) {
        return DjangoAppConfigClassUtil.getAppReferences(element);
      }
      else if (isTemplateContextProcessorsEntry(element)) {
        return DjangoItemReferenceSet.createFunctionsReferenceSet(element).getAllReferences();
      }
      else if (DjangoPsiUtil.isAssignedTo(element.getNode(), "ROOT_URLCONF")) {
        // ROOT_URLCONF names a module, so the string becomes file references.
        return DjangoItemReferenceSet.createFilesReferenceSet(element).getAllReferences();
      }
    }
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Uses the nearest enclosing call only: for `open(f("x"))` the call found for "x" is `f(...)`,
   * whose callee does not resolve to open, so the result is null. Any literal that is not the
   * first argument also yields null, which lets the settings checks run.
   */
  private static PsiReference[] getOpenCallReferences(final PyStringLiteralExpression expression) {
    final PyCallExpression callExpression = PsiTreeUtil.getParentOfType(expression, PyCallExpression.class);
    if (callExpression != null) {
      final PyExpression callee = callExpression.getCallee();
      if (callee instanceof PyReferenceOwner) {
        // only the first argument of open() is a file path
        if (callExpression.getArguments().length <= 0 || callExpression.getArguments()[0] != expression) {
          return null;
        }
        final PsiElement candidate = ((PyReferenceOwner)callee).getReference(PyResolveContext.noImplicits()).resolve();
        if (candidate != null && candidate instanceof PyFunction) {
          final String qualifiedName = ((PyFunction)candidate).getQualifiedName();
          // Both the Python 2 and the Python 3 qualified names of the builtin are accepted.
          if ("__builtin__.open".equals(qualifiedName) || "builtins.open".equals(qualifiedName)) {
            return new PyStringLiteralFileReferenceSet(expression).getAllReferences();
          }
        }
        return null;
      }
    }
    return null;
  }

  @Nullable
  private static PsiReference[] getPathJoinReferences(final PyStringLiteralExpression expression) {
    final PyCallExpression callExpression = PsiTreeUtil.getParentOfType(expression, PyCallExpression.class);
    if (callExpression == null || !(callExpression.getCallee() instanceof PyQualifiedExpression)) return null;
    final PyQualifiedExpression callee = (PyQualifiedExpression)callExpression.getCallee();
    if (callee == null) {
      return null;
    }
    final PyExpression qualifier = callee.getQualifier();
    if (callExpression.isCalleeText("join") && qualifier != null && "path".equals(qualifier.getName())) {
      // A negative index means the literal is not one of the call's own arguments, and null is
      // returned.
      final int argumentIdx = PyPsiUtils.findArgumentIndex(callExpression, expression);
      if (argumentIdx >= 0) {
        // This file is used below as the base directory for the references of argument
        // argumentIdx.
        final VirtualFile resolvedPath = resolvePathInJoin(callExpression, argumentIdx);
        //the first chunk of join may stay unresolved, the others may not
        if (resolvedPath == null && argumentIdx != 0) return null;
        return new PyStringLiteralFileReferenceSet(expression) {
          @Override
          public FileReference createFileReference(TextRange range, int index, String text) {
            return new WeakFileReference(this, range, index, text) {
              @Override
              public
              @Nullable
              HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
                // An unresolved first argument is not highlighted, while an unresolved later
                // argument gets only a weak warning.
                if (argumentIdx == 0) return null;
                return HighlightSeverity.WEAK_WARNING;
              }
            };
          }

          @Override
          public
          @NotNull
          Collection<PsiFileSystemItem> computeDefaultContexts() {
            // resolvedPath is non-null here because of the early return above. If it is not a
            // directory, the empty list leaves the references with nowhere to resolve.
            if (argumentIdx != 0) {
              final PsiFile file = getContainingFile();
              if (file != null) {
                final PsiDirectory directory = file.getManager().findDirectory(resolvedPath);
                if (directory != null) {
                  return Lists.newArrayList((PsiFileSystemItem)directory);
                }
              }
              return Collections.emptyList();
            }
            return super.computeDefaultContexts();
          }
        }.getAllReferences();
      }
    }
    return null;
  }

  @Nullable
  private static VirtualFile resolvePathInJoin(PyCallExpression callExpression, int i) {
    final PsiFile containingFile = callExpression.getContainingFile();
    if (containingFile == null) {
      return null;
    }
    final PsiFile original = containingFile.getOriginalFile();
    final VirtualFile rootVirtualFile = original.getVirtualFile();
    if (rootVirtualFile == null) return null;
    final String path = new PyPathEvaluator(rootVirtualFile.getPath()).evaluatePathInJoin(callExpression.getArguments(), i);
    if (StringUtil.isEmpty(path)) {
      return null;
    }
    VirtualFile resolvedPath = VirtualFileUtil.findFile(path);
    if (resolvedPath == null && rootVirtualFile.getFileSystem() instanceof TempFileSystem) {
      // The temp file system lookup uses forward slashes, so a path such as "a\b" is looked up as
      // "a/b".
      resolvedPath = rootVirtualFile.getFileSystem().findFileByPath(path.replace("\\", "/"));
    }
    if (resolvedPath == null && ApplicationManager.getApplication().isUnitTestMode()) {
      resolvedPath = TempFileSystem.getInstance().findFileByPath(path);
    }
    return resolvedPath;
  }

  /**
   * Any of these predicates sends the literal to getPathReferences instead of the class and
   * function reference sets.
   */
  private static boolean isPathSetting(PsiElement element) {
    return isTemplateDirsEntry(element)
           || isMediaRootSetting(element)
           || isStaticRootSetting(element)
           || isStaticFilesDirsEntry(element)
           || isDatabaseNameSetting(element);
  }

  /**
   * Requires the literal's file to have a parent directory. A literal with no value text ranges
   * gets no references. The directory set starts at the first range's offset and follows the file
   * system's case sensitivity.
   */
  private PsiReference[] getPathReferences(PsiElement element, PyStringLiteralExpression expression) {
    final PsiFile file = DjangoPsiUtil.getFile(element);
    if (file == null || file.getParent() == null) return PsiReference.EMPTY_ARRAY;
    final List<TextRange> rangeList = expression.getStringValueTextRanges();
    if (rangeList.size() > 0) {
      if (isDatabaseNameSetting(element)) {
        return new SqlitePathFileReferenceSet(expression).getAllReferences();
      }
      return new DjangoDirectoryReferenceSet(PythonStringUtil.stripQuotesAroundValue(expression.getStringValue()), expression,
                                             rangeList.get(0).getStartOffset(), null,
                                             SystemInfo.isFileSystemCaseSensitive).getAllReferences();
    }
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Accepts the value of a 'NAME' pair in a dict whose ENGINE ends with "sqlite3", inside an
   * assignment to DATABASES. For example, in `DATABASES = {'default': {'ENGINE':
   * 'django.db.backends.sqlite3', 'NAME': 'db.sqlite3'}}` only 'db.sqlite3' passes. The 'NAME' key
   * itself is rejected by the identity check against the pair's first child.
   */
  private static boolean isDatabaseNameSetting(PsiElement element) {
    final ASTNode dictLiteralExpression = element.getNode().getTreeParent();
    if (!"NAME".equals(PythonStringUtil.getStringValue((dictLiteralExpression.getFirstChildNode().getText()))) ||
        dictLiteralExpression.getFirstChildNode().getPsi() == element) {
      return false;
    }
    if (!isInSqliteDatabase(dictLiteralExpression)) return false;
    PsiElement databases = PsiTreeUtil.getParentOfType(element, PyAssignmentStatement.class);
    if (databases == null) return false;
    return ((PyAssignmentStatement)databases).isAssignmentTo("DATABASES");
  }

  private static boolean isInSqliteDatabase(ASTNode dictLiteralExpression) {
    // Walks the sibling pairs of the dict that encloses the NAME pair, and the first ENGINE key
    // found decides the answer. The result is false when the parent is not a dict literal or when
    // no ENGINE key exists.
    final ASTNode dictNode = dictLiteralExpression.getTreeParent();
    if (dictNode.getElementType() == PyElementTypes.DICT_LITERAL_EXPRESSION) {
      ASTNode keyValueExpr = dictNode.getFirstChildNode();
      while (true) {
        if (keyValueExpr == null) {
          return false;
        }
        if (keyValueExpr.getElementType() == PyElementTypes.KEY_VALUE_EXPRESSION &&
            "ENGINE".equals(PythonStringUtil.getStringValue((keyValueExpr.getFirstChildNode().getText())))) {
          final String engine = PythonStringUtil.getStringValue((keyValueExpr.getLastChildNode().getText()));
          // For example, 'django.db.backends.sqlite3' passes, while
          // 'django.db.backends.postgresql' does not.
          if (!engine.endsWith("sqlite3")) return false;
          return true;
        }
        keyValueExpr = keyValueExpr.getTreeNext();
      }
    }
    return false;
  }

  private static boolean isInstalledAppsEntry(PsiElement element) {
    // Also accepts literals inside a list passed to `INSTALLED_APPS.extend(...)`.
    return DjangoPsiUtil.isElementOfListAssignedTo(element, ".+_APPS") ||
           DjangoPsiUtil.isElementOfListArgumentToCall(element, "INSTALLED_APPS", "extend");
  }

  /**
   * Delegates to the template loader of the module's settings file. The result is false when there
   * is no module, no settings file or no loader.
   */
  private static boolean isTemplateDirsEntry(PsiElement element) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return false;
    }
    final PyFile settings = DjangoSettingsPy.getSettingsFile(module);
    if (settings == null) {
      return false;
    }
    final PyDjangoTemplateFSLoader loader = PyDjangoTemplateFSLoader.getForSettings(settings);
    return loader != null &&
           loader.isInTemplatesDirsList(element);
  }

  /**
   * A plain list entry matches, and so does the second item of an exactly two-item tuple entry. In
   * `('css', '/srv/static/css')` only the path matches. The prefix, or any item of a three-item
   * tuple, gives false.
   */
  private static boolean isStaticFilesDirsEntry(PsiElement element) {
    if (DjangoPsiUtil.isElementOfListAssignedTo(element, "STATICFILES_DIRS")) {
      return true;
    }
    final PyParenthesizedExpression parenthesizedExpression =
      PsiTreeUtil.getParentOfType(element, PyParenthesizedExpression.class);
    if (parenthesizedExpression == null ||
        !DjangoPsiUtil.isElementOfListAssignedTo(parenthesizedExpression, "STATICFILES_DIRS")) {
      return false;
    }
    final List<PyExpression> expressionList = PyUtil.flattenedParensAndTuples(parenthesizedExpression);
    if (expressionList.size() != 2) {
      return false;
    }
    if (element != expressionList.get(1)) {
      return false;
    }
    return true;
  }

  private static boolean isTemplateLoadersEntry(PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, "TEMPLATE_LOADERS");
  }

  private static boolean isStaticFilesFindersEntry(PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, "STATICFILES_FINDERS");
  }

  private static boolean isMiddlewareEntry(PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, "MIDDLEWARE_CLASSES");
  }

  private static boolean isMediaRootSetting(PsiElement element) {
    return DjangoPsiUtil.isAssignedTo(element.getNode(), "MEDIA_ROOT");
  }

  private static boolean isStaticRootSetting(PsiElement element) {
    return DjangoPsiUtil.isAssignedTo(element.getNode(), "STATIC_ROOT");
  }

  private static boolean isFileUploadHandlersEntry(PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, "FILE_UPLOAD_HANDLERS");
  }

  private static boolean isTemplateContextProcessorsEntry(PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, "TEMPLATE_CONTEXT_PROCESSORS");
  }

  private static boolean isLoggingValue(PsiElement element) {
    // A fresh ProcessingContext is passed on each call, so nothing is kept between matches.
    return loggingValuePattern.accepts(element.getFirstChild(), new ProcessingContext());
  }

  /**
   * Builds file references for a SQLite database NAME value. ":memory:" is offered as a completion
   * and is never flagged as unresolved. Relative paths resolve against the project root, or
   * against the module roots when there is no project root.
   */
  private static class SqlitePathFileReferenceSet extends PyStringLiteralFileReferenceSet {
    public SqlitePathFileReferenceSet(final PyStringLiteralExpression element) {
      super(element);
    }

    @Override
    public FileReference createFileReference(TextRange range, int index, String text) {
      return new WeakFileReference(this, range, index, text) {
        @NotNull
        @Override
        public Object[] getVariants() {
          final List<Object> objects = new ArrayList<Object>(Arrays.asList(super.getVariants()));
          // Only the first path segment is offered ":memory:", so it appears only at the start of
          // the value.
          if (getIndex() == 0) objects.add(":memory:");
          return objects.toArray();
        }

        @Nullable
        @Override
        public HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
          // The text is checked with contains, so any segment whose text includes ":memory:" goes
          // unhighlighted.
          if (this.getText().contains(":memory:")) return null;
          return super.getUnresolvedHighlightSeverity(context);
        }
      };
    }

    @NotNull
    @Override
    public Collection<PsiFileSystemItem> computeDefaultContexts() {
      final PsiFile file = getContainingFile();
      if (file == null) {
        return Collections.emptyList();
      }
      // Absolute paths keep the base contexts, so the project-root lookup below applies only to
      // relative names such as 'db.sqlite3'.
      if (isAbsolutePathReference()) {
        return super.computeDefaultContexts();
      }
      else {
        final PsiDirectory projectRoot = DjangoUtil.getProjectRoot(file);
        if (projectRoot != null) {
          return Lists.newArrayList((PsiFileSystemItem)projectRoot);
        }
        else {
          return DjangoDirectoryReferenceSet.getModuleRoots(file);
        }
      }
    }
  }
}
