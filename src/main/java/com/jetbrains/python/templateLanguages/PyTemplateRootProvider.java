/*
 * Adds a Template root type to the Python content-roots editor: it loads the module's template
 * folders into file pointers grouped by content entry, exposes them as folders the editor can
 * show, and writes them back to the module's templates service. reset must run first, since it
 * fills rootPointers and registers a validator plus a language-change listener; createFolders,
 * isModified, apply and the validator all read that same map. disposeUIResources removes the
 * listener that reset added.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.facet.impl.ui.FacetErrorPanel;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ContentFolder;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.impl.ContentEntryImpl;
import com.intellij.openapi.roots.impl.ContentFolderBaseImpl;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.ui.JBColor;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.module.PyRootTypeProvider;

import icons.PythonIcons;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTemplateRootProvider extends PyRootTypeProvider {

  /**
   * Template folders grouped by the content entry that contains them, rebuilt on each reset;
   * getRoots returns this map itself, so changes made through it are what isModified sees and
   * apply saves.
   */
  private final MultiMap<ContentEntry, VirtualFilePointer> rootPointers = new MultiMap<ContentEntry, VirtualFilePointer>();

  /**
   * Kept so the same listener object can later be removed from the service; null before reset and
   * after disposeUIResources.
   */
  @Nullable private Runnable languageListener;

  /**
   * Marker type: isMine recognises template folders by this class alone.
   */
  private static class TemplateRootFolder extends ContentFolderBaseImpl {
    protected TemplateRootFolder(@NotNull final VirtualFilePointer filePointer, @NotNull final ContentEntryImpl contentEntry) {
      super(filePointer, contentEntry);
    }
  }

  public Icon getIcon() {
    return PythonIcons.Python.TemplateRoot;
  }

  public String getName() {
    return "Template";
  }

  public Color getColor() {
    return JBColor.MAGENTA;
  }

  public ContentEntryEditingAction createRootEntryEditingAction(JTree tree,
                                                                Disposable disposable,
                                                                PyContentEntriesEditor myEditor,
                                                                ModifiableRootModel modifiableRootModel) {
    return new RootEntryEditingAction(tree, disposable, myEditor, modifiableRootModel);
  }

  public ContentFolder[] createFolders(ContentEntry contentEntry) {
    // The capacity comes from the whole map rather than this entry, which only affects the list's
    // initial size; only pointers under the given entry are added.
    final List<ContentFolder> folders = new ArrayList<ContentFolder>(rootPointers.size());
    for (VirtualFilePointer filePointer : rootPointers.get(contentEntry)) {
      folders.add(new TemplateRootFolder(filePointer, (ContentEntryImpl)contentEntry));
    }
    return folders.toArray(new ContentFolder[folders.size()]);
  }

  public void reset(@NotNull Disposable disposable, final PyContentEntriesEditor myEditor, @NotNull final Module module) {
    // Clearing first keeps pointers from an earlier reset from being shown or saved again.
    rootPointers.clear();
    final TemplatesService service = TemplatesService.getInstance(module);
    if (service != null) {
      for (VirtualFile templateFolder : service.getTemplateFolders()) {
        // A folder lying outside every content entry of the editor is dropped here, so apply will
        // not save it back.
        final ContentEntry entry = findContentEntry(templateFolder, myEditor);
        if (entry != null) {
          // The pointer is tied to the given disposable, so its lifetime ends with that
          // disposable.
          final VirtualFilePointer pointer =
            VirtualFilePointerManager.getInstance().create(templateFolder, disposable, DUMMY_LISTENER);
          rootPointers.putValue(entry, pointer);
        }
      }
    }
    final FacetErrorPanel panel = myEditor.getWarningPanel();
    panel.getValidatorsManager().registerValidator(new FacetEditorValidator() {
      @NotNull
      public ValidationResult check() {
        // Settings are invalid when template roots exist but the language is the literal string
        // "None"; e.g. two roots with language "None" show the
        // no_selected_template_language_settings message, while zero roots always pass.
        final boolean invalid = "None".equals(TemplatesService.getInstance(module).getTemplateLanguage()) &&
                                !rootPointers.isEmpty();
        return invalid
               ? new ValidationResult(PyTemplatesBundle.message("no_selected_template_language_settings"))
               : ValidationResult.OK;
      }
    });
    // Re-validating whenever the module's template language changes keeps the warning in step with
    // the language while the editor is open.
    this.languageListener = new Runnable() {
      @Override
      public void run() {
        panel.getValidatorsManager().validate();
      }
    };
    TemplatesService.getInstance(module).addLanguageSelectedListener(this.languageListener);
    // Validating once now shows the warning for the state just loaded.
    panel.getValidatorsManager().validate();

  }

  @Override
  public void apply(final Module module) {
    // The service's folder list is replaced wholesale with the folders under every content entry.
    final List<VirtualFile> roots = collectTemplateFolders();
    final TemplatesService service = TemplatesService.getInstance(module);
    if (service != null) {
      service.setTemplateFolders(roots.toArray(new VirtualFile[roots.size()]));
    }
  }

  @Override
  public boolean isModified(final Module module) {
    final TemplatesService service = TemplatesService.getInstance(module);
    if (service != null) {
      final List<VirtualFile> oldRoots = service.getTemplateFolders();
      final List<VirtualFile> newRoots = collectTemplateFolders();
      // Order and grouping are ignored; only the elements are compared, so reordering roots is not
      // a change.
      if (!Comparing.haveEqualElements(oldRoots, newRoots)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isMine(ContentFolder contentFolder) {
    return contentFolder instanceof TemplateRootFolder;
  }

  public MultiMap<ContentEntry, VirtualFilePointer> getRoots() {
    return rootPointers;
  }

  @Nullable
  private static ContentEntry findContentEntry(final VirtualFile templateFolder, final PyContentEntriesEditor myEditor) {
    for (ContentEntry entry : myEditor.getContentEntries()) {
      final VirtualFile file = entry.getFile();
      // The false argument makes the check non-strict, so a template folder that is itself a
      // content root belongs to that entry; the first matching entry wins.
      if (file != null && VfsUtilCore.isAncestor(file, templateFolder, false)) {
        return entry;
      }
    }
    return null;
  }

  private List<VirtualFile> collectTemplateFolders() {
    final List<VirtualFile> roots = new ArrayList<VirtualFile>();
    for (ContentEntry contentEntry : rootPointers.keySet()) {
      Collection<VirtualFilePointer> filePointers = rootPointers.get(contentEntry);
      for (VirtualFilePointer pointer : filePointers) {
        roots.add(pointer.getFile());
      }
    }
    return roots;
  }

  @Nullable
  @Override
  public CustomShortcutSet getShortcut() {
    //add template dir
    return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_T,InputEvent.ALT_MASK));
  }

  /**
   * Without this call the service keeps the listener registered in reset and keeps calling it.
   */
  public void disposeUIResources(@NotNull Module module) {
    if (languageListener != null) {
      TemplatesService.getInstance(module).removeLanguageSelectedListener(languageListener);
      languageListener = null;
    }
  }
}
