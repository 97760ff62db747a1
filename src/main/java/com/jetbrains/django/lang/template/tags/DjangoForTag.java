package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.model.PySyntheticType;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.model.TemplateLanguageTagLibraries;
import com.jetbrains.django.model.TemplateLanguageTagLibrary;
import com.jetbrains.django.ref.TypedReference;
import com.jetbrains.django.ref.VariableReference;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoForTag extends VariableDeclaringTagBase {
  private static final PyCustomMember COUNTER_MEMBER = new PyCustomMember("counter", null);

  public DjangoForTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  public String toString() {
    return "DjangoForTag";
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean forCompletion) {
    // Declarations are made only for completion. Other requests get true with nothing declared.
    if (!forCompletion) return true;
    final ASTNode inElementNode = getNode().findChildByType(DjangoTemplateTokenTypes.IN);
    // Without an "in" keyword the tag declares nothing, including the loop iterator.
    if (inElementNode == null) return true;

    // The iterator name comes from the tag library for the file's language. It is declared before
    // the superclass adds its own declarations.
    declareLoopVariable(processor);

    return super.processVariableDeclarations(processor, true);
  }

  /**
   * Null unless the iterable resolves to a collection with exactly one element type.
   */
  public PyType computeVariableType() {
    return computeElementType(getNode());
  }

  private void declareLoopVariable(VariableDeclarationProcessor processor) {
    processor.processVariableDeclaration(TemplateLanguageTagLibraries.INSTANCE.forLanguage(getContainingFile().getLanguage()).getForLoopIterator(),
                                         this, this);
  }

  @Nullable
  public static ForLoopReference createForLoopReference(@NotNull final DjangoElementImpl element) {
    TemplateLanguageTagLibrary library = TemplateLanguageTagLibraries.INSTANCE.forLanguage(element.getContainingFile().getLanguage());
    // Only an element whose name equals the library's loop iterator name gets a reference. All
    // others get null.
    if (!library.getForLoopIterator().equals(element.getName())) return null;

    final Ref<DjangoForTag> loopTag = new Ref<>();
    // Returning false stops the walk at the first open "for" tag reported.
    TagLibrary.getInstance(element.getProject()).processPrecedingOpenedTags(element, new TagLibrary.OpenTagProcessor() {
      public boolean process(@NotNull final DjangoTagName tag, final boolean isOpenTag) {
        if ("for".equals(tag.getTagName()) && isOpenTag) {
          // Can be null if the tag name is not inside a DjangoForTag. The result is then a null
          // reference.
          loopTag.set(PsiTreeUtil.getParentOfType(tag, DjangoForTag.class));
          return false;
        }
        return true;
      }
    });

    final DjangoForTag forTag = loopTag.get();
    return forTag != null ? new ForLoopReference(forTag, library.getForLoopAttributes()) : null;
  }

  public static class ForLoopReference extends VariableReference implements TypedReference {
    private final DjangoForTag forTag;
    private final String[] attributeNames;

    public ForLoopReference(@NotNull final DjangoForTag forTag, final String[] attributeNames) {
      super(forTag);
      this.forTag = forTag;
      this.attributeNames = attributeNames;
    }

    @Override
    public PsiElement resolve() {
      return forTag;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      // No completion variants are offered through this reference.
      return new Object[0];
    }

    @NotNull
    public PyType resolveType(@NotNull final TypeEvalContext context) {
      // Builds a synthetic "forloop" type anew on each call. It has one member per attribute name
      // from the tag library.
      return new PySyntheticType("forloop", forTag, getLookupObject());
    }

    private PyCustomMember[] getLookupObject() {
      // One member per attribute name, in the same order. For example, three names give three
      // members.
      final PyCustomMember[] result = new PyCustomMember[attributeNames.length];
      int i = 0;
      for (String name : attributeNames) {
        result[i++] = new PyCustomMember(name, null);
      }
      return result;
    }
  }

  @Nullable
  private PyType computeElementType(ASTNode node) {
    final PyType iterableType = resolveIterableType(node);
    // A collection of str yields str. A collection with two element types yields null.
    if (iterableType == null || !(iterableType instanceof PyCollectionType)) return null;
    final List<PyType> types = ((PyCollectionType)iterableType).getElementTypes(TypeEvalContext.deepCodeInsight(getProject()));
    return types.size() == 1 ? types.get(0) : null;
  }

  @Nullable
  private PyType resolveIterableType(ASTNode node) {
    final ASTNode inElementNode = node.findChildByType(DjangoTemplateTokenTypes.IN);
    if (inElementNode == null) return null;

    final PsiElement memberExpressionImpl = inElementNode.getPsi();

    TypedReference ref = null;

    // Takes the first member expression after "in", even if it is not adjacent. Only if there is
    // none does it use the first variable reference. For "for x in a.b", the type comes from b's
    // reference.
    final DjangoMemberExpressionImpl memberExpression = PsiTreeUtil.getNextSiblingOfType(memberExpressionImpl, DjangoMemberExpressionImpl.class);
    if (memberExpression != null) {
      final PsiElement lastChild = memberExpression.getLastChild();
      if (lastChild instanceof DjangoMemberNameImpl) {
        ref = ((DjangoMemberNameImpl)lastChild).getReference_2();
      }
    }
    else {
      final DjangoVariableReferenceImpl nextSiblingOfType = PsiTreeUtil.getNextSiblingOfType(memberExpressionImpl, DjangoVariableReferenceImpl.class);
      if (nextSiblingOfType != null) {
        ref = nextSiblingOfType.getReference_2();
      }
    }
    // Null when no typed reference is found. Otherwise it uses a deep code insight context.
    return ref != null ? ref.resolveType(TypeEvalContext.deepCodeInsight(getProject())) : null;
  }

}
