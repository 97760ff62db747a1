package com.jetbrains.cython;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonResolveUtil {

  private CythonResolveUtil() {}
  
  /**
   * Given an imported module name and element from which such an import statement is performed resolves chain of imports starting from the
   * foothold element until a file which defines element imported by {@code importedName} is found.
   * <p>
   * To correctly resolve cimports QName of the imported element must be provided explicitly.
   *
   * @param name         module or package to resolve; if {@code null}, it is taken from the first component of {@code importedName}
   * @param importedName qualified name of the imported element
   * @param element      this element used as a "foothold" container for searching all required paths relative to it.
   * @param fileType     valid file types for resolving
   * @param checkRoots   should the source roots and the standard include path be checked for the imported file
   * @return imported element—variable, function, class etc.—or file if imported element does not matter; {@code null} in case the import
   * of the element just can't be resolved
   */
  @Nullable
  public static PsiElement getImportedElement(@Nullable QualifiedName name,
                                              @NotNull QualifiedName importedName,
                                              @NotNull PsiElement element,
                                              EnumSet<CythonFileType> fileType,
                                              boolean checkRoots){
    
    // Captured before name is filled in below, so it records whether the caller left the module
    // name out; in that case the whole file is returned instead of a single named element.
    final boolean anyImportedElement = name == null;
    if (name == null) {
      // Without an explicit module, only the first component is resolved as the module, e.g.
      // importedName a.b.c gives name a. An empty importedName is used as the name itself.
      if (importedName.getComponentCount() > 0) {
        String componentStr = importedName.getComponents().get(0);
        name = QualifiedName.fromComponents(componentStr);
      }
      else {
        name = importedName;
      }
    }
    // Any name starting with the lower-case "cython" component, such as cython.parallel, resolves
    // against the installed Cython package rather than the include path.
    if (name.matchesPrefix(QualifiedName.fromComponents("cython"))) {
      return getCythonPackageElement(name, importedName, element, anyImportedElement);
    } else {
      List<VirtualFile> includePath = getIncludePath(element, checkRoots);
      VirtualFile candidate = findCythonFile(includePath, name, fileType);
      if (candidate == null) {
        return null;
      }
      else if (isPackageInit(candidate) && (!anyImportedElement || importedName.getComponentCount() > name.getComponentCount())) {
        // For a package, importedName is looked up again inside the package directory, without its
        // leading package component when the module name was left out (a bare package name is not
        // looked up again). If that finds nothing, the package init file itself is the result.
        VirtualFile packageImportFile = findCythonFile(Collections.singletonList(candidate.getParent()),
                                                       anyImportedElement
                                                       ? importedName.removeHead(name.getComponentCount())
                                                       : importedName,
                                                       fileType);
        if (packageImportFile != null) {
          return element.getManager().findFile(packageImportFile);
        }
      }
      // Reached when a Python package init matched but importedName did not resolve inside it;
      // that is reported as unresolved.
      if ("__init__.py".equals(candidate.getName())) {
        return null;
      }
      PsiFile candidateFile = element.getManager().findFile(candidate);
      
      if (anyImportedElement) return candidateFile;
      if (candidateFile instanceof NameDefiner) {
        // The qualified name is turned into a single string, so a dotted importedName is looked up
        // as one name.
        return ((NameDefiner)candidateFile).getElementNamed(importedName.toString());
      }
    }
    return null;
  }
  
  public enum CythonFileType {
    REGULAR,
    DEFINITION,
    INCLUDE
  }

  @Nullable
  public static VirtualFile findFile(List<VirtualFile> roots, String relativePath) {
    // Roots are tried in list order, and the first hit wins.
    for (VirtualFile path : roots) {
      VirtualFile file = path.findFileByRelativePath(relativePath);
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  /**
   * @param foothold           this element used as a "foothold" containing file for searching all required paths relative to it.
   * @param includeRootAndSDKs should the source roots and the standard include path also be added
   *
   * @return all paths to search for imported modules and packages.
   */
  public static List<VirtualFile> getIncludePath(@NotNull PsiElement foothold, boolean includeRootAndSDKs) {
    // Search order is the foothold's own directory, then the source roots, then the Cython
    // Includes directory.
    List<VirtualFile> path = new ArrayList<VirtualFile>();
    // A containing file with no directory adds nothing here. With includeRootAndSDKs false the
    // path is then empty, and every lookup fails.
    PsiDirectory dir = foothold.getContainingFile().getParent();
    if (dir != null) {
      path.add(dir.getVirtualFile());
    }
    if (includeRootAndSDKs){
      path.addAll(PyUtil.getSourceRoots(foothold));
      VirtualFile std = getStandardIncludePath(foothold);
      if (std != null) path.add(std);
    }
    return path;
  }

  @Nullable
  public static VirtualFile findCythonFile(List<VirtualFile> path, QualifiedName name, EnumSet<CythonFileType> fileTypes) {
    // Components become a relative path, e.g. a.b becomes "a/b".
    String nameStr = StringUtil.join(name.getComponents(), "/");
    final List<String> candidates = new ArrayList<String>();
    // Package init files come first. Because candidates form the outer loop, a package in any root
    // beats a .pyx, .pxd or .pxi module even in an earlier root.
    candidates.add(String.format("%s/%s", nameStr, CythonNames.DEFINITION_PACKAGE_INIT));
    candidates.add(String.format("%s/%s", nameStr, "__init__.py"));
    
    if (fileTypes.contains(CythonFileType.REGULAR)) {
      candidates.add(String.format("%s.pyx", nameStr));
    }
    if (fileTypes.contains(CythonFileType.DEFINITION)) {
      candidates.add(String.format("%s.pxd", nameStr));
    }
    if (fileTypes.contains(CythonFileType.INCLUDE)) {
      candidates.add(String.format("%s.pxi", nameStr));
    }
    for (String candidate : candidates) {
      VirtualFile file = findFile(path, candidate);
      if (file != null) return file;
    }
    return null;
  }


  @Nullable
  public static CythonFile findImplicitDefinitionFile(final PsiElement element) {
    PsiFile containingFile = element.getContainingFile();
    VirtualFile vFile = containingFile.getVirtualFile();
    // Only .pyx files have an implicit definition file. For foo.pyx it is a foo package init or
    // foo.pxd in the same directory.
    if (vFile != null && "pyx".equals(vFile.getExtension())) {
      QualifiedName name = QualifiedName.fromComponents(vFile.getNameWithoutExtension());
      VirtualFile parent = vFile.getParent();
      if (parent != null) {
        VirtualFile candidate = findCythonFile(Collections.singletonList(parent),
                                               name, EnumSet.of(CythonFileType.DEFINITION));
        if (candidate != null) {
          return toCythonFile(element.getProject(), candidate);
        }
      }
    }
    return null;
  }
  /**
   * Matches on the file name alone, whatever directory the file is in.
   */
  public static boolean isPackageInit(VirtualFile file) {
    String name = file.getName();
    return name.equals(CythonNames.DEFINITION_PACKAGE_INIT) || name.equals("__init__.py");
  }

  @Nullable
  public static CythonFile toCythonFile(Project project, VirtualFile vFile) {
    PsiFile candidateFile = PsiManager.getInstance(project).findFile(vFile);
    // Null when the file has no PSI file or its PSI file is not Cython, such as a plain Python
    // file.
    return candidateFile instanceof CythonFile ? (CythonFile)candidateFile : null;
  }
  
  
  @Nullable
  private static VirtualFile getStandardIncludePath(@NotNull PsiElement foothold) {
    VirtualFile cythonRoot = getCythonPackageDirectory(foothold);
    if (cythonRoot != null) {
      VirtualFile source = cythonRoot.findChild("Includes");
      if (source != null) {
        return source;
      }
    }
    return null;
  }

  @Nullable
  private static VirtualFile getCythonPackageDirectory(@NotNull PsiElement foothold) {

    // The package is resolved under its capitalised name "Cython"; only a directory result yields
    // a root.
    final PsiElement cython = new QualifiedNameResolverImpl("Cython").fromElement(foothold).withoutForeign().firstResult();
    if (cython instanceof PsiDirectory) {
      return ((PsiDirectory)cython).getVirtualFile();
    }
    return null;
  }
  
  /**
   * Maps cython-prefixed imports onto the Cython package element. cython.parallel is modelled by
   * its CythonDotParallel member.
   */
  private static PsiElement getCythonPackageElement(@Nullable QualifiedName name,
                                                    @NotNull QualifiedName importedName,
                                                    @NotNull PsiElement foothold,
                                                    final boolean anyImportedElement) {
    QualifiedName cythonPackage = QualifiedName.fromComponents("Cython");
    final PsiElement cython = new QualifiedNameResolverImpl(cythonPackage).fromElement(foothold).withoutForeign().firstResult();
    PsiElement object = cython;
    if (cython instanceof PsiDirectory) {
      object = PyUtil.getPackageElement((PsiDirectory)cython, foothold);
    }
    if (object instanceof NameDefiner) {
      final PsiElement cythonParallel = ((NameDefiner)object).getElementNamed("CythonDotParallel");
      // "view" resolves to the package element itself, whatever the module name is.
      if ("view".equals(importedName.toString())) {
        return object;
      }
      else if (name != null && name.matches("cython",
                                            "parallel")) {
        if (cythonParallel instanceof PyClass) {
          return ((PyClass)cythonParallel).findMethodByName(importedName.toString(), true, null);
        }
        return null;
      }
      // Importing parallel itself gives the CythonDotParallel member.
      if ("parallel".equals(importedName.toString())) {
        return cythonParallel;
      }
      // Reached only when name began with "cython" and was not cython.parallel.
      if (anyImportedElement) return object;
      return ((NameDefiner)object).getElementNamed(importedName.toString());
    }
    return null;
  }

}
