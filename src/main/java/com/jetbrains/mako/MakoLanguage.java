/*
 * Defines the one Mako language object, a Python template language that also names its file type
 * and the Mako annotator classes to run. The constructor fills the annotator set once, and
 * getAnnotators hands out that same live set. isFileLeadsToLanguageSelection flags text that
 * contains the Mako opening delimiter.
 */
package com.jetbrains.mako;

import com.jetbrains.mako.validation.MakoAnnotator;
import com.jetbrains.mako.validation.MakoCallArgumentsAnnotator;
import com.jetbrains.mako.validation.MakoCodeBlockAnnotator;
import com.jetbrains.mako.validation.MakoCommentAnnotator;
import com.jetbrains.mako.validation.MakoHighlightingAnnotator;
import com.jetbrains.mako.validation.MakoUnresolvedTemplateAnnotator;
import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

public final class MakoLanguage extends PythonTemplateLanguage {
  public static final MakoLanguage INSTANCE = new MakoLanguage();

  private final Set<Class<? extends MakoAnnotator>> annotators;

  private MakoLanguage() {
    super("Mako");

    // A CopyOnWriteArraySet lets callers iterate the returned set while others add to it, with no
    // concurrent modification error. Adding a class twice keeps one entry.
    this.annotators = new CopyOnWriteArraySet<Class<? extends MakoAnnotator>>();
    annotators.add(MakoCommentAnnotator.class);
    annotators.add(MakoCodeBlockAnnotator.class);
    annotators.add(MakoHighlightingAnnotator.class);
    annotators.add(MakoUnresolvedTemplateAnnotator.class);
    annotators.add(MakoCallArgumentsAnnotator.class);
  }

  @NotNull
  public String getTemplateLanguageName() {
    return "Mako";
  }

  public boolean isFileLeadsToLanguageSelection(@NotNull String str) {
    // For example, "<p>${x}</p>" gives false, because only "<%" counts.
    return str.contains("<%");
  }

  @NotNull
  public String getDisplayName() {
    return "Mako template file";
  }

  public MakoFileType getAssociatedFileType() {
    return MakoFileType.INSTANCE;
  }

  public Set<Class<? extends MakoAnnotator>> getAnnotators() {
    return annotators;
  }

}
