// Stand-in for the host's class: an attribute value node of an XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.SyntheticFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.util.ArrayUtil;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class XmlAttributeValueImpl extends CompositePsiElement implements XmlAttributeValue {
  public XmlAttributeValueImpl() {
    super(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  /** The text without its quotes. */
  @NotNull
  @Override
  public String getValue() {
    String text = getText();
    return text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') ? text.substring(1, text.length() - 1) : text;
  }

  /** The references of the registered contributors, and those of a path from the server's root in an HTML href or src. */
  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return ArrayUtil.mergeArrays(ReferenceProvidersRegistry.getReferencesFromProviders(this), serverPathReferences());
  }

  /**
   * A path from "/": a reference per segment, the first among the roots that the registered file-reference helpers
   * which handle the file give for its module (by their names), the others in what the one before resolves to.
   */
  private PsiReference[] serverPathReferences() {
    Module module = ModuleUtil.findModuleForPsiElement(this);
    VirtualFile file = getContainingFile().getOriginalFile().getVirtualFile();
    String value = getValue();
    if (module == null || file == null || !value.startsWith("/") || !getContainingFile().getLanguage().isKindOf(HTMLLanguage.INSTANCE)
        || !(getParent() instanceof XmlAttribute) || !Arrays.asList("href", "src").contains(((XmlAttribute)getParent()).getName())) {
      return PsiReference.EMPTY_ARRAY;
    }
    List<PsiFileSystemItem> roots = new ArrayList<PsiFileSystemItem>();
    for (Object helper : Launcher.extensions("com.intellij.psi.fileReferenceHelper")) {
      if (((FileReferenceHelper)helper).isMine(getProject(), file)) roots.addAll(((FileReferenceHelper)helper).getRoots(module));
    }
    PsiFileSystemItem serverRoot = new SyntheticFileSystemItem(getProject()) {
      @NotNull
      @Override
      public String getName() {
        return "/";
      }

      @Override
      public PsiFileSystemItem getParent() {
        return null;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public boolean isDirectory() {
        return true;
      }

      @Override
      public boolean processChildren(@NotNull PsiElementProcessor<PsiFileSystemItem> processor) {
        return roots.stream().allMatch(processor::execute);
      }
    };
    return new FileReferenceSet(value.substring(1), this, getText().indexOf(value) + 1, null, true) {
      @NotNull
      @Override
      public Collection<PsiFileSystemItem> computeDefaultContexts() {
        return List.of(serverRoot);
      }
    }.getAllReferences();
  }
}
