/*
 * Reports every Django template block tag whose name was already used by an earlier block tag. The
 * visitor keeps a set of names it has seen: the first use of a name is recorded and each later use
 * is flagged.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.HashSet;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DuplicatedBlockNamesInspection extends LocalInspectionTool {
  @Nls
  @NotNull
  @Override
  public String getGroupDisplayName() {
    //noinspection DialogTitleCapitalization
    return DjangoBundle.message("django");
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DjangoBundle.message("INSP.NAME.duplicated.block.names");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "DuplicatedBlockNamesInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // Each call builds a fresh visitor, so the set of seen names starts empty every time.
    return new Visitor(holder);
  }

  private static class Visitor extends DjangoProblemHolderVisitor {
    /**
     * This holds state across visits of the same visitor, and the order of visits decides which
     * occurrence counts as the original.
     */
    private Set<String> seenBlockNames = new HashSet<>();

    public Visitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitBlockTag(DjangoBlockTag blockTag) {
      String name = blockTag.getBlockName();
      // The first block with a name is never flagged. Only its repeats are.
      if (seenBlockNames.contains(name)) {
        registerProblem(blockTag, DjangoBundle.message("INSP.NAME.name.$0.is.duplicated", name));
      } else {
        seenBlockNames.add(name);
      }
    }
  }
}
