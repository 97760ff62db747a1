/*
 * Completes attribute names inside Mako tags. One BASIC completion provider, registered for
 * TAG_ATTRIBUTE_PATTERN, finds the enclosing tag and collects the attribute names already written.
 * It then proposes the missing names from TAG_TO_ATTRIBUTES, keyed by tag name. For a tag name
 * with no entry in that map, it resolves the enclosing MakoCall reference and offers the parameter
 * names of each resolved Python function instead. Each inserted name goes through
 * AttributeInsertHandler, which appends an empty quoted value and puts the caret inside it.
 */
package com.jetbrains.mako.editor;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.text.CharArrayUtil;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoTag;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MakoTagAttributesContributor extends CompletionContributor {

  /**
   * Matches an attribute-name token, or any element inside an open tag or tag block that is not
   * within an existing attribute.
   */
  public static final ElementPattern<PsiElement> TAG_ATTRIBUTE_PATTERN = StandardPatterns.or(
    PlatformPatterns.psiElement().withElementType(MakoTokenTypes.ATTR_NAME),
    PlatformPatterns.psiElement().
    inside(PlatformPatterns.psiElement().withElementType(TokenSet.create(MakoElementTypes.OPEN_TAG, MakoElementTypes.TAG_BLOCK))).
    andNot(PlatformPatterns.psiElement().inside(PlatformPatterns.psiElement().withElementType(MakoElementTypes.TAG_ATTRIBUTE))));

  /**
   * Maps a tag name to the attributes it accepts; "doc" maps to an empty array, so it offers
   * nothing yet still blocks the function-parameter fallback.
   */
  public static final Map<String, String[]> TAG_TO_ATTRIBUTES = Maps.newHashMap();

  static {
    TAG_TO_ATTRIBUTES.put("page", new String[]{"args", "cached", "cache_type", "cache_key", "cache_timeout", "cache_url", "cache_dir"});
    TAG_TO_ATTRIBUTES.put("include", new String[]{"file", "args"});
    TAG_TO_ATTRIBUTES.put("def", new String[]{"name", "filter", "cached", "cache_type", "cache_key", "cache_timeout", "cache_url", "cache_dir"});
    TAG_TO_ATTRIBUTES.put("block", new String[]{"name", "args", "filter", "cached", "cache_type", "cache_key", "cache_timeout", "cache_url", "cache_dir"});
    TAG_TO_ATTRIBUTES.put("namespace", new String[]{"import", "file", "name", "inheritable", "module"});
    TAG_TO_ATTRIBUTES.put("inherit",new String[]{"file"});
    TAG_TO_ATTRIBUTES.put("call", new String[]{"expr"});
    TAG_TO_ATTRIBUTES.put("doc", new String[]{});
    TAG_TO_ATTRIBUTES.put("text", new String[]{"filter"});
  }

  public MakoTagAttributesContributor() {
    extend(CompletionType.BASIC, TAG_ATTRIBUTE_PATTERN, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        PsiElement element = parameters.getPosition();
        // Takes the nearest MakoTag or MakoTagBlock; only when neither encloses the caret is a
        // MakoFunction treated as a "def" tag.
        NavigatablePsiElement parentTag = PsiTreeUtil.getParentOfType(element, MakoTag.class, MakoTagBlock.class);
        String name = "";
        Set<String> presentAttributes = Sets.newHashSet();
        if (parentTag == null) {
          parentTag = PsiTreeUtil.getParentOfType(element, MakoFunction.class);
          if (parentTag != null) name = "def";
        }
        else {
          name = parentTag.getName();
          // Namespace tags always use the "namespace" key, whatever getName returns.
          if (parentTag instanceof MakoNamespace) name = "namespace";
        }
        // Attributes sit either in an opening-tag child of a block or directly on the tag itself,
        // so both places are searched.
        final MakoTag openTag = PsiTreeUtil.getChildOfType(parentTag, MakoTag.class);
        final List<MakoTagAttribute> tagAttributes = openTag != null?
          PsiTreeUtil.getChildrenOfTypeAsList(openTag, MakoTagAttribute.class) :
          PsiTreeUtil.getChildrenOfTypeAsList(parentTag, MakoTagAttribute.class);
        for (MakoTagAttribute nextAttr : tagAttributes) {
          presentAttributes.add(nextAttr.getName());
        }
        // Example: in an include tag that already has file="x", the present set is {"file"}, so
        // only "args" is offered.
        final String[] attrsForTag = TAG_TO_ATTRIBUTES.get(name);
        if (attrsForTag != null) {
          for (String attr : attrsForTag) {
            if (!presentAttributes.contains(attr)) {
              result.addElement(LookupElementBuilder.create(attr).withInsertHandler(new AttributeInsertHandler()));
            }
          }
          // Returning here keeps tags that have a map entry from also getting function parameters.
          return;
        }
        final MakoCall tag = PsiTreeUtil.getParentOfType(element, MakoCall.class);
        if (tag == null) return;

        // Tags without a map entry fall back to the call's target; every PyFunction among the
        // resolve results adds its named parameters that are not already written as attributes.
        final ResolveResult[] resolveResults = tag.getCallReference().multiResolve(true);
        for (ResolveResult resolveResult : resolveResults) {
          final PsiElement target = resolveResult.getElement();
          if (target instanceof PyFunction) {
            final PyParameter[] functionParameters = ((PyFunction) target).getParameterList().getParameters();
            for (PyParameter parameter : functionParameters) {
              if (parameter.getName() == null) continue;
              final String parameterName = parameter.getName();
              if (presentAttributes.contains(parameterName)) continue;
              result.addElement(LookupElementBuilder.create(parameter.getName()).withInsertHandler(new AttributeInsertHandler()));
            }
          }
        }
      }
    });
  }

  /**
   * Appends =\"\" after the accepted name unless a value opener already follows, then moves the
   * caret between the quotes.
   */
  private class AttributeInsertHandler implements InsertHandler {

    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
      final Editor editor = context.getEditor();
      final Document document = editor.getDocument();
      final int offset = editor.getCaretModel().getOffset();
      final CharSequence seq = document.getCharsSequence();
      // If =\" or =' already follows the caret, nothing is inserted and the caret just moves past
      // those two characters.
      if (!CharArrayUtil.regionMatches(seq, offset, "=\"") && !CharArrayUtil.regionMatches(seq, offset, "='")) {
        final String start = "=\"\"";
        // When the next character is '/', '>', a space or a line break, the value is inserted
        // alone. Before any other text, and also at the very end of the document, a trailing space
        // is added to keep it apart.
        if (offset < document.getTextLength() && "/> \n\t\r".indexOf(document.getCharsSequence().charAt(offset)) >= 0) {
          document.insertString(offset, start);
        }
        else document.insertString(offset, start + ' ');
      }
      // Two characters past the old caret lands between the new quotes: "name" becomes name=\"\"
      // with the caret inside.
      editor.getCaretModel().moveToOffset(offset + 2);
    }
  }

}
