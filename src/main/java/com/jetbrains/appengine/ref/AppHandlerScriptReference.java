/*
 * Resolves, completes and renames the script value of an app YAML handler entry. resolve first
 * treats the value as a path under the facet's project root, then under the SDK folder. If neither
 * matches, and only for the python27 runtime, it resolves the value as a dotted Python name.
 * getVariants walks the facet root with PythonFileFinder and offers relative .py paths. Under
 * python27, it offers module.attribute names for files that define a top-level WSGIApplication
 * instead of their paths. getRangeInElement limits the reference to the text after the colon and
 * following whitespace.
 */
package com.jetbrains.appengine.ref;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLElementGenerator;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

/**
 * Holds reference to main python module
 * {@code
 *  - url: SOME_REGEX
 *    script: <reference>main.main.application
 * }
 */
public class AppHandlerScriptReference extends BaseReference {
  private static final String pythonExtension = PythonFileType.INSTANCE.getDefaultExtension();

  public AppHandlerScriptReference(YAMLKeyValue element) {
    super(element);
  }

  @Override
  public PsiElement resolve() {
    // The value is either a file path such as "scripts/main.py" or a dotted name such as
    // "main.application"; the file lookup is tried first for both forms.
    String referenceText = ((YAMLKeyValue)myElement).getValueText();

    final VirtualFile file = findScriptFile(referenceText);
    if (file != null) {
      return PsiManager.getInstance(myElement.getProject()).findFile(file);
    }

    YAMLFile yamlFile = (YAMLFile) myElement.getContainingFile();
    if(!AppEngineUtil.isPython27Runtime(yamlFile)) {
      return null;
    }

    // The dotted name is resolved relative to this element, including members inside modules, so
    // "main.application" can reach the application attribute of module main; the first match is
    // returned.
    return new QualifiedNameResolverImpl(referenceText).fromElement(myElement).withMembers().firstResult();
  }

  private VirtualFile findScriptFile(String relativePath) {
    if(relativePath.startsWith("/")) {
      relativePath = relativePath.substring(1);
    }

    // A facet root, if one exists, is searched first; the SDK folder is searched when that finds
    // nothing.
    final VirtualFile root = getProjectRootFile();
    // A path found under the facet root wins over a file of the same path in the SDK.
    if (root != null) {
      final VirtualFile found = root.findFileByRelativePath(relativePath);
      if (found != null) {
        return found;
      }
    }

    // check google SDK folder for file
    String sdkFolder = AppEngineFacet.getSdkFolder(myElement);
    // The SDK lookup result is returned directly, so a miss there gives null.
    if (sdkFolder != null) {
      VirtualFile file = VirtualFileUtil.findFile(sdkFolder);
      if (file != null) {
        return file.findFileByRelativePath(relativePath);
      }
    }

    return null;
  }

  /**
   * Returns null when the element has no module or the module has no facet configuration.
   */
  private VirtualFile getProjectRootFile() {
    final Module module = ModuleUtilCore.findModuleForPsiElement(myElement);

    if (module == null) {
      return null;
    }

    final AppEngineFacetConfiguration config = AppEngineFacet.getConfig(module);
    if (config == null) {
      return null;
    }
    return config.getProjectRootFolderFile();
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    final VirtualFile root = getProjectRootFile();
    if(root == null) {
      return new Object[0];
    }
    final Project project = myElement.getProject();
    // Completion works on a copy of the file, so the original file is used to build the type
    // context that hasWsgiApplication relies on.
    final PsiElement originalElement = CompletionUtil.getOriginalOrSelf(myElement);
    final TypeEvalContext context = TypeEvalContext.codeCompletion(project, originalElement.getContainingFile());
    PythonFileFinder finder = new PythonFileFinder(root, context);
    VfsUtilCore.processFilesRecursively(root, finder);
    Set<String> paths = finder.getPaths();
    String[] scripts = new String[paths.size()];
    paths.toArray(scripts);
    // When no facet root exists, an empty array is returned and nothing is offered.
    return scripts;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // The pair keeps its key and the script's folder; only the file name changes.
    final String script = ((YAMLKeyValue)myElement).getValueText();
    // Only the text after the last slash is replaced: "handlers/main.py" renamed to "app.py" gives
    // "handlers/app.py". Without a slash, lastIndexOf returns -1, so the prefix is empty and the
    // whole value is replaced.
    return myElement.replace(YAMLElementGenerator.getInstance(myElement.getProject()).createYamlKeyValue(
      ((YAMLKeyValue)myElement).getKeyText(), script.substring(0, script.lastIndexOf('/') + 1) + newElementName));
  }

  /**
   * Declared as an inner class so it can read myElement, both for the runtime check and as the
   * context for import names.
   */
  private class PythonFileFinder implements Processor<VirtualFile> {
    @NotNull
    private final TypeEvalContext typeContext;
    private Set<String> paths;
    private VirtualFile root;

    private PythonFileFinder(@NotNull VirtualFile finderRoot, @NotNull TypeEvalContext context) {
      paths = new HashSet<String>();
      root = finderRoot;
      typeContext = context;
    }

    public boolean process(VirtualFile file) {
      if(file.isDirectory()) {
        return true;
      }

      if(!pythonExtension.equals(file.getExtension())) {
        return true;
      }

      YAMLFile yamlFile = (YAMLFile) myElement.getContainingFile();

      // In a python27 file that defines a WSGI application, its module.attribute names replace the
      // file path; every other .py file adds its path relative to root.
      if(AppEngineUtil.isPython27Runtime(yamlFile)) {

        PsiFile pyFile = PsiManager.getInstance(myElement.getProject()).findFile(file);

        if (pyFile instanceof PyFile) {
          if(hasWsgiApplication((PyFile)pyFile)) {
            return true;
          }
        }
      }

      String relative = VfsUtilCore.getRelativePath(file, root, '/');
      // getRelativePath gives null for a file outside root, and such a file adds nothing.
      if(relative != null) {
        paths.add(relative);
      }
      return true;
    }

    /**
     * Checks the inferred class of every top-level assigned attribute, and each match adds one
     * name. For example, module main containing app = webapp2.WSGIApplication(...) adds
     * "main.app", and a file with two such attributes adds two entries.
     */
    private boolean hasWsgiApplication(PyFile file) {
      boolean result = false;
      for(PyTargetExpression attribute : file.getTopLevelAttributes()) {
        PyExpression assignedValue = attribute.findAssignedValue();
        if(assignedValue != null) {
          PyType type = typeContext.getType(assignedValue);
          if(type instanceof PyClassType) {
            String qualifiedName = ((PyClassType)type).getClassQName();
            if("google.appengine.ext.webapp.WSGIApplication".equals(qualifiedName) ||
               "webapp2.WSGIApplication".equals(qualifiedName))
            {
              String modulePath = QualifiedNameFinder.findShortestImportableName(myElement, file.getVirtualFile());
              paths.add(modulePath + "." + attribute.getName());
              result = true;
            }
          }
        }
      }
      return result;
    }

    public Set<String> getPaths() {
      return paths;
    }
  }

  @Override
  public TextRange getRangeInElement() {
    // For "script: main.py" the prefix "script: " has length 8, so the range 8..15 covers
    // "main.py".
    int beginIndex = getPathPrefix().length();
    int endIndex = myElement.getText().length();
    return new TextRange(beginIndex, endIndex);
  }

  private String getPathPrefix() {
    String text = myElement.getText();
    int pathStart = text.indexOf(":");
    // With no colon, the prefix is the whole text, and the range is empty at its end.
    if (pathStart == -1) {
      return text;
    }
    int offset = pathStart + 1;
    while(offset < text.length()) {
      char c = text.charAt(offset);
      if (!Character.isWhitespace(c)) {
        break;
      }
      offset++;
    }
    return text.substring(0, offset);
  }
}
