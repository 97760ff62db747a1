/*
 * Reference from a Django block tag's name to a block of the same name, plus completion of block
 * names. Resolution and completion both walk the template hierarchy from the tag's file, using
 * visitors built on DjangoTemplateHierarchyVisitor. The visitors compare containing files to tell
 * blocks in the tag's own file from blocks found in other files.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateHierarchyVisitor;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.ref.BaseReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoBlockReference extends BaseReference {

  private final DjangoBlockTag blockTag;

  public DjangoBlockReference(DjangoBlockTag element) {
    super(element);
    this.blockTag = element;
  }

  @Override
  public TextRange getRangeInElement() {
    // The range covers only the BLOCK_NAME child, measured from the tag's start. A tag without a
    // name child yields an empty range.
    final ASTNode nameNode = blockTag.getNode().findChildByType(DjangoTemplateElementTypes.BLOCK_NAME);
    if (nameNode != null) {
      final int pos = nameNode.getPsi().getStartOffsetInParent();
      return TextRange.create(pos, pos + nameNode.getTextLength());
    }
    else {
      return TextRange.EMPTY_RANGE;
    }
  }

  /**
   * Records a same-named block from the tag's own file only until another same-named block is
   * seen. Once the match lies in another file it is no longer replaced, and done() reports true.
   * If no other file has the name, the last same-named block in the own file is kept, which can be
   * the tag itself.
   */
  private class BlockResolveVisitor extends DjangoTemplateHierarchyVisitor {
    private DjangoBlockTag match = null;

    @Override
    public void visitBlockTag(DjangoBlockTag block) {
      super.visitBlockTag(block);
      // Comparing.equal treats two null names as equal, so unnamed blocks match each other.
      if (Comparing.equal(block.getBlockName(), blockTag.getBlockName())) {
        if (match == null || (match.getContainingFile().equals(blockTag.getContainingFile()))) {
          match = block;
        }
      }
    }

    @Override
    protected boolean done() {
      return match != null && match.getContainingFile() != blockTag.getContainingFile();
    }
  }

  @Override
  public PsiElement resolve() {
    final BlockResolveVisitor visitor = new BlockResolveVisitor();
    blockTag.getContainingFile().accept(visitor);
    // Null when no block with an equal name was visited.
    return visitor.match;
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    // Passes the tag itself so that its own name is not counted among the current file's names.
    final List<LookupElement> results = getBlockCompletionVariants(blockTag.getContainingFile(), blockTag);
    return results.toArray();
  }

  /**
   * Offers the names of blocks defined in other files of the hierarchy that the given file does
   * not already define elsewhere. Example: other files define header and footer, and this file
   * defines header in a block other than alreadyAddedBlock, so only footer is offered. Result
   * order follows HashSet iteration.
   */
  public static List<LookupElement> getBlockCompletionVariants(PsiFile psiFile, @Nullable DjangoBlockTag alreadyAddedBlock) {
    BlockCompletionVisitor visitor = new BlockCompletionVisitor(psiFile, alreadyAddedBlock);
    psiFile.accept(visitor);
    return visitor.getResults();
  }

  private static class BlockCompletionVisitor extends DjangoTemplateHierarchyVisitor {

    private final PsiFile file;

    @Nullable
    private final DjangoBlockTag currentTag;

    private final Set<String> otherFileBlockNames = new HashSet<String>();
    private final Set<String> currentFileBlockNames = new HashSet<String>();

    private BlockCompletionVisitor(PsiFile file, @Nullable DjangoBlockTag currentTag) {
      this.file = file;
      this.currentTag = currentTag;
    }

    @Override
    public void visitBlockTag(DjangoBlockTag o) {
      super.visitBlockTag(o);
      final String name = o.getBlockName();
      // Unnamed blocks add nothing to either set.
      if (name != null) {
        if (o.getContainingFile() != file) {
          otherFileBlockNames.add(name);
        }
        else if (o != currentTag) {
          currentFileBlockNames.add(name);
        }
      }
    }

    public List<LookupElement> getResults() {
      // Removes names from otherFileBlockNames in place, so the set is altered by this call.
      for (String name : currentFileBlockNames) {
        otherFileBlockNames.remove(name);
      }
      List<LookupElement> results = new ArrayList<LookupElement>();
      for (String name : otherFileBlockNames) {
        results.add(LookupElementBuilder.create(name));
      }
      return results;
    }
  }
}
