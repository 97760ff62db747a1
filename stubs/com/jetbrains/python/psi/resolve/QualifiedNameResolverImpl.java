// Stand-in for the host's class: resolves a dotted name to a module (a package directory or a .py file) under
// the foothold file's directory, the project's roots, the Python interpreter's paths and the roots of the module's
// libraries, or to a top-level name in such a module; unless foreign results are left out, the registered import
// resolvers are asked when no module matches.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootPolicy;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyImportResolver;
import com.jetbrains.python.sdk.PythonSdkType;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QualifiedNameResolverImpl implements QualifiedNameResolver {
  private final QualifiedName myName;
  private PsiElement myFoothold;
  private boolean myWithoutForeign;
  private Module myModule;
  private Sdk mySdk;

  public QualifiedNameResolverImpl(@NotNull String name) {
    this(QualifiedName.fromDottedString(name));
  }

  public QualifiedNameResolverImpl(@NotNull QualifiedName name) {
    myName = name;
  }

  @NotNull
  @Override
  public QualifiedNameResolverImpl fromElement(@NotNull PsiElement foothold) {
    myFoothold = foothold;
    return this;
  }

  @Override
  @NotNull
  public QualifiedNameResolverImpl fromModule(@NotNull Module module) {
    myModule = module;
    return this;
  }

  @Override
  @NotNull
  public QualifiedNameResolverImpl withSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
    return this;
  }

  /** Folders without __init__.py are found as packages anyway. */
  @Override
  @NotNull
  public QualifiedNameResolverImpl withPlainDirectories() {
    return this;
  }

  @Override
  @Nullable
  public Module getModule() {
    return myModule != null || myFoothold == null ? myModule : ModuleUtil.findModuleForPsiElement(myFoothold);
  }

  @Override
  @Nullable
  public <T extends PsiElement> T firstResultOfType(@NotNull Class<T> aClass) {
    List<T> results = resultsOfType(aClass);
    return results.isEmpty() ? null : results.get(0);
  }

  @Override
  @NotNull
  public List<PsiElement> resultsAsList() {
    PsiElement result = firstResult();
    return result == null ? new ArrayList<PsiElement>() : new ArrayList<PsiElement>(Collections.singletonList(result));
  }

  @Override
  @NotNull
  public <T extends PsiElement> List<T> resultsOfType(@NotNull Class<T> aClass) {
    List<T> results = new ArrayList<T>();
    for (PsiElement element : resultsAsList()) {
      if (aClass.isInstance(element)) results.add(aClass.cast(element));
      else if (aClass.isAssignableFrom(PsiFile.class) && element instanceof PsiDirectory) {
        PsiElement init = PyUtil.getPackageElement((PsiDirectory)element, myFoothold);
        if (aClass.isInstance(init)) results.add(aClass.cast(init));
      }
    }
    return results;
  }

  /** The class, function or assignment the whole name resolves to at the top of a module. */
  @Override
  @Nullable
  public <T extends PsiElement> T resolveTopLevelMember(@NotNull Class<T> aClass) {
    PsiElement result = firstResult();
    return aClass.isInstance(result) ? aClass.cast(result) : null;
  }

  /** Leaves out what the registered import resolvers would give. */
  @NotNull
  public QualifiedNameResolverImpl withoutForeign() {
    myWithoutForeign = true;
    return this;
  }

  @Nullable
  @Override
  public PsiElement firstResult() {
    List<String> components = myName.getComponents();
    for (int length = components.size(); length > 0; length--) {
      PsiElement element = findModule(components.subList(0, length));
      for (String name : components.subList(length, components.size())) {
        if (element instanceof PsiDirectory) element = PyUtil.getPackageElement((PsiDirectory)element, myFoothold);
        element = element instanceof NameDefiner ? PyUtil.followImports(((NameDefiner)element).getElementNamed(name)) : null;
      }
      if (element != null) return element;
    }
    if (myWithoutForeign) return null;
    PsiFile file = myFoothold == null ? null : myFoothold.getContainingFile();
    if (file == null) return null;
    for (Object resolver : Launcher.extensions("Pythonid.importResolver")) {
      PsiElement element = ((PyImportResolver)resolver).resolveImportReference(myName, new QualifiedNameResolveContext(file), true);
      if (element != null) return element;
    }
    return null;
  }

  @Nullable
  private PsiElement findModule(List<String> components) {
    Module module = getModule();
    PsiManager manager = myFoothold != null ? myFoothold.getManager() : PsiManager.getInstance(myModule.getProject());
    List<VirtualFile> roots = new ArrayList<VirtualFile>();
    PsiFile file = myFoothold == null ? null : myFoothold.getContainingFile();
    if (file != null && file.getVirtualFile() != null && file.getVirtualFile().getParent() != null) roots.add(file.getVirtualFile().getParent());
    if (module != null) roots.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
    // the interpreter's own paths, where installed libraries such as Django are
    Sdk sdk = mySdk != null ? mySdk : PythonSdkType.findPythonSdk(module);
    if (sdk != null) roots.addAll(Arrays.asList(sdk.getRootProvider().getFiles(OrderRootType.CLASSES)));
    // a file outside the modules (one of a library) sees the libraries of the project's modules
    for (Module user : module != null ? new Module[]{module} : ModuleManager.getInstance(manager.getProject()).getModules()) {
      roots.addAll(libraryRoots(user));
    }
    String path = String.join("/", components);
    for (VirtualFile root : roots) {
      VirtualFile found = root.findFileByRelativePath(path);
      if (found != null && found.isDirectory()) return manager.findDirectory(found);
      found = root.findFileByRelativePath(path + ".py");
      if (found != null) return manager.findFile(found);
    }
    return null;
  }

  /** The class roots of the module's libraries, in order. */
  @NotNull
  public static List<VirtualFile> libraryRoots(@NotNull Module module) {
    return ModuleRootManager.getInstance(module).processOrder(new RootPolicy<List<VirtualFile>>() {
      @Override
      public List<VirtualFile> visitLibraryOrderEntry(LibraryOrderEntry libraryOrderEntry, List<VirtualFile> roots) {
        roots.addAll(Arrays.asList(libraryOrderEntry.getRootFiles(OrderRootType.CLASSES)));
        return roots;
      }
    }, new ArrayList<VirtualFile>());
  }

  /** Top-level names of modules are found too (as they always are here). */
  @NotNull
  public QualifiedNameResolverImpl withMembers() {
    return this;
  }
}
