/*
 * Flags Python calls and imports inside modules that have the App Engine facet when the App Engine
 * sandbox does not allow them. For each call, the checker reads the module's runtime version,
 * cached per module, and flags writing with the built-in open, socket creation and subprocess
 * calls. On the runtime equal to PYTHON_RUNTIME_25 it also flags starting threads. A callee is
 * identified in two steps: its text is matched first, then the function is resolved and the
 * shortest importable module name of its defining file is compared. Imports of the listed C
 * modules are flagged only on the runtime equal to PYTHON_RUNTIME_27.
 */
package com.jetbrains.appengine.inspection;

import com.google.common.collect.ImmutableSet;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.inspections.PyInspectionVisitor;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SandboxInspection
  extends AppEngineInspection
{
  private static final String builtinModule = "__builtin__";
  private static final String socketModule = "socket";
  private static final String subprocessModule = "subprocess";
  private static final String threadingModule = "threading";
  private static final String threadModule = "thread";
  private static final String openFunction = "open";
  private static final String socketFunction = "socket";
  private static final String socketpairFunction = "socketpair";
  private static final String createConnectionFunction = "create_connection";
  private static final String callFunction = "call";
  private static final String checkCallFunction = "check_call";
  private static final String popenClass = "Popen";
  private static final String startNewThreadFunction = "start_new_thread";
  private static final String startNewFunction = "start_new";
  private static final String threadClass = "Thread";
  private static final String startMethod = "start";
  /**
   * Key under which each module's runtime version string is cached.
   */
  private static final Key<CachedValue<String>> runtimeVersionKey = Key.create("AppEngine.RuntimeVersion");
  private static ImmutableSet<String> blockedModules;
  
  static
  {
    // Module names compared against the full dotted import name; the last five arrive through the
    // varargs array of ImmutableSet.of.
    blockedModules = ImmutableSet.of("ctypes", "sqlite", "ssl", "_ssl", "fcntl", "spwd", new String[] { "pwd", "grp", "syslog", "select", "_socket" });
  }
  
  @Nls
  @NotNull
  public String getDisplayName()
  {
    String msg = AppEngineBundle.message("sandbox-inspection-name", new Object[0]);
    if (msg == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/SandboxInspection", "getDisplayName" }));
    }
    return msg;
  }
  
  @Override
  @NotNull
  public String getShortName()
  {
    if ("Restricted_Python_calls" == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/SandboxInspection", "getShortName" }));
    }
    return "Restricted_Python_calls";
  }
  
  /**
   * This overload receives the session because the Python visitor base class is built from both
   * holder and session.
   */
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session)
  {
    if (holder == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "holder", "com/jetbrains/appengine/inspection/SandboxInspection", "buildVisitor" }));
    }
    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "session", "com/jetbrains/appengine/inspection/SandboxInspection", "buildVisitor" }));
    }
    SandboxPythonCallChecker checker = new SandboxPythonCallChecker(holder, session);
    if (checker == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/SandboxInspection", "buildVisitor" }));
    }
    return checker;
  }
  
  private static class SandboxPythonCallChecker
    extends PyInspectionVisitor
  {
    private SandboxPythonCallChecker(ProblemsHolder holder, LocalInspectionToolSession session)
    {
      super(holder, session);
    }
    
    @Override
    public void visitPyCallExpression(PyCallExpression expression)
    {
      // Looked up for every call; calls outside a module, or in modules without the App Engine
      // facet, are never checked.
      Module module = ModuleUtil.findModuleForPsiElement(expression);
      if ((module != null) && (AppEngineFacet.isPresent(module)))
      {
        String runtimeVersion = SandboxInspection.getRuntimeVersion(module);
        if (isSandboxedCall(expression, runtimeVersion)) {
          registerProblem(expression, AppEngineBundle.message("sandbox-inspection-msg", new Object[0]));
        }
      }
    }
    
    @Override
    public void visitPyImportElement(PyImportElement element)
    {
      // For `import ssl` the qualified name is "ssl"; it can be null, which checkImportedModule
      // then ignores.
      QualifiedName name = element.getImportedQName();
      checkImportedModule(element, name);
    }
    
    @Override
    public void visitPyFromImportStatement(PyFromImportStatement statement)
    {
      // Only the source module is checked: `from ctypes import c_int` yields "ctypes", and the
      // imported names are not looked at.
      checkImportedModule(statement, statement.getImportSourceQName());
    }
    
    private void checkImportedModule(PsiElement element, QualifiedName name)
    {
      Module module = ModuleUtil.findModuleForPsiElement(element);
      if ((module == null) || (!AppEngineFacet.isPresent(module))) {
        return;
      }
      // Exact match on the whole dotted name, so `import ctypes.util` ("ctypes.util") is not
      // flagged.
      if ((name != null) && (SandboxInspection.blockedModules.contains(name.toString())))
      {
        String runtimeVersion = SandboxInspection.getRuntimeVersion(module);
        // Imports are reported only for the runtime equal to PYTHON_RUNTIME_27; other runtimes
        // accept them.
        if (runtimeVersion.equals(AppEngineUtil.PYTHON_RUNTIME_27)) {
          registerProblem(element, "This C module is not available in the Python 2.7 App Engine runtime");
        }
      }
    }
    
    // thread checks only apply to the old "python" runtime
    private boolean isSandboxedCall(PyCallExpression expression, String runtimeVersion)
    {
      // These three checks apply whatever the runtime version is.
      if ((isBuiltinOpenForWrite(expression)) || (isSocketCall(expression)) || (isSubprocessCall(expression))) {
        return true;
      }
      return (runtimeVersion.equals(AppEngineUtil.PYTHON_RUNTIME_25)) && ((isThreadStartNewCall(expression)) || (isThreadObjectStart(expression)));
    }
    
    private boolean isBuiltinOpenForWrite(PyCallExpression expression)
    {
      // The cheap text match runs first. Resolution then has to place the callee in the module
      // "__builtin__", so a user function named open is not flagged.
      if ((!expression.isCalleeText(new String[] { "open" })) || (!"__builtin__".equals(getCalleeModuleName(expression)))) {
        return false;
      }
      PyArgumentList argList = expression.getArgumentList();
      PyExpression[] args;
      if (argList != null)
      {
        args = argList.getArguments();
        // The mode must be the second argument and a string literal; `open(p)` or a mode held in a
        // variable is not flagged.
        if (args.length < 2) {
          return false;
        }
        PyExpression modeExpr = args[1];
        if ((modeExpr instanceof PyStringLiteralExpression))
        {
          String modeText = ((PyStringLiteralExpression)modeExpr).getStringValue();
          return isWritableMode(modeText);
        }
      }
      return false;
    }
    
    private boolean isSocketCall(PyCallExpression expression)
    {
      return (expression.isCalleeText(new String[] { "socket", "socketpair", "create_connection" })) && ("socket".equals(getCalleeModuleName(expression)));
    }
    
    @Nullable
    private String getCalleeModuleName(PyCallExpression expression)
    {
      // If the callee cannot be resolved, null is returned and none of the module-name comparisons
      // match.
      PyCallable callable = expression.resolveCalleeFunction(getResolveContext());
      if (callable != null)
      {
        VirtualFile file = callable.getContainingFile().getVirtualFile();
        // Module name of the file that defines the callee, e.g. "socket" for a function defined in
        // the socket module's file.
        return QualifiedNameFinder.findShortestImportableName(expression, file);
      }
      return null;
    }
    
    private boolean isSubprocessCall(PyCallExpression expression)
    {
      return (expression.isCalleeText(new String[] { "call", "check_call", "Popen" })) && ("subprocess".equals(getCalleeModuleName(expression)));
    }
    
    private boolean isThreadStartNewCall(PyCallExpression expression)
    {
      return (expression.isCalleeText(new String[] { "start_new_thread", "start_new" })) && ("thread".equals(getCalleeModuleName(expression)));
    }
    
    private boolean isThreadObjectStart(PyCallExpression expression)
    {
      if (!expression.isCalleeText(new String[] { "start" })) {
        return false;
      }
      PyCallable callable = expression.resolveCalleeFunction(getResolveContext());
      if (callable != null)
      {
        PyFunction function = callable.asMethod();
        if (function != null)
        {
          PyClass containingClass = function.getContainingClass();
          // Flagged only when the resolved start method belongs to a class named Thread whose file
          // is importable as "threading".
          return (containingClass != null) && ("Thread".equals(containingClass.getName())) && ("threading".equals(QualifiedNameFinder.findShortestImportableName(expression, containingClass.getContainingFile().getVirtualFile())));
        }
      }
      return false;
    }
    
    private static boolean isWritableMode(String mode)
    {
      // getStringValue can yield null here, which counts as not writable.
      if (mode == null) {
        return false;
      }
      // "w", "wb", "a", "r+b" and "rb+" count as writable; "r" and "rb" do not.
      return (mode.indexOf("w") != -1) || (mode.indexOf("a") != -1) || (mode.indexOf("+") != -1);
    }
  }
  
  private static String getRuntimeVersion(final Module module)
  {
    // Cached per module; the cached value depends on the module file, so it is recomputed after
    // that file changes.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, runtimeVersionKey, new CachedValueProvider<String>()
    {
      public CachedValueProvider.Result<String> compute()
      {
        // Reached only after AppEngineFacet.isPresent has passed for this module, so the facet
        // data is expected to exist.
        String runtimeVersion = AppEngineFacet.getData(module).getRuntimeVersion();
        return CachedValueProvider.Result.create(runtimeVersion, new Object[] { module.getModuleFile() });
      }
    }, false);
  }
}
