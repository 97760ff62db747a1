// Stand-in for the host's class: injects languages into host elements through the registered language
// injectors (each place becomes a file of its own) and links injected files to their hosts.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class InjectedLanguageManager {
  private static final InjectedLanguageManager ourInstance = new InjectedLanguageManager();
  private static final Key<PsiLanguageInjectionHost> HOST = Key.create("injection host");
  private static final Key<List<Pair<PsiElement, TextRange>>> INJECTED = Key.create("injected files");

  public static InjectedLanguageManager getInstance(Project project) {
    return ourInstance;
  }

  /** The element holding the injected text the element is in; null outside injected text. */
  @Nullable
  public PsiLanguageInjectionHost getInjectionHost(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file == null ? null : file.getUserData(HOST);
  }

  /** The file outside all injections. */
  public PsiFile getTopLevelFile(@NotNull PsiElement element) {
    PsiLanguageInjectionHost host = getInjectionHost(element);
    return host == null ? element.getContainingFile() : getTopLevelFile(host);
  }

  /**
   * The files injected into the host, each with its range in the host (prefix and suffix not counted); made
   * once per host (a language that no parser definition parses gives none). Null when nothing is injected.
   */
  @Nullable
  public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(@NotNull final PsiElement host) {
    if (!(host instanceof PsiLanguageInjectionHost)) return null;
    List<Pair<PsiElement, TextRange>> files = host.getUserData(INJECTED);
    if (files == null) {
      final List<Pair<PsiElement, TextRange>> made = new ArrayList<Pair<PsiElement, TextRange>>();
      for (Object injector : Launcher.extensions("com.intellij.languageInjector")) {
        ((LanguageInjector)injector).getLanguagesToInject((PsiLanguageInjectionHost)host, (language, range, prefix, suffix) -> {
          String text = (prefix == null ? "" : prefix) + range.substring(host.getText()) + (suffix == null ? "" : suffix);
          PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("injected", language, text);
          if (file == null) return;
          file.putUserData(HOST, (PsiLanguageInjectionHost)host);
          made.add(Pair.create((PsiElement)file, range));
        });
      }
      files = made;
      host.putUserData(INJECTED, files);
    }
    return files.isEmpty() ? null : files;
  }
}
