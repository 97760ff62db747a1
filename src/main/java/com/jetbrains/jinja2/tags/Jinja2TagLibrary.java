/*
 * Describes Jinja2 syntax to the shared template-language support: which tags exist, which open
 * blocks, which may appear inside if and for, and the name and attributes of the loop variable.
 * Filters and tests are read from the Python sources of the jinja2.filters and jinja2.tests
 * modules by taking the dict literal assigned to FILTERS or TESTS and keeping the entries whose
 * value resolves to a function. Custom tags are not supported, since tag collection and lookup
 * return nothing.
 */
package com.jetbrains.jinja2.tags;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ArrayUtil;
import com.jetbrains.django.model.TemplateLanguageTagLibrary;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class Jinja2TagLibrary implements TemplateLanguageTagLibrary {
  private final Set<String> coreTags = ImmutableSet.of("for", "block", "filter",
                            "with", "blocktrans", "cache", "macro", "if", "call", "filter", "set", "include", "extends", "import",
                            "from", "with", "autoescape", "trans", "do", "break", "continue");
  /**
   * Tags that need a matching end tag; set, include, extends, import, from, autoescape, do, break
   * and continue are core tags but stand alone.
   */
  private final Set<String> blockTags = ImmutableSet.of("for", "block", "filter",
      "with", "blocktrans", "cache", "macro", "if", "call", "filter", "trans");

  /**
   * This array and the inner-tag arrays are returned directly, so callers share them and must not
   * modify them.
   */
  private static final String[] forLoopAttributes = {"index", "index0", "revindex", "revindex0", "first", "last", "length", "cycle"};
  private static String[] ifInnerTags = {"elif", "else"};
  private static String[] forInnerTags = {"else"};

  @Override
  public Collection<String> getCoreTags() {
    return coreTags;
  }

  @Override
  public boolean isBlockTag(String name) {
    return blockTags.contains(name);
  }

  @Override
  public String[] getInnerTags(String name) {
    // tags that may appear inside the given block tag
    if (name.equals("if")) return ifInnerTags;
    if (name.equals("for")) return forInnerTags;
    // Tags other than if and for, unknown names included, have no inner tags.
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @Override
  public String getForLoopIterator() {
    return "loop";
  }

  @Override
  public String[] getForLoopAttributes() {
    return forLoopAttributes;
  }

  @Override
  public Collection<Pair<String, PyFunction>> collectLoadedFilters(PsiFile file) {
    return loadDictFunctions(file, QualifiedName.fromComponents("jinja2", "filters"), "FILTERS");
  }

  @Nullable
  @Override
  public PsiElement resolveFilter(PsiFile file, String name) {
    // Filters are collected again on every call; when a name occurs more than once, the first pair
    // in dict order wins.
    return resolveInList(name, collectLoadedFilters(file));
  }

  @Override
  public Collection<String> collectLoadedTags(PsiFile file) {
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public PsiElement resolveTag(PsiFile file, String name) {
    return null;
  }

  @Nullable
  public static PsiElement resolveInList(final String name, final Collection<Pair<String, PyFunction>> filters) {
    for (Pair<String, PyFunction> pair : filters) {
      if (pair.getFirst().equals(name)) {
        return pair.getSecond();
      }
    }
    return null;
  }

  public static Collection<Pair<String, PyFunction>> loadTests(PsiFile file) {
    return loadDictFunctions(file, QualifiedName.fromComponents("jinja2", "tests"), "TESTS");
  }

  private static Collection<Pair<String, PyFunction>> loadDictFunctions(PsiFile file, QualifiedName name, String dictName) {
    // If the module is not found in the file's roots, is not a Python file, lacks the top-level
    // name, or that name holds anything but a dict literal, the result is an empty list.
    final PsiElement element = ResolveImportUtil.resolveModuleInRoots(name, file);
    if (element instanceof PyFile) {
      final PyFile module = (PyFile)element;
      final PyTargetExpression filters = module.findTopLevelAttribute(dictName);
      if (filters != null) {
        final PyExpression value = filters.findAssignedValue();
        if (value instanceof PyDictLiteralExpression) {
          return toFunctionPairs((PyDictLiteralExpression)value);
        }
      }
    }
    return Collections.emptyList();
  }

  private static Collection<Pair<String, PyFunction>> toFunctionPairs(PyDictLiteralExpression expression) {
    final List<Pair<String, PyFunction>> pairs = new ArrayList<Pair<String, PyFunction>>();
    // Example: FILTERS = {'upper': do_upper, 'x': 1} gives one pair ('upper', do_upper) when
    // do_upper resolves to a def; 'x' is dropped because its value does not resolve to a function,
    // and keys without a string value are dropped too.
    for (PyKeyValueExpression expr: expression.getElements()) {
      final String name = PyPsiUtils.strValue(expr.getKey());
      final PyExpression value = expr.getValue();
      if (value != null) {
        final PsiReference reference = value.getReference();
        if (reference != null) {
          final PsiElement result = reference.resolve();
          if (name != null && result instanceof PyFunction) {
            pairs.add(Pair.create(name, (PyFunction)result));
          }
        }
      }
    }
    return pairs;
  }
}
