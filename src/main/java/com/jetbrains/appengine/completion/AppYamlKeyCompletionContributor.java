/*
 * Provides basic completion in YAML files of modules that have the App Engine facet. One kind of
 * provider serves positions whose parent is a YAML document, sequence or key-value, and it chooses
 * suggestions by the enclosing container. At top level it offers the known top-level keys. Inside
 * items of the "handlers" sequence it offers handler keys, which depend on the handler type
 * already chosen. In the values of some keys it offers fixed options. Keys already present are not
 * offered again, and offered keys carry a colon tail and an icon marking required keys.
 */
package com.jetbrains.appengine.completion;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.intellij.codeInsight.CharTailType;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.icons.AllIcons;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.util.StringUtils;
import com.jetbrains.appengine.util.YamlUtil;

import icons.PythonUltimateIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLSequence;

public class AppYamlKeyCompletionContributor extends CompletionContributor {
  private static final String handlersKey = "handlers";
  private static final String applicationKey = "application";
  private static final String versionKey = "version";
  public static final String KEY_RUNTIME = "runtime";
  private static final String apiVersionKey = "api_version";
  private static final String threadsafeKey = "threadsafe";
  /**
   * ImmutableSet.of keeps one copy of each repeated name, so each top-level key is offered once.
   */
  final static ImmutableSet<String> knownKeys =
    ImmutableSet.of(applicationKey, versionKey, KEY_RUNTIME, apiVersionKey, "default_expiration", handlersKey,
                    "skip_files", "inbound_services", threadsafeKey, "builtins", "includes",
                    "inbound_services", "admin_console", "error_handlers", "skip_files");
  private static final String urlKey = "url";
  public static final String TYPE_SCRIPT = "script";
  private static final String staticFilesKey = "static_files";
  private static final String staticDirKey = "static_dir";
  private static final String mimeTypeKey = "mime_type";
  private static final String expirationKey = "expiration";
  private static final String uploadKey = "upload";
  private static final String authFailActionKey = "auth_fail_action";
  private static final String secureKey = "secure";
  private static final String loginKey = "login";

  /**
   * Only decides which icon a lookup gets. It mixes top-level keys with handler keys.
   */
  private static final ImmutableSet<String> requiredKeys =
    ImmutableSet.of("application", "version", "runtime", "api_version", "handlers",
                    urlKey, TYPE_SCRIPT, staticDirKey, staticFilesKey);

  /**
   * A handler's type is set by one of these keys, and type-specific options follow from whichever
   * one is present.
   */
  static ImmutableSet<String> staticPathKeys = ImmutableSet.of(TYPE_SCRIPT, staticFilesKey, staticDirKey);
  static ImmutableSet<String> staticDirOptionKeys = ImmutableSet.of(mimeTypeKey, expirationKey);
  static ImmutableSet<String> staticFilesOptionKeys = ImmutableSet.of(mimeTypeKey, expirationKey, uploadKey);

  /**
   * Fixed value choices, looked up by key text when the caret is in that key's value.
   */
  static ImmutableMap<String, List<String>> valueOptions =
    new ImmutableMap.Builder<String, List<String>>().
      put(loginKey, ImmutableList.of("required", "admin")).
      put(authFailActionKey, ImmutableList.of("unauthorized", "redirect")).
      put(secureKey, ImmutableList.of("optional", "never", "always")).
      put(threadsafeKey, ImmutableList.of("true", "false")).build();

  public AppYamlKeyCompletionContributor() {
    // The three registrations differ only in the parent element type of the caret.
    extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(YAMLDocument.class), createProvider());
    extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(YAMLSequence.class), createProvider());
    extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(YAMLKeyValue.class), createProvider());
  }

  private CompletionProvider<CompletionParameters> createProvider() {
    return new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                    final ProcessingContext processingContext,
                                    @NotNull CompletionResultSet result) {
        PsiElement element = completionParameters.getPosition();
        // Nothing is offered outside modules with the App Engine facet.
        if (!AppEngineFacet.isPresent(element)) return;
        element = element.getParent();
        // When the caret sits inside a key-value pair, this climbs one more level, so existingKeys
        // holds the keys of the mapping or document containing that pair.
        if (element instanceof YAMLKeyValue) element = element.getParent();
        final Set<String> existingKeys = YamlUtil.getChildKeys(element);

        if (element instanceof YAMLDocument) addKeyLookups(knownKeys, existingKeys, result);
        // Handler keys are offered only when no colon comes before the caret on its line, so they
        // are not offered while typing a value.
        if (isHandlersSequence(element) && isLineStart(completionParameters.getPosition().getParent())) {
          final List<String> keys = new ArrayList<String>();
          keys.add(urlKey);
          final String staticPathKey = StringUtils.intersection(existingKeys, staticPathKeys);
          // Null means none of script, static_files or static_dir is present yet, so all three are
          // offered. For example, existing {url, static_dir} adds mime_type and expiration, while
          // any other non-null result adds no type-specific keys.
          if (staticPathKey == null) {
            keys.addAll(staticPathKeys);
          } else { // a type of the handler has been selected
            if (staticDirKey.equals(staticPathKey)) {
              keys.addAll(staticDirOptionKeys);
            } else if (staticFilesKey.equals(staticPathKey)) {
              keys.addAll(staticFilesOptionKeys);
            }
          }
          // These keys are proposed for every handler type; addKeyLookups still drops the ones
          // already present.
          keys.add(secureKey);
          keys.add(loginKey);
          keys.add(authFailActionKey);
          addKeyLookups(keys, existingKeys, result);
        }
        if (completionParameters.getPosition().getParent() instanceof YAMLKeyValue) {
          // Only the value side of the pair gets value options, never the key being typed.
          if (completionParameters.getPosition() == ((YAMLKeyValue)completionParameters.getPosition().getParent()).getValue()) {
            String keyText = ((YAMLKeyValue)completionParameters.getPosition().getParent()).getKeyText();
            final List<String> values = valueOptions.get(keyText);
            // Keys without a fixed list contribute no value suggestions.
            if (values == null) return;
            for (String value : values) {
              result.addElement(LookupElementBuilder.create(value));
            }
          }
        }
      }
    };
  }

  /**
   * Scans backward from the completion marker that the platform inserts at the caret. It returns
   * false on a colon and true on a line break or on reaching the start of the text. For example,
   * "url: /x\n  IntellijIdeaRulezzz" hits '\n' first and gives true, while "url:
   * IntellijIdeaRulezzz" gives false. If the marker is absent, indexOf gives -1, the loop never
   * runs, and the result is true.
   */
  static boolean isLineStart(final PsiElement psiElement) {
    final String s = psiElement.getText();
    for (int i = s.indexOf("IntellijIdeaRulezzz"); i >= 0; i--) {
      final char c = s.charAt(i);
      if (c == ':') return false;
      if (c == '\r' || c == '\n') return true;
    }
    return true;
  }

  /**
   * Skips keys in existingKeys. Each lookup gets the required or plain icon and a ':' tail, so
   * accepting it also types the colon.
   */
  static void addKeyLookups(final Iterable<String> keys, Set<String> existingKeys, CompletionResultSet result) {
    for (String staticKey : keys) {
      if (existingKeys.contains(staticKey)) continue;
      result.addElement(TailTypeDecorator.withTail(LookupElementBuilder.create(staticKey).
        withIcon(requiredKeys.contains(staticKey) ? PythonUltimateIcons.Appengine.Required : AllIcons.Nodes.EmptyNode), new CharTailType(':')));
    }
  }

  /**
   * True only for a sequence whose parent key-value has the key "handlers".
   */
  static boolean isHandlersSequence(PsiElement element) {
    return element != null && element instanceof YAMLSequence &&
           isHandlersKey(YamlUtil.getParent((YAMLSequence)element));
  }

  private static boolean isHandlersKey(final YAMLKeyValue key) {
    return key != null && handlersKey.equals(key.getKeyText());
  }
}
