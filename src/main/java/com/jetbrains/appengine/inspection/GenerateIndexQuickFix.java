/*
 * Quick fix built from a module and the QueryIndex an inspection found missing. applyFix runs
 * inside a write action: it gets index.yaml from AppEngineUtil.getIndex with creation allowed,
 * makes sure an "indexes:" key is present, then appends the text from
 * GqlQueryIndexManager.getDefinition.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.index.GqlQueryIndexManager;
import com.jetbrains.appengine.index.QueryIndex;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLFile;

/**
 * Appends the index a query needs to the module's index.yaml, creating the file and its
 * "indexes:" key when missing.
 */
public class GenerateIndexQuickFix implements LocalQuickFix {
  private static final Logger logger = Logger.getInstance("#com.jetbrains.appengine.inspection.GenerateIndexQuickFix");
  private final Module module;
  private final QueryIndex index;

  public GenerateIndexQuickFix(Module module, QueryIndex index) {
    this.module = module;
    this.index = index;
  }

  @NotNull
  @Override
  public String getName() {
    return AppEngineBundle.message("generate-index-quick-fix-name");
  }

  @NotNull
  @Override
  public String getFamilyName() {
    // Using the name as the family name groups all these fixes under one entry.
    return getName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // A write action is needed because the file may be created and is saved through the VFS.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        final YAMLFile indexYaml = AppEngineUtil.getIndex(module, true);
        // If the file could not be found or created, the fix does nothing.
        if (indexYaml == null) return;
        final VirtualFile file = indexYaml.getVirtualFile();
        try {
          String text = VfsUtil.loadText(file);
          // The key counts only at the very start of the file or at the start of a line. For
          // example "x: 1" without a trailing newline becomes "x: 1\nindexes:\n", and empty text
          // becomes "indexes:\n".
          if (!text.startsWith("indexes:") && !text.contains("\nindexes:")) {
            text += (text.isEmpty() || text.endsWith("\n") ? "" : "\n") + "indexes:\n";
          }
          // The definition goes at the end of the file, after any existing text.
          VfsUtil.saveText(file, text + GqlQueryIndexManager.getDefinition(index));
        }
        catch (IOException e) {
          // A read or write failure is logged and not retried.
          logger.error("Failed to write index.yaml", e);
        }
      }
    });
  }
}
