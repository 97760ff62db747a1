/*
 * Builds formatting models for Django template files by choosing a path from the element being
 * formatted and the file's template data language. A whole template file goes through an XML block
 * tree when the data language is XML, and through that language's own registered builder when it
 * is JavaScript or another language. An outer-language Django injection inside HTML is formatted
 * as a flat set of Django blocks. Both XML-based paths build an XmlPolicy over the data-language
 * PSI, indent options come from the data language's file type, and everything else falls back to
 * the superclass builder.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.Lists;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormatTextRanges;
import com.intellij.formatting.FormattingMode;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelBuilderEx;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFormatting;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.impl.source.html.HtmlScriptInjectionBlockerExtension;
import com.intellij.psi.impl.source.html.HtmlScriptLanguageInjector;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.templateLanguages.SimpleTemplateLanguageFormattingModelBuilder;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateFormattingModelBuilder extends SimpleTemplateLanguageFormattingModelBuilder implements FormattingModelBuilderEx {
  /**
   * Special handling applies only when the file's view provider is a
   * TemplateLanguageFileViewProvider. There, the Django template file root and Django injections
   * inside HTML are handled here, and every other element goes to the superclass.
   */
  @NotNull
  @Override
  public FormattingModel createModel(@NotNull final PsiElement element, final CodeStyleSettings settings) {
    PsiFile containingFile = element.getContainingFile();
    if (containingFile.getViewProvider() instanceof TemplateLanguageFileViewProvider) {
      TemplateLanguageFileViewProvider fileViewProvider = ((TemplateLanguageFileViewProvider)containingFile.getViewProvider());
      if (element instanceof DjangoTemplateFileImpl) {
        final Language outerLanguage = fileViewProvider.getTemplateDataLanguage();
        final Language baseLanguage = fileViewProvider.getBaseLanguage();
        // instanceof accepts XMLLanguage and any subclass of it. The data-language PSI becomes the
        // block tree, and the base-language PSI is what the tree formatter reformats against.
        if (outerLanguage instanceof XMLLanguage) {
          FormattingModel formattingModel =
            createXmlFormattingModel(fileViewProvider.getPsi(outerLanguage), fileViewProvider.getPsi(baseLanguage), settings,
                                     containingFile);
          return formattingModel;
        }
        else if (outerLanguage.getID().equals("JavaScript")) {
          FormattingModel formattingModel = createLanguageFormattingModel(fileViewProvider.getPsi(outerLanguage),
                                                              fileViewProvider.getPsi(baseLanguage),
                                                              settings,
                                                              containingFile, outerLanguage);
          return formattingModel;
        }
        return createModelForLanguage(outerLanguage, fileViewProvider.getPsi(outerLanguage), settings);
      }
      else if (element instanceof OuterLanguageElement) {
        // Only outer elements of the DJANGO_INJECTION_IN_HTML type become Django blocks; other
        // outer elements fall through to the superclass model.
        if (element.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_INJECTION_IN_HTML) {

          final List<PsiElement> elements = DjangoTemplatePsiUtil.findAllDjangoElementsInsideOuterLanguageElement(element, fileViewProvider);
          return createDjangoFormattingModel(element, elements, settings, containingFile);
        }
      }
    }
    return super.createModel(element, settings);
  }

  /**
   * Uses the language's registered builder unless there is none, it is this same builder class, or
   * it is another SimpleTemplateLanguageFormattingModelBuilder; in those cases the superclass
   * builds the model for the element instead.
   */
  private FormattingModel createModelForLanguage (Language language, PsiElement element, CodeStyleSettings settings) {
    final FormattingModelBuilder templateLanguageFormattingModelBuilder = LanguageFormatting.INSTANCE.forLanguage(language);
    if (templateLanguageFormattingModelBuilder != null && !(templateLanguageFormattingModelBuilder instanceof DjangoTemplateFormattingModelBuilder)) {
      if (templateLanguageFormattingModelBuilder instanceof SimpleTemplateLanguageFormattingModelBuilder) {
        return super.createModel(element, settings);
      }
      return templateLanguageFormattingModelBuilder.createModel(element, settings);
    } else {
      return super.createModel(element, settings);
    }
  }

  /**
   * Wraps the data-language PSI in a DjangoXmlBlock root that has no parent, no indent and a new
   * alignment, and spans the element's whole text range. DjangoTemplateBlockTreeFormatter then
   * reworks that tree against the Django PSI, and the model is built for the file over the result.
   * The asserts require a node and a file before any block is created.
   */
  private static FormattingModel createXmlFormattingModel(final PsiElement element,
                                                          final PsiElement formattedElement,
                                                          final CodeStyleSettings settings, final PsiFile file) {
    assert element.getNode() != null;
    assert file != null;
    final XmlFormattingPolicy formattingPolicy = createFormattingPolicy(settings, file);
    final Block rootBlock = new DjangoXmlBlock(element.getNode(), null, Alignment.createAlignment(), formattingPolicy, Indent.getNoneIndent(),element.getTextRange());
    return FormattingModelProvider.createFormattingModelForPsiFile(file, new DjangoTemplateBlockTreeFormatter().reformat(formattingPolicy,
                                                                                                                        rootBlock, formattedElement), settings);
  }

  /**
   * Prefers the language's registered builder and falls back to the XML block tree only when no
   * builder is registered for that language.
   */
  private static FormattingModel createLanguageFormattingModel(final PsiElement element,
                                                               final PsiElement formattedElement,
                                                               final CodeStyleSettings settings,
                                                               final PsiFile file,
                                                               final Language language) {
    FormattingModelBuilder templateLanguageFormattingModelBuilder = LanguageFormatting.INSTANCE.forLanguage(language);
    if (templateLanguageFormattingModelBuilder != null) {
      return templateLanguageFormattingModelBuilder.createModel(element,
                                                                settings);
    }
    return createXmlFormattingModel(element, formattedElement, settings, file);
  }

  @Override
  public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
    // Returning null for every input means this builder reports no range as affecting indentation.
    return null;
  }

  /**
   * Builds one DjangoTemplateBlock per Django element, skipping error and whitespace elements. Two
   * or more blocks are grouped under a DjangoCompositeBlock, and exactly one block becomes the
   * root itself. An empty result, for example when every element was whitespace, throws
   * IllegalStateException.
   */
  @NotNull
  private static FormattingModel createDjangoFormattingModel(final PsiElement element,
                                                             @NotNull final List<PsiElement> elements,
                                                             @NotNull final CodeStyleSettings settings, @NotNull final PsiFile psiFile) {
    final XmlFormattingPolicy formattingPolicy = createFormattingPolicy(settings, psiFile);
    final List<Block> allBlocks = Lists.newArrayList();
    for (PsiElement currentElement : elements) {
      assert currentElement.getNode() != null;
      if (currentElement instanceof PsiErrorElement || currentElement instanceof PsiWhiteSpace) continue;
      // The wrap is computed from the outer element passed in, so every block in one call gets the
      // same wrap choice, though each gets its own Wrap instance.
      final Wrap wrap = createAttributeWrap(element);
      DjangoTemplateBlock block = new DjangoTemplateBlock(currentElement.getNode(), wrap, null, formattingPolicy);
      allBlocks.add(block);
    }
    final Block senseBlock;
    if (allBlocks.size() > 1) senseBlock = new DjangoCompositeBlock(allBlocks);
    else if (allBlocks.size() > 0) senseBlock = allBlocks.get(0);
    else throw new IllegalStateException("Block list cant be empty!");
    return FormattingModelProvider.createFormattingModelForPsiFile(psiFile, senseBlock, settings);
  }

  /**
   * Returns a NONE wrap when the element sits inside an XML attribute, and null (no wrap)
   * otherwise.
   */
  private static Wrap createAttributeWrap(PsiElement currentElement) {
    Wrap wrap;
    if (isInAttribute(currentElement)) {
      wrap = Wrap.createWrap(WrapType.NONE, false);
    }
    else {
      wrap = null;
    }
    return wrap;
  }


  public static boolean isInAttribute(PsiElement currentElement) {
    // getParentOfType checks ancestors only, so the element itself is not tested; the result is
    // true when any enclosing element is an XmlAttribute.
    return PsiTreeUtil.getParentOfType(currentElement, XmlAttribute.class) != null;
  }

  /**
   * For Django template files, the document model is built on the data-language PSI. Any other
   * file gets a document model built on the file itself.
   */
  private static XmlFormattingPolicy createFormattingPolicy(final CodeStyleSettings settings, PsiFile file) {
    final FormattingDocumentModelImpl documentModel;
    if (file.getViewProvider() instanceof DjangoTemplateFileViewProvider) {
      DjangoTemplateFileViewProvider templateProvider = (DjangoTemplateFileViewProvider)file.getViewProvider();
      final Language templateDataLanguage = templateProvider.getTemplateDataLanguage();
      documentModel = FormattingDocumentModelImpl.createOn(templateProvider.getPsi(templateDataLanguage));
      // This is an identity comparison, so subclasses of XMLLanguage do not match here and get the
      // overridden policy below.
      if (templateDataLanguage == XMLLanguage.INSTANCE) return new XmlPolicy(settings, documentModel);
    } else {
      documentModel = FormattingDocumentModelImpl.createOn(file);
    }
    // Here only XmlText children are never treated as containing a line break; every other child
    // is checked by the base XmlPolicy.
    return new XmlPolicy(settings, documentModel) {
      @Override
      public boolean inlineElementContainsLineBreak(final ASTNode child) {
        if (child.getPsi() instanceof XmlText) {
          // ignore line breaks in XmlText
          return false;
        }
        return super.inlineElementContainsLineBreak(child);
      }
    };

  }

  /**
   * True only when a script language would be injected into the tag and an
   * HtmlScriptInjectionBlockerExtension blocks that injection.
   */
  private static boolean isProtectedFromInjection(@NotNull XmlTag xmlTag) {
    Language language = HtmlScriptLanguageInjector.getScriptLanguageToInject(xmlTag);
    return language != null && HtmlScriptInjectionBlockerExtension.isInjectionBlocked(xmlTag, language);
  }

  @NotNull
  @Override
  public FormattingModel createModel(@NotNull PsiElement element, @NotNull CodeStyleSettings settings, @NotNull FormattingMode mode) {
    // The formatting mode is ignored, so every mode yields the same model as the two-argument
    // createModel.
    return createModel(element, settings);
  }

  @Nullable
  @Override
  public CommonCodeStyleSettings.IndentOptions getIndentOptionsToUse(@NotNull PsiFile file, @NotNull FormatTextRanges ranges, @NotNull CodeStyleSettings settings) {
    // The ranges are ignored; indent options depend only on the file and the settings.
    return getIndentOptions(file, settings);
  }

  @Nullable
  public static CommonCodeStyleSettings.IndentOptions getIndentOptions(@NotNull PsiFile file,
                                                                       @NotNull CodeStyleSettings settings) {

    // Uses the indent options of the file type associated with the template data language. When no
    // data language is found, it returns null.
    Language templateDataLanguage = PyTemplatesUtil.getTemplateDataLanguage(file, DjangoTemplateFileViewProvider.class);
    return templateDataLanguage != null ? settings.getIndentOptions(templateDataLanguage.getAssociatedFileType()) : null;
  }
}
