/*
 * Resolves which defs a Mako template can call. Local lookups gather the template's own top-level
 * defs and, through its inherit tags, those of its parents, using a visited set so that cycles
 * end. Namespace lookups read each declared namespace's file=... template and module=... Python
 * module. Results are name-keyed maps in insertion order, whose value sets hold every def of that
 * name with the nearest first; the resolve helpers turn them into references for calls like f or
 * ns.f. Nothing is cached, so every call walks the trees again.
 */
package com.jetbrains.mako;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.mako.psi.impl.MakoControlBlock;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.mako.psi.impl.MakoTagBlockImpl;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which defs a template sees: its own top-level defs and those of the templates it inherits
 * ("self" and "local"), and the defs of the namespaces it declares (a template's defs for
 * file=..., a Python module's functions for module=...).
 */
public class MakoUtil {
  /**
   * The implicit namespace names. getFunctionsFromNamespace gives only "self" and "local" a
   * meaning of their own; the others resolve only when a namespace of that name is declared.
   */
  private static final List<String> DEFAULT_NAMESPACES = Arrays.asList("self", "local", "parent", "next", "caller");

  private MakoUtil() {
  }

  @NotNull
  public static Iterable<String> getDefaultNamespaces() {
    return DEFAULT_NAMESPACES;
  }

  /** The defs of the element's template and of the templates it inherits, by name. */
  @NotNull
  public static Map<String, Set<PsiElement>> getAvailableLocalFunctions(@NotNull PsiElement element) {
    Map<String, Set<PsiElement>> result = new LinkedHashMap<String, Set<PsiElement>>();
    // Starts with an empty visited set and inherited on, so the defs of the whole inherit chain
    // land in one map. The element's own file is visited first, so its defs head each set.
    collectTemplateFunctions(element.getContainingFile(), true, result, new HashSet<PsiFile>());
    return result;
  }

  /** The defs of the namespaces the element's template declares, by "namespace:def". */
  @NotNull
  public static Map<String, PsiElement> getAvailableImportedFunctions(@NotNull PsiElement element, boolean inherited) {
    Map<String, PsiElement> result = new LinkedHashMap<String, PsiElement>();
    // Only direct children of the file are scanned, so namespace tags nested inside other blocks
    // are not seen. Nameless namespaces are skipped, since their defs could not be addressed.
    for (MakoNamespace namespace : PsiTreeUtil.getChildrenOfTypeAsList(element.getContainingFile(), MakoNamespace.class)) {
      if (namespace.getName() == null) continue;
      for (Map.Entry<String, PsiElement> function : functionsFromNamespace(namespace, "*", inherited, element.getProject()).entrySet()) {
        // Example: a namespace "h" declaring def render gives the key "h:render". If two
        // namespaces share a name, the later one overwrites the earlier one's entry for the same
        // def name.
        result.put(namespace.getName() + ":" + function.getKey(), function.getValue());
      }
    }
    return result;
  }

  /** What a call tag may call: the local defs by name and the namespaces' defs by "namespace.def". */
  @NotNull
  public static Map<String, Collection<PsiElement>> getAvailableFunctions(@NotNull PsiElement call) {
    // Copies the local map so that imported keys can be added to it; the value sets are shared
    // with that map, which was built fresh for this call.
    Map<String, Collection<PsiElement>> result = new LinkedHashMap<String, Collection<PsiElement>>(getAvailableLocalFunctions(call));
    for (Map.Entry<String, PsiElement> function : getAvailableImportedFunctions(call, true).entrySet()) {
      // "h:render" becomes "h.render", matching call-tag syntax. replace swaps every colon, not
      // only the first.
      addTo(result, function.getKey().replace(':', '.'), function.getValue());
    }
    return result;
  }

  /** The namespace's defs with the name ("*" for all); with inherited, also those of the templates its template inherits. */
  @NotNull
  public static Map<String, PsiElement> functionsFromNamespace(@NotNull MakoNamespace namespace, @NotNull String name, boolean inherited,
                                                               @NotNull Project project) {
    Map<String, Set<PsiElement>> functions = new LinkedHashMap<String, Set<PsiElement>>();
    // A namespace without file=... gives null from resolveTemplate, which collectTemplateFunctions
    // ignores, so a module-only namespace still works. Template defs are added before module
    // functions.
    collectTemplateFunctions(resolveTemplate(namespace.getAttribute("file")), inherited, functions, new HashSet<PsiFile>());
    MakoTagAttribute module = namespace.getAttribute("module");
    if (module != null) {
      // Resolves the dotted module name relative to the namespace's file; any resolved element
      // that is not a Python file is skipped.
      for (PsiElement file : ResolveImportUtil.resolveModule(QualifiedName.fromDottedString(module.getValueText()), namespace.getContainingFile(), false, 0)) {
        if (file instanceof PyFile) {
          for (PyFunction function : ((PyFile)file).getTopLevelFunctions()) addTo(functions, function.getName(), function);
        }
      }
    }
    Map<String, PsiElement> result = new LinkedHashMap<String, PsiElement>();
    for (Map.Entry<String, Set<PsiElement>> function : functions.entrySet()) {
      // Keeps only the first element of each name's set. A template def therefore wins over a
      // module function of the same name, and a nearer def over an inherited one. With a specific
      // name, the map has at most one entry.
      if (name.equals("*") || name.equals(function.getKey())) result.put(function.getKey(), function.getValue().iterator().next());
    }
    return result;
  }

  /** The defs reached through the namespace name: the local ones for "self" and "local", else a declared namespace's. */
  @NotNull
  public static Map<String, Set<PsiElement>> getFunctionsFromNamespace(@NotNull PsiElement element, @NotNull String namespaceName) {
    // "self" and "local" both return the same local set, inherited defs included. Other names,
    // "parent" among them, find defs only through a declared namespace of that name.
    if (namespaceName.equals("self") || namespaceName.equals("local")) return getAvailableLocalFunctions(element);
    Map<String, Set<PsiElement>> result = new LinkedHashMap<String, Set<PsiElement>>();
    for (MakoNamespace namespace : PsiTreeUtil.getChildrenOfTypeAsList(element.getContainingFile(), MakoNamespace.class)) {
      // Several namespaces with the same name are merged, and their defs are collected into shared
      // sets.
      if (!namespaceName.equals(namespace.getName())) continue;
      for (Map.Entry<String, PsiElement> function : functionsFromNamespace(namespace, "*", true, element.getProject()).entrySet()) {
        addTo(result, function.getKey(), function.getValue());
      }
    }
    return result;
  }

  /** The names the control blocks around the expression define (the loop variables of "% for"). */
  @NotNull
  public static List<PyTargetExpression> elementsFromControl(@NotNull PyQualifiedExpression expression) {
    List<PyTargetExpression> result = new ArrayList<PyTargetExpression>();
    // Climbs from the innermost enclosing control block outward, so the loop variables of inner
    // blocks come first in the list.
    for (MakoControlBlock block = PsiTreeUtil.getParentOfType(expression, MakoControlBlock.class); block != null;
         block = PsiTreeUtil.getParentOfType(block, MakoControlBlock.class)) {
      // Scans the block's header children up to its first TEXT child, so names assigned inside the
      // body are not collected.
      for (PsiElement header = block.getFirstChild(); header != null && header.getNode().getElementType() != MakoElementTypes.TEXT;
           header = header.getNextSibling()) {
        if (header instanceof PyTargetExpression) result.add((PyTargetExpression)header);
        // The header itself may be a target, or it may contain several, as in "% for a, b in
        // pairs:", which yields both a and b.
        result.addAll(PsiTreeUtil.findChildrenOfType(header, PyTargetExpression.class));
      }
    }
    return result;
  }

  /** The defs a name (f) or qualified name (namespace.f) calls. */
  @NotNull
  public static List<ResolveResult> resolveFunctionCall(@NotNull PyQualifiedExpression expression) {
    List<ResolveResult> result = new ArrayList<ResolveResult>();
    PyExpression qualifier = expression.getQualifier();
    // For "h.render", the qualifier text "h" picks the namespace, and "self.render" leads back to
    // the local defs. An unqualified name looks only at local defs, never at imported ones.
    Map<String, Set<PsiElement>> functions = qualifier == null ? getAvailableLocalFunctions(expression)
                                                               : getFunctionsFromNamespace(expression, qualifier.getText());
    // An unknown name gives an empty list; a name defined in both a template and its parent gives
    // both.
    Set<PsiElement> called = functions.get(expression.getReferencedName());
    if (called != null) {
      for (PsiElement function : called) result.add(new PsiElementResolveResult(function));
    }
    return result;
  }

  private static void collectTemplateFunctions(@Nullable PsiFile template, boolean inherited, Map<String, Set<PsiElement>> result,
                                               Set<PsiFile> visited) {
    // visited.add returns false for a template seen before. This stops inherit cycles, such as
    // a.mako inheriting b.mako inheriting a.mako, and keeps a shared parent from being added
    // twice.
    if (template == null || !visited.add(template)) return;
    for (MakoFunction function : PsiTreeUtil.getChildrenOfTypeAsList(template, MakoFunction.class)) addTo(result, function.getName(), function);
    if (!inherited) return;
    // Only top-level inherit tags are followed, and each parent is searched with inherited on, so
    // the whole chain is walked.
    for (MakoTagBlockImpl tag : PsiTreeUtil.getChildrenOfTypeAsList(template, MakoTagBlockImpl.class)) {
      if ("inherit".equals(tag.getName())) collectTemplateFunctions(resolveTemplate(tag.getAttribute("file")), true, result, visited);
    }
  }

  /** The file a file=... attribute names; null when it names none. */
  @Nullable
  private static PsiFile resolveTemplate(@Nullable MakoTagAttribute file) {
    PsiReference[] references = file == null ? PsiReference.EMPTY_ARRAY : file.getReferences();
    // Uses the attribute's last reference; no reference, or a target that is not a file, yields
    // null.
    PsiElement target = references.length == 0 ? null : references[references.length - 1].resolve();
    return target instanceof PsiFile ? (PsiFile)target : null;
  }

  @SuppressWarnings("unchecked")
  private static <C extends Collection<PsiElement>> void addTo(Map<String, C> map, String name, PsiElement element) {
    // LinkedHashSet keeps insertion order and ignores an element added twice. The unchecked cast
    // holds because each caller's value type is Set or Collection, and a LinkedHashSet is both.
    map.computeIfAbsent(name, key -> (C)new LinkedHashSet<PsiElement>()).add(element);
  }
}
