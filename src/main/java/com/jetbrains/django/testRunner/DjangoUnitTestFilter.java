/*
 * Reports a file as runnable Django tests only when the module has a Django facet, the file is a
 * Python file, and at least one test case class is found in it.
 */
package com.jetbrains.django.testRunner;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.testing.RunnableUnitTestFilter;

import org.jetbrains.annotations.NotNull;

public class DjangoUnitTestFilter implements RunnableUnitTestFilter {
  @Override
  public boolean isRunnableUnitTest(PsiFile file, @NotNull Module module) {
    return DjangoFacet.getInstance(module) != null &&
           file instanceof PyFile &&
           DjangoTestUtil.getTestCaseClassesFromFile((PyFile)file).size() > 0;
  }
}
