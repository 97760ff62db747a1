/*
 * Reads and rewrites the template folder list of a settings file whose TEMPLATES setting is a list
 * of dictionaries. getFolders evaluates the file's top-level assignments and reads DIRS from the
 * first TEMPLATES entry. setFolder edits the DIRS list literal in the file's syntax tree inside a
 * write command. isInTemplatesDirsList tells whether an element sits inside such a list. All three
 * work on the settings file held by the base class.
 */
package com.jetbrains.django.templateFSLoader;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PsiQuery;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyListLiteralExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.jetbrains.python.psi.impl.blockEvaluator.PyBlockEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class DjangoTemplateFSLoader8 extends PyDjangoTemplateFSLoader {
  private static final String TEMPLATES_SETTING = "TEMPLATES";
  private static final String DIRS_SETTING = "DIRS";

  DjangoTemplateFSLoader8(@NotNull PyFile settingsPy) {
    super(settingsPy);
  }

  @Override
  @NotNull
  public List<String> getFolders() {
    PyBlockEvaluator evaluator = new PyBlockEvaluator();
    evaluator.evaluate(mySettingsPy);
    // Only a value that evaluates to a non-empty list goes on; a missing or empty TEMPLATES gives
    // an empty result.
    List valueAsList = evaluator.getValueAsList("TEMPLATES");

    List folders;
    if (valueAsList != null && !valueAsList.isEmpty()) {
      // Only the first entry is read; if it is not a dictionary, or its DIRS value is not a list,
      // the result is empty.
      Map map = PyUtil.as(valueAsList.get(0), Map.class);
      if (map == null) {
        folders = Collections.emptyList();
        return folders;
      } else {
        folders = PyUtil.as(map.get("DIRS"), List.class);
        if (folders == null) {
          folders = Collections.emptyList();
          return folders;
        } else {
          List<String> dirs = new ArrayList<>();

          // Items the evaluator left null are skipped, and the others are kept as their toString
          // text.
          for (Object o : folders) {
            if (o != null) {
              dirs.add(o.toString());
            }
          }

          return dirs;
        }
      }
    } else {
      folders = Collections.emptyList();
      return folders;
    }
  }

  @Override
  public void setFolder(@NotNull final String folder) {
    // Walks from the TEMPLATES assignment target to the list literal beside it, into each
    // dictionary and its key-value pairs, to the string key DIRS, and on to the list literal next
    // to that key.
    PsiQuery query =
      (new PsiQuery(mySettingsPy)).childrenNamed(PyTargetExpression.class, "TEMPLATES").siblings(PyListLiteralExpression.class)
        .children(PyDictLiteralExpression.class).children(PyKeyValueExpression.class).childrenStringLiterals(PyStringLiteralExpression.class, "DIRS").siblings(PyListLiteralExpression.class);
    // When more than one dictionary has a DIRS list, the last one found is rewritten; if none is
    // found nothing changes.
    final PyListLiteralExpression list = (PyListLiteralExpression)query.getLastElement(PyListLiteralExpression.class);
    if (list != null) {
      Project project = this.mySettingsPy.getProject();
      final PyElementGenerator generator = PyElementGenerator.getInstance(project);
      WriteCommandAction.runWriteCommandAction(project, new Runnable() {
        @Override
        public void run() {
          LanguageLevel languageLevel = LanguageLevel.forElement(DjangoTemplateFSLoader8.this.mySettingsPy);
          // The folder text goes in verbatim as the only item, so it is parsed as Python source at
          // the file's language level, and the whole old list is replaced.
          list.replace(generator.createFromText(languageLevel, PsiElement.class, String.format("[%s]", folder)));
        }
      });
    }

  }

  @Override
  public boolean isInTemplatesDirsList(@NotNull PsiElement element) {
    PyKeyValueExpression keyValue = PsiTreeUtil.getParentOfType(element, PyKeyValueExpression.class);
    if (keyValue == null) {
      return false;
    } else {
      // The element must be inside a pair whose key is a string literal and must not be that key
      // itself; then the key must read DIRS and the element must belong to a list assigned to
      // TEMPLATES.
      StringLiteralExpression key = PyUtil.as(keyValue.getKey(), StringLiteralExpression.class);
      if (key != null && !key.equals(element)) {
        return "DIRS".equals(key.getStringValue()) ? DjangoPsiUtil.isElementOfListAssignedTo(element, "TEMPLATES") : false;
      } else {
        return false;
      }
    }
  }
}
