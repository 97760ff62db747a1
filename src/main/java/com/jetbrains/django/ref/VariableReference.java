/*
 * Resolves a template variable name to the tag or expression that declares it, falling back to
 * context variables offered by TemplateContextProvider extensions. processDeclarations feeds each
 * visible declaration to a VariableDeclarationProcessor. There are three processors: one stops at
 * the first name match for resolve, one keeps the last match and its type for resolveType, and one
 * gathers every name for completion. With a parent reference, declarations come from the tags
 * inside the parent's resolved element instead of from the tags around this element.
 */
package com.jetbrains.django.ref;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.PyTypeComputable;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoAsExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.model.PyTypedLookupElement;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.model.viewManagemenet.defaultViews.DefaultViewManager;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.templateLanguages.TemplateContextProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariableReference extends BaseReference implements TypedReference {
  /**
   * Null for a plain variable; when set, processDeclarations searches only inside what this parent
   * resolves to.
   */
  private final PsiReference parentReference;

  public VariableReference(@NotNull PsiElement target) {
    super(target);
    parentReference = null;
  }

  public VariableReference(PsiElement target, PsiReference parentReference) {
    super(target);
    this.parentReference = parentReference;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    // ResolveProcessor stops the walk at its first match, so the first declaration visited wins
    // over later ones.
    ResolveProcessor processor = new ResolveProcessor(myElement.getText());
    processDeclarations(processor);
    if (processor.getResult() != null) {
      return processor.getResult();
    }
    return getLookupObject();
  }



  /**
   * Files never match; otherwise a match is the resolved element itself or, for a named
   * expression, a direct child of it.
   */
  public boolean isReferenceTo(PsiElement element) {
    if (element instanceof PsiFile)
      return false;
    PsiElement elem = resolve();
    if (elem == element)
      return true;
    else if (elem != null && element instanceof DjangoNamedExpressionImpl) {
      for (PsiElement expr : elem.getChildren()) {
        if (expr == element)
          return true;
      }
    }
    
     return false;
  }

  @Nullable
  private PsiElement getLookupObject() {
    // Returns the lookup element's object only when it is a PsiElement, else null.
    final LookupElement lookupElement = findTemplateLookupElement();
    if (lookupElement == null)
      return null;
    return PyUtil.as(lookupElement.getObject(), PsiElement.class);
  }

  @Nullable
  private LookupElement findTemplateLookupElement() {
    final PsiFile file = DjangoPsiUtil.getFile(myElement);
    final TemplateContextProvider[] extensions = Extensions.getExtensions(TemplateContextProvider.EP_NAME);
    for (TemplateContextProvider extension : extensions) {
      final Collection<LookupElement> templateContext = extension.getTemplateContext(file);
      if (templateContext == null)
        continue;
      for (LookupElement lookupElement : templateContext) {
        // Matches by exact text, so a lookup string that differs only in case is not a match.
        if (myElement.getText().equals(lookupElement.getLookupString())) {
          return lookupElement;
        }
      }
      // The first provider that returns a non-null context shadows the remaining ones.
      break;
    }
    return null;
  }

  @Nullable
  @Override
  public PyType resolveType(@NotNull TypeEvalContext context) {
    // Order of precedence: a typed context element, then the declarations, then the value
    // expression behind the untyped context object.
    final PyTypedLookupElement lookupElement = PyUtil.as(findTemplateLookupElement(), PyTypedLookupElement.class);
    if (lookupElement != null)
      return lookupElement.getType();
    
     // ResolveTypeProcessor never stops the walk, so if x is declared twice the last one visited
     // gives the type, unlike resolve, which takes the first.
     ResolveTypeProcessor processor = new ResolveTypeProcessor(myElement.getText());
    processDeclarations(processor);
    if (processor.getResult() != null) {
      return processor.getResult().getSecond();
    }

    final PsiElement lookupObject = getLookupObject();
    final PyExpression expression = DefaultViewManager.getValueExpressionByDeclaringElement(lookupObject);
    return expression != null ? context.getType(expression) : null;
  }

  @Nullable
  public PyExpression resolveTypeValueExpression() {
     PsiElement lookupObject = getLookupObject();
     return DefaultViewManager.getValueExpressionByDeclaringElement(lookupObject);
   }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Replaces the whole element with a newly generated variable reference carrying the new name.
    return myElement.replace(DjangoTemplateElementGenerator.getInstance(myElement.getProject()).createVariableReference(newElementName));
  }

  /**
   * Walks back from the nearest enclosing tag through its previous siblings. The walk stops once
   * processTagIfNotClosed returns false, and the callback returns false only when the processor
   * asks to stop.
   */
  private void processDeclarations(VariableDeclarationProcessor processor) {
    if (parentReference != null) {
      processResolvedDeclarations(processor);
      return;
    }
    DjangoTagElementImpl parentTag = PsiTreeUtil.getParentOfType(myElement, DjangoTagElementImpl.class);
    // The declaring tag that contains this reference is skipped below, so a tag does not offer its
    // own declarations to itself.
    final VariableDeclaringTag parentDeclaringTag = PsiTreeUtil.getParentOfType(myElement, VariableDeclaringTag.class);
    // Created once and passed to every processTagIfNotClosed call, so whatever the tag library
    // keeps there carries over from one sibling to the next.
    Stack<DjangoTagName> opData = new Stack<DjangoTagName>();
    TagLibrary tagLibrary = TagLibrary.getInstance(myElement.getProject());
    PsiElement tag = parentTag;
    while(tag != null) {
      if (!tagLibrary.processTagIfNotClosed(tag, opData, new TagLibrary.OpenTagProcessor() {
        @Override
        public boolean process(@NotNull DjangoTagName tag, boolean closed) {
          DjangoTagElementImpl tagElement = PsiTreeUtil.getParentOfType(tag, DjangoTagElementImpl.class);
          if (tagElement != null) {
            VariableDeclaringTag declaringTag = PsiTreeUtil.findChildOfType(tagElement, VariableDeclaringTag.class);
            if (declaringTag != null && declaringTag != parentDeclaringTag) {
              final DjangoTagName id = PsiTreeUtil.getChildOfType(declaringTag, DjangoTagName.class);
              // Declarations run only when the visited tag name is the declaring tag's own direct
              // name child.
              if (tag == id) {
                if (!declaringTag.processVariableDeclarations(processor, closed)) {
                  return false;
                }
              }
            } else {
              // This branch is also taken when the only declaring tag found is the one containing
              // this reference. Any "as" target is then still offered as a declaration.
              final DjangoAsExpressionImpl asExpression = PsiTreeUtil.findChildOfType(tagElement, DjangoAsExpressionImpl.class);
              if (asExpression != null) {
                final PsiElement pyId = asExpression.getId();
                if (pyId != null) {
                  // The type computable returns null, so a variable bound by "as" resolves but has
                  // no type.
                  if (!processor.processVariableDeclaration(pyId.getText(), pyId, new PyTypeComputable()  {
                    @Nullable
                    @Override
                    public PyType computeVariableType() {
                      return null;
                    }
                  })) {
                    return false;
                  }
                }
              }
            }
          }
          return true;
        }
      }))
        break;
      tag = tag.getPrevSibling();
    }
  }

  /**
   * Resolves the parent, then offers declarations from every declaring tag in its subtree, passing
   * closed as false. The tag that contains the parent reference is skipped, and the loop stops
   * when the processor asks it to.
   */
  private void processResolvedDeclarations(VariableDeclarationProcessor processor) {
    final PsiElement element = parentReference.resolve();
    if (element != null) {
      final VariableDeclaringTag parentDeclaringTag = PsiTreeUtil.getParentOfType(parentReference.getElement(), VariableDeclaringTag.class);

      final Collection<VariableDeclaringTag> declaringTags = PsiTreeUtil.collectElementsOfType(element, VariableDeclaringTag.class);
      for (VariableDeclaringTag tag : declaringTags) {
        if (parentDeclaringTag != tag) {
          if (!tag.processVariableDeclarations(processor, false))
            break;
        }
      }
    }
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // Keyed by lookup string, with the first source to add a name keeping it. Priority runs from
    // declared variables, to STATIC_URL and MEDIA_URL, to the view context; a declared variable
    // named STATIC_URL keeps its icon entry.
    final Map<String, LookupElement> lookupElements = new HashMap<String, LookupElement>();
    CompletionProcessor processor = new CompletionProcessor();
    processDeclarations(processor);
    addLookupElements(lookupElements, processor.getResult());
    addLookupElements(lookupElements, Arrays.asList(
      LookupElementBuilder.create("STATIC_URL"),
      LookupElementBuilder.create("MEDIA_URL"))
    );
    final Collection<LookupElement> viewContext = TemplateParametersEvaluator.getTemplateContext(DjangoPsiUtil.getFile(myElement));
    addLookupElements(lookupElements, viewContext);
    return lookupElements.values().toArray();
  }

  private static void addLookupElements(Map<String, LookupElement> set, Collection<LookupElement> elements) {
    for (LookupElement le : elements) {
      // The first element added for a name is kept, and later duplicates are ignored.
      if (!set.containsKey(le.getLookupString()))
        set.put(le.getLookupString(), le);
    }
  }

  /**
   * Records the declaring element of the first matching name and returns false to end the walk
   * there.
   */
  private static class ResolveProcessor implements VariableDeclarationProcessor {
    private final String targetName;
    private PsiElement result;

    private ResolveProcessor(String targetName) {
      this.targetName = targetName;
    }

    public boolean processVariableDeclaration(String varName, PsiElement result, PyTypeComputable type) {
      if (varName.equals(targetName)) {
        this.result = result;
        return false;
      }

      return true;
    }

    public String getTargetName() {
      return targetName;
    }

    public PsiElement getResult() {
      return result;
    }
  }

  /**
   * Accepts every declaration and never stops the walk, collecting one lookup element per call
   * with the declaring element's icon.
   */
  public static class CompletionProcessor implements VariableDeclarationProcessor {
    private final Set<LookupElement> lookupElements = ContainerUtil.newHashSet();

    public boolean processVariableDeclaration(String varName, PsiElement result, PyTypeComputable type) {
      lookupElements.add(LookupElementBuilder.create(varName).withIcon(result.getIcon(0)));
      return true;
    }

    public String getTargetName() {
      return null;
    }

    public Set<LookupElement> getResult() {
      return lookupElements;
    }
  }

  /**
   * Never stops the walk. Each match overwrites the previous result, and the type is computed for
   * every match visited.
   */
  public static class ResolveTypeProcessor implements VariableDeclarationProcessor {
    private Pair<String, PyType> result;
    private final String targetName;

    public ResolveTypeProcessor(String targetName) {
      this.targetName = targetName;  
    }

    public boolean processVariableDeclaration(String varName, PsiElement result, PyTypeComputable type) {
      if (targetName.equals(varName)) {
        this.result = Pair.create(varName, type.computeVariableType());  
      }
      return true;
    }

    public String getTargetName() {
      return targetName;
    }

    public Pair<String, PyType> getResult() {
      return result;
    }
  }

}
