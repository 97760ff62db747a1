/*
 * Gives a Jinja2 template file a Python-style type whose members are the macros it defines, so an
 * imported template's macros can be resolved and completed. resolveMember and
 * getCompletionVariants both walk the file's Jinja2 tree through processMacros, which hands each
 * macro tag to a callback. Nothing is cached, so every call walks the tree again.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.jetbrains.jinja2.Jinja2Language;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Jinja2TemplateType  implements PyType {
  private final PsiFile file;

  public Jinja2TemplateType(PsiFile file) {
    this.file = file;
  }

  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull final String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext) {
    // Every macro with exactly this name is returned, each at normal rating; no match gives an
    // empty list.
    final List<RatedResolveResult> result = new ArrayList<RatedResolveResult>();
    processMacros(new Processor<Jinja2MacroTag>() {
      @Override
      public boolean process(Jinja2MacroTag macroTag) {
        if (name.equals(macroTag.getName())) {
          result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, macroTag));
        }
        return true;
      }
    });
    return result;
  }

  private void processMacros(final Processor<Jinja2MacroTag> processor) {
    // The Jinja2 tree is taken from the file's view provider, so a file whose main language
    // differs still yields its Jinja2 part; without one there are no members.
    final PsiFile psi = file.getViewProvider().getPsi(Jinja2Language.INSTANCE);
    if (psi == null) {
      return;
    }

    psi.acceptChildren(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // A macro tag is not descended into, so macros nested inside another macro are not
        // reported; the processor's boolean result is ignored, so the walk cannot stop early.
        if (element instanceof Jinja2MacroTag) {
          processor.process((Jinja2MacroTag)element);
        }
        else {
          super.visitElement(element);
        }
      }
    });
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    final List<LookupElement> result = new ArrayList<LookupElement>();
    processMacros(new Processor<Jinja2MacroTag>() {
      @Override
      public boolean process(Jinja2MacroTag macroTag) {
        String name = macroTag.getName();
        // Macros without a name are left out of completion.
        if (name != null)
          result.add(LookupElementBuilder.create(macroTag, name).withIcon(PlatformIcons.METHOD_ICON));
        return true;
      }
    });
    return result.toArray(new Object[result.size()]);
  }

  @Override
  public String getName() {
    // For example, a file named forms.html gives "Jinja2TemplateType(forms.html)".
    return "Jinja2TemplateType(" + file.getName() + ")";
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String source) {
  }
}
