// Stand-in for the host IDE's start: loads the plug-in descriptor as the IDE would and runs its jobs.
package host;

import com.intellij.ide.util.treeView.smartTree.TreeElement;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.SimpleCoverageAnnotator;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;
import com.jetbrains.python.testing.PythonTestLocator;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.html.HTMLParserDefinition;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.execution.RunManager;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.inspections.PyUnresolvedReferenceQuickFixProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.impl.file.impl.FileManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.jetbrains.python.newProject.PyNewProjectSettings;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.sdk.PythonSdkType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.python.magicLiteral.PyMagicLiteralExtensionPoint;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.PythonParserDefinition;
import org.intellij.lang.regexp.RegExpParserDefinition;
import org.jetbrains.yaml.YAMLFileType;
import org.jetbrains.yaml.YAMLParserDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;
import java.util.regex.Matcher;

/**
 * Does the host's part: {@code load} reads META-INF/plugin.xml, creates every class it registers and
 * registers it, printing a line per class and a total (exit 1 if any fails). {@code parse FILE},
 * {@code highlight FILE}, {@code complete FILE OFFSET [ITEM]}, {@code resolve FILE OFFSET}, {@code fold FILE} and
 * {@code structure FILE} run the registered language parts on a file, in the project opened with
 * {@code --project DIR} (which prints the facets and run configurations the configurators set) or else in a
 * project rooted at the file's folder; {@code run TYPE-ID DIR [name=value ...]} checks and starts a run
 * configuration of a registered type in the project opened at DIR.
 */
public class Launcher {
    /** One registered class: where the descriptor put it, its attributes there, and the object made. */
    public static final class Extension {
        public final String point;
        public final Map<String, String> attributes;
        public final Object instance;

        Extension(String point, Map<String, String> attributes, Object instance) {
            this.point = point;
            this.attributes = attributes;
            this.instance = instance;
        }
    }

    /** Attributes that name the class to create, in the descriptor's elements. */
    private static final List<String> CLASS_ATTRIBUTES =
        Arrays.asList("implementation", "implementationClass", "serviceImplementation", "instance", "factoryClass", "class");

    /** Everything registered by {@link #load()}, in descriptor order. */
    public static final List<Extension> EXTENSIONS = new ArrayList<>();

    /** Text the host puts at the caret before it parses a copy of the file for completion. */
    private static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";

    private static boolean loaded;
    /** The classes that {@link #load()} could not create in its one run. */
    private static int failures;
    private static boolean verbose;
    /** The project opened with --project; null when each file gets a project at its folder. */
    private static Project openedProject;

    /** All instances registered at the given extension point (e.g. "com.intellij.fileType"). */
    public static List<Object> extensions(String point) {
        List<Object> result = new ArrayList<>();
        for (Extension extension : registered(point)) result.add(extension.instance);
        return result;
    }

    /** All registrations at the given extension point. */
    public static List<Extension> registered(String point) {
        load();
        List<Extension> result = new ArrayList<>();
        for (Extension extension : EXTENSIONS) {
            if (extension.point.equals(point)) result.add(extension);
        }
        return result;
    }

    /** The registrations at the point for the language (its id in the "language" attribute). */
    public static List<Extension> forLanguage(String point, Language language) {
        List<Extension> result = new ArrayList<>();
        for (Extension extension : registered(point)) {
            if (language.getID().equals(extension.attributes.get("language"))) result.add(extension);
        }
        return result;
    }

    /** Loads the descriptor once; returns the number of classes that could not be created. */
    public static int load() {
        if (loaded) return failures;
        loaded = true;
        int failed = 0;
        // The host's own Python language, which the plug-ins extend.
        EXTENSIONS.add(new Extension("com.intellij.fileType", Map.of("language", "Python", "extensions", "py"), PythonFileType.INSTANCE));
        EXTENSIONS.add(new Extension("com.intellij.lang.parserDefinition", Map.of("language", "Python"), new PythonParserDefinition()));
        EXTENSIONS.add(new Extension("com.intellij.lang.parserDefinition", Map.of("language", "RegExp"), new RegExpParserDefinition()));
        EXTENSIONS.add(new Extension("com.intellij.lang.parserDefinition", Map.of("language", "PythonRegExp"), new RegExpParserDefinition()));
        // The host's YAML language.
        EXTENSIONS.add(new Extension("com.intellij.fileType", Map.of("language", "yaml", "extensions", "yaml;yml"), YAMLFileType.YML));
        EXTENSIONS.add(new Extension("com.intellij.lang.parserDefinition", Map.of("language", "yaml"), new YAMLParserDefinition()));
        // The host's own languages that the plug-ins build on: HTML and XML files, HTML parsed.
        EXTENSIONS.add(new Extension("com.intellij.fileType", Map.of("extensions", "html;htm"), HtmlFileType.INSTANCE));
        EXTENSIONS.add(new Extension("com.intellij.fileType", Map.of("extensions", "xml"), XmlFileType.INSTANCE));
        EXTENSIONS.add(new Extension("com.intellij.lang.parserDefinition", Map.of("language", "HTML"), new HTMLParserDefinition()));
        try (InputStream in = Launcher.class.getResourceAsStream("/META-INF/plugin.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element section : children(root)) {
                String namespace = section.getAttribute("defaultExtensionNs");
                for (Element element : children(section)) {
                    String point = namespace.isEmpty() ? element.getTagName() : namespace + "." + element.getTagName();
                    String className = classOf(element);
                    if (className == null) continue;
                    try {
                        Class<?> aClass = Class.forName(className);
                        // A module service is made per module, when asked for; its class stands for it.
                        Object instance = element.hasAttribute("fieldName")
                                          ? aClass.getField(element.getAttribute("fieldName")).get(null)
                                          : point.equals("com.intellij.moduleService") ? aClass
                                          : newInstance(aClass);
                        EXTENSIONS.add(new Extension(point, attributes(element), instance));
                        if (verbose) System.out.println("registered " + point + ": " + className);
                    }
                    catch (Throwable e) {
                        failed++;
                        System.out.println("FAILED " + point + ": " + className + ": " + e);
                    }
                }
            }
        }
        catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
        if (verbose || failed > 0) System.out.println(EXTENSIONS.size() + " classes registered, " + failed + " failed");
        failures = failed;
        return failed;
    }

    private static String classOf(Element element) {
        for (String attribute : CLASS_ATTRIBUTES) {
            if (element.hasAttribute(attribute)) return element.getAttribute(attribute);
        }
        for (Element child : children(element)) {
            if (child.getTagName().equals("implementation-class") || child.getTagName().equals("className")) return child.getTextContent().trim();
        }
        return null;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            result.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return result;
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) result.add((Element)nodes.item(i));
        }
        return result;
    }

    /** The file's PSI, parsed in the language of its registered file type, in a project rooted at its folder. */
    public static PsiFile psiFile(File file) {
        load();
        File absolute = file.getAbsoluteFile();
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(absolute);
        if (virtualFile == null) throw new IllegalArgumentException("no such file: " + file);
        // A file outside the opened project (or with none opened) is opened in a project of its own folder.
        boolean inOpened = openedProject != null && absolute.toPath().startsWith(new File(openedProject.getBasePath()).toPath());
        Project project = inOpened ? openedProject : new Project(absolute.getParentFile());
    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) throw new IllegalArgumentException("no registered language parses " + file);
        return psiFile;
    }

    /** The tree: one line per node (whitespace left out) with its type, range and PSI class or text. */
    public static List<String> parse(File file) {
        List<String> lines = new ArrayList<>();
        printTree(psiFile(file).getNode(), "", lines);
        return lines;
    }

    private static void printTree(ASTNode node, String indent, List<String> lines) {
        PsiElement psi = node.getPsi();
        if (psi instanceof PsiWhiteSpace) return;
        String detail = psi instanceof PsiErrorElement ? "error: " + ((PsiErrorElement)psi).getErrorDescription()
                        : node instanceof CompositeElement ? psi.getClass().getName().replaceFirst(".*\\.", "")
                        : "'" + node.getText() + "'";
        lines.add(indent + node.getElementType() + " " + node.getTextRange() + " " + detail);
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            printTree(child, indent + "  ", lines);
        }
    }

    /**
     * The syntax highlighter's colour keys by token, the syntax errors, the registered annotators'
     * annotations and the problems of the enabled local inspections for the file's language.
     */
    public static List<String> highlight(File file) {
        List<String> lines = new ArrayList<>();
        PsiFile psiFile = psiFile(file);
        for (Map.Entry<PsiFile, Integer> tree : trees(psiFile).entrySet()) {
            for (String line : highlight(tree.getKey())) {
                Matcher range = Pattern.compile("^\\((\\d+),(\\d+)\\)").matcher(line);
                lines.add(range.find() ? new TextRange(Integer.parseInt(range.group(1)), Integer.parseInt(range.group(2))).shiftRight(tree.getValue())
                                         + line.substring(range.end()) : line);
            }
        }
        lines.addAll(lineMarkers(psiFile));
        return lines;
    }

    /**
     * The gutter markers of the line-marker providers registered for the language of each tree of the file's view
     * provider: getLineMarkerInfo per element, then collectSlowLineMarkers over the tree; each with its range and
     * tooltip or targets.
     */
    public static List<String> lineMarkers(PsiFile file) {
        List<String> lines = new ArrayList<>();
        for (PsiFile root : file.getViewProvider().getAllFiles()) {
            List<PsiElement> elements = new ArrayList<>();
            collect(root, elements);
            for (Extension extension : forLanguage("com.intellij.codeInsight.lineMarkerProvider", root.getLanguage())) {
                LineMarkerProvider provider = (LineMarkerProvider)extension.instance;
                List<LineMarkerInfo> markers = new ArrayList<>();
                for (PsiElement element : elements) {
                    LineMarkerInfo marker = provider.getLineMarkerInfo(element);
                    if (marker != null) markers.add(marker);
                }
                provider.collectSlowLineMarkers(elements, markers);
                for (LineMarkerInfo marker : markers) {
                    List<String> targets = new ArrayList<>();
                    if (marker instanceof RelatedItemLineMarkerInfo) {
                        for (GotoRelatedItem item : ((RelatedItemLineMarkerInfo<?>)marker).createGotoRelatedItems()) targets.add(describe(item.getElement()));
                    }
                    lines.add(marker.getRange() + " MARKER " + extension.instance.getClass().getSimpleName() + ": '" + marker.getLineMarkerTooltip() + "'"
                              + (targets.isEmpty() ? "" : " -> " + String.join(", ", targets)));
                }
            }
        }
        return lines;
    }

    /** The file and the files injected into its elements (and into theirs), each with the offset where its text lies in the file. */
    private static Map<PsiFile, Integer> trees(PsiFile psiFile) {
        Map<PsiFile, Integer> trees = new LinkedHashMap<>();
        trees.put(psiFile, 0);
        List<PsiElement> elements = new ArrayList<>();
        collect(psiFile, elements);
        for (PsiElement element : elements) {
            List<Pair<PsiElement, TextRange>> injected = InjectedLanguageManager.getInstance(psiFile.getProject()).getInjectedPsiFiles(element);
            for (Pair<PsiElement, TextRange> file : injected == null ? List.<Pair<PsiElement, TextRange>>of() : injected) {
                int shift = element.getTextRange().getStartOffset() + file.second.getStartOffset();
                trees((PsiFile)file.first).forEach((tree, offset) -> trees.put(tree, offset + shift));
            }
        }
        return trees;
    }

    private static List<String> highlight(PsiFile psiFile) {
        Language language = psiFile.getLanguage();
        List<String> lines = new ArrayList<>();
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(psiFile.getFileType(), psiFile.getProject(), psiFile.getVirtualFile());
        if (highlighter != null) {
            Lexer lexer = highlighter.getHighlightingLexer();
            CharSequence text = psiFile.getViewProvider().getContents();
            for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
                TextAttributesKey[] keys = highlighter.getTokenHighlights(lexer.getTokenType());
                if (keys.length > 0) {
                    lines.add(new TextRange(lexer.getTokenStart(), lexer.getTokenEnd()) + " '" + text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()) + "' " + Arrays.toString(keys));
                }
            }
        }
        List<PsiElement> elements = new ArrayList<>();
        collect(psiFile, elements);
        AnnotationHolder annotations = new AnnotationHolder();
        for (PsiElement element : elements) {
            if (element instanceof PsiErrorElement) lines.add(element.getTextRange() + " ERROR: " + ((PsiErrorElement)element).getErrorDescription());
            for (Extension annotator : forLanguage("com.intellij.annotator", language)) ((Annotator)annotator.instance).annotate(element, annotations);
        }
        for (Annotation annotation : annotations.getAnnotations()) lines.add(annotation.toString());
        lines.addAll(problems(psiFile));
        return lines;
    }

    /** The problems that the enabled local inspections of the file's language find in it, as the editor shows them. */
    public static List<String> problems(PsiFile psiFile) {
        List<String> lines = new ArrayList<>();
        List<PsiElement> elements = new ArrayList<>();
        collect(psiFile, elements);
        inspect(psiFile.getLanguage(), elements, (inspection, problem) -> lines.add(problem.getPsiElement().getTextRange() + " "
            + inspection.attributes.getOrDefault("level", "WARNING") + " " + ((LocalInspectionTool)inspection.instance).getShortName()
            + ": " + problem.getDescriptionTemplate()));
        return lines;
    }

    /** Runs the enabled local inspections of the language over the elements; hands on each problem found. */
    private static void inspect(Language language, List<PsiElement> elements, BiConsumer<Extension, ProblemDescriptor> problems) {
        for (Extension inspection : forLanguage("com.intellij.localInspection", language)) {
            LocalInspectionTool tool = (LocalInspectionTool)inspection.instance;
            if (!"true".equals(inspection.attributes.get("enabledByDefault")) && !tool.isEnabledByDefault()) continue;
            ProblemsHolder holder = new ProblemsHolder(elements.isEmpty() ? null : elements.get(0).getContainingFile());
            PsiElementVisitor visitor = tool.buildVisitor(holder, false, new LocalInspectionToolSession());
            for (PsiElement element : elements) element.accept(visitor);
            for (ProblemDescriptor problem : holder.getResults()) problems.accept(inspection, problem);
        }
    }

    /** The consoles opened (the host's tool windows), oldest first. */
    public static final List<LanguageConsoleImpl> CONSOLES = new ArrayList<>();

    /** As the user does: runs the registered action in a project opened at dir, then types each line into the consoles it opened. */
    public static void action(String id, File dir, String... lines) {
        for (Extension registered : registered("action")) {
            if (!id.equals(registered.attributes.get("id"))) continue;
            AnActionEvent event = new AnActionEvent(Collections.singletonMap(CommonDataKeys.PROJECT, openProject(dir)));
            AnAction action = (AnAction)registered.instance;
            action.update(event);
            if (!event.getPresentation().isEnabled()) throw new IllegalStateException("action " + id + " is disabled in " + dir);
            int opened = CONSOLES.size();
            action.actionPerformed(event);
            for (String line : lines) {
                for (LanguageConsoleImpl console : new ArrayList<>(CONSOLES.subList(opened, CONSOLES.size()))) console.enter(line);
            }
            return;
        }
        throw new IllegalArgumentException("no registered action " + id);
    }

    /**
     * As the user does from a problem's menu: applies the quick fixes of the problems at the offset (only those of the
     * given names, when there are names); returns their names. An unresolved reference there is a problem whose fixes
     * come from the registered unresolved-reference quick-fix providers.
     */
    public static List<String> fix(File file, int offset, String... names) {
        List<String> applied = new ArrayList<>();
        for (Map.Entry<PsiFile, Integer> tree : trees(psiFile(file)).entrySet()) {
            List<PsiElement> elements = new ArrayList<>();
            collect(tree.getKey(), elements);
            inspect(tree.getKey().getLanguage(), elements, (inspection, problem) -> {
                TextRange range = problem.getPsiElement().getTextRange().shiftRight(tree.getValue());
                if (range.getStartOffset() > offset || offset > range.getEndOffset()) return;
                for (LocalQuickFix fix : problem.getFixes()) applyFix(fix, problem, names, applied);
            });
        }
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (PsiReference reference : referencesAt(root, offset)) {
                if (reference.resolve() != null) continue;
                ProblemDescriptor problem = new ProblemDescriptor(reference.getElement(), "Unresolved reference");
                for (Object provider : extensions("Pythonid.unresolvedReferenceQuickFixProvider")) {
                    ((PyUnresolvedReferenceQuickFixProvider)provider).registerQuickFixes(reference, fix -> applyFix(fix, problem, names, applied));
                }
            }
        }
        applied.addAll(intentions(file, offset, names));
        return applied;
    }

    private static void applyFix(LocalQuickFix fix, ProblemDescriptor problem, String[] names, List<String> applied) {
        if (names.length > 0 && !Arrays.asList(names).contains(fix.getName())) return;
        fix.applyFix(problem.getPsiElement().getProject(), problem);
        applied.add("applied: " + fix.getName());
    }

    /**
     * As the editor's intention menu at the caret: each registered intention available there is listed and invoked
     * in a command of its name; then each changed line of every file of the project it changed, the file's first, as
     * file:line: text (the files are not saved).
     */
    private static List<String> intentions(File file, int offset, String... names) {
        List<String> lines = new ArrayList<>();
        PsiFile psiFile = psiFile(file);
        Project project = psiFile.getProject();
        for (Object registered : extensions("com.intellij.intentionAction")) {
            IntentionAction intention = (IntentionAction)registered;
            Editor editor = editorAt(psiFile, offset);
            if (names.length > 0 && !Arrays.asList(names).contains(intention.getText()) || !intention.isAvailable(project, editor, psiFile)) continue;
            lines.add("available: " + intention.getText());
            Map<PsiFile, String> parsed = parsedTexts(project);
            CommandProcessor.getInstance().executeCommand(project, () -> intention.invoke(project, editor, psiFile), intention.getText(), null);
            lines.add("applied: " + intention.getText());
            lines.addAll(changedLines(psiFile, parsed.get(psiFile)));
            for (PsiFile other : parsedTexts(project).keySet()) {
                if (other != psiFile) lines.addAll(changedLines(other, parsed.getOrDefault(other, other.getViewProvider().getContents().toString())));
            }
        }
        return lines;
    }

    /** Each file under the project's folder that is parsed now, with its text. */
    private static Map<PsiFile, String> parsedTexts(Project project) {
        Map<PsiFile, String> texts = new LinkedHashMap<>();
        FileManager files = ((PsiManagerImpl)PsiManager.getInstance(project)).getFileManager();
        for (VirtualFile file : VfsUtil.collectChildrenRecursively(project.getBaseDir())) {
            PsiFile parsed = files.getCachedPsiFile(file);
            if (parsed != null) texts.put(parsed, parsed.getText());
        }
        return texts;
    }

    /** An editor of the file's document with the caret at the offset. */
    private static Editor editorAt(PsiFile psiFile, int offset) {
        Document document = PsiDocumentManager.getInstance(psiFile.getProject()).getDocument(psiFile);
        int[] caret = {offset};
        CaretModel caretModel = new CaretModel() {
            @Override
            public int getOffset() {
                return caret[0];
            }

            @Override
            public void moveToOffset(int newOffset) {
                caret[0] = newOffset;
            }
        };
        return new Editor() {
            @Override
            public Document getDocument() {
                return document;
            }

            @Override
            public CaretModel getCaretModel() {
                return caretModel;
            }

            @Override
            public Project getProject() {
                return psiFile.getProject();
            }
        };
    }

    private static void collect(PsiElement element, List<PsiElement> elements) {
        elements.add(element);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, elements);
    }

    /**
     * As the host does: parses a copy of the file with a dummy identifier at the offset, runs the
     * registered completion contributors for the element there and returns the lookups, sorted.
     */
    public static List<String> complete(File file, int offset) {
        return complete(psiFile(file), offset);
    }

    /** The completion lookups at the offset of the file (e.g. a console's). */
    public static List<String> complete(PsiFile original, int offset) {
        return new ArrayList<>(lookups(original, offset).keySet());
    }

    /**
     * As the host's lookup does when the user picks the item: the prefix typed before the offset (the one the completion
     * matched the item against) is replaced by the item's lookup string, the caret put after it, and the item's insert
     * handling run there; returns the caret's line with the caret as '|', as file:line: text (the file is not saved).
     * An item that the list at the offset doesn't hold is refused with the list's items.
     */
    public static String complete(File file, int offset, String item) {
        PsiFile psiFile = psiFile(file);
        Map<String, Map.Entry<LookupElement, String>> items = lookups(psiFile, offset);
        Map.Entry<LookupElement, String> chosen = items.get(item);
        if (chosen == null) throw new IllegalArgumentException("no item " + item + " at " + offset + "; the items: " + String.join(", ", items.keySet()));
        int start = offset - chosen.getValue().length();
        ChoosingEditor editor = new ChoosingEditor(psiFile);
        editor.replaceString(start, offset, item);
        editor.moveToOffset(start + item.length());
        chosen.getKey().handleInsert(new InsertionContext(editor, start + item.length()));
        int line = editor.getLineNumber(editor.getOffset());
        String text = editor.getText();
        return psiFile.getVirtualFile().getPath() + ":" + (line + 1) + ": " + text.substring(editor.getLineStartOffset(line), editor.getOffset()) + "|"
               + text.substring(editor.getOffset(), editor.getLineEndOffset(line));
    }

    /** An editor of the file's text (its document and caret in one), whose caret keeps its place in the text as text before it changes. */
    private static final class ChoosingEditor extends DocumentImpl implements Editor, CaretModel {
        private final Project project;
        private int caret;

        ChoosingEditor(PsiFile file) {
            super(file.getViewProvider().getContents());
            project = file.getProject();
        }

        @Override
        public void insertString(int offset, CharSequence text) {
            super.insertString(offset, text);
            if (offset < caret) caret += text.length();
        }

        @Override
        public void deleteString(int startOffset, int endOffset) {
            super.deleteString(startOffset, endOffset);
            if (startOffset < caret) caret -= Math.min(endOffset, caret) - startOffset;
        }

        @Override
        public void replaceString(int startOffset, int endOffset, CharSequence text) {
            deleteString(startOffset, endOffset);
            insertString(startOffset, text);
        }

        @Override
        public Document getDocument() {
            return this;
        }

        @Override
        public CaretModel getCaretModel() {
            return this;
        }

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public int getOffset() {
            return caret;
        }

        @Override
        public void moveToOffset(int offset) {
            caret = offset;
        }
    }

    /** The lookups at the offset by their lookup strings, sorted, each with the prefix it matched (the first lookup of a string). */
    private static Map<String, Map.Entry<LookupElement, String>> lookups(PsiFile original, int offset) {
        String text = original.getViewProvider().getContents().toString();
        String copyText = text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset);
        PsiFile copy = PsiFileFactory.getInstance(original.getProject()).createFileFromText(original.getName(), original.getLanguage(), copyText);
        if (copy instanceof PsiFileBase) ((PsiFileBase)copy).setOriginalFile(original);
        PsiElement position = copy.findElementAt(offset);
        String typed = copyText.substring(position.getTextRange().getStartOffset(), offset);
        int prefixStart = typed.length();
        while (prefixStart > 0 && Character.isJavaIdentifierPart(typed.charAt(prefixStart - 1))) prefixStart--;
        Map<String, Map.Entry<LookupElement, String>> lookups = new TreeMap<>();
        CompletionParameters parameters = new CompletionParameters(position, CompletionType.BASIC, offset);
        CompletionResultSet result = new CompletionResultSet(typed.substring(prefixStart),
                                                             (element, prefix) -> lookups.putIfAbsent(element.getLookupString(), Map.entry(element, prefix)));
        for (Extension contributor : forLanguage("com.intellij.completion.contributor", original.getLanguage())) {
            ((CompletionContributor)contributor.instance).fillCompletionVariants(parameters, result);
        }
        // The host's own contributor: the variants of the references at the caret.
        for (PsiReference reference : referencesAt(copy, offset)) {
            for (Object variant : reference.getVariants()) {
                result.addElement(variant instanceof LookupElement ? (LookupElement)variant : LookupElementBuilder.create(String.valueOf(variant)));
            }
        }
        return lookups;
    }

    /**
     * As the host does on opening a directory: a project rooted at it, whose one module has it as
     * content root; then the registered directory-project configurators run on it.
     */
    public static Project openProject(File dir) {
        load();
        openedProject = new Project(dir);
        VirtualFile baseDir = openedProject.getBaseDir();
        if (baseDir == null) throw new IllegalArgumentException("no such directory: " + dir);
        Ref<Module> moduleRef = new Ref<>(ModuleManager.getInstance(openedProject).getModules()[0]);
        for (Object configurator : extensions("com.intellij.directoryProjectConfigurator")) {
            ((DirectoryProjectConfigurator)configurator).configureProject(openedProject, baseDir, moduleRef);
        }
        return openedProject;
    }

    /** What the configurators set on opening: each module's facets with their settings and its libraries, and the run configurations. */
    public static List<String> configured(Project project) throws Exception {
        List<String> lines = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
                lines.add("module " + module.getName() + ": facet " + facet.getName() + " " + properties(facet.getConfiguration()));
            }
            for (Library library : ModuleRootManager.getInstance(module).getModifiableModel().getModuleLibraryTable().getLibraries()) {
                lines.add("module " + module.getName() + ": library " + library.getName() + " " + Arrays.toString(library.getModifiableModel().getUrls(OrderRootType.CLASSES)));
            }
        }
        for (RunConfiguration configuration : RunManager.getInstance(project).getAllConfigurationsList()) {
            org.jdom.Element settings = new org.jdom.Element("configuration");
            configuration.writeExternal(settings);
            Map<String, String> options = new LinkedHashMap<>();
            for (Object option : settings.getChildren("option")) {
                options.put(((org.jdom.Element)option).getAttributeValue("name"), ((org.jdom.Element)option).getAttributeValue("value"));
            }
            String type = configuration.getFactory() == null ? configuration.getClass().getSimpleName() : configuration.getFactory().getType().getId();
            lines.add("run configuration " + type + " '" + configuration.getName() + "' " + options);
        }
        return lines;
    }

    /** A settings bean's properties (a getter with a setter, of a plain type), as the host stores them. */
    private static Map<String, Object> properties(Object bean) throws ReflectiveOperationException {
        Map<String, Object> properties = new java.util.TreeMap<>();
        for (java.lang.reflect.Method getter : bean.getClass().getMethods()) {
            Class<?> type = getter.getReturnType();
            if (!getter.getName().startsWith("get") || getter.getParameterCount() > 0 || getter.getDeclaringClass() == Object.class
                || !type.isPrimitive() && !type.getName().startsWith("java.")) continue;
            String name = getter.getName().substring(3);
            try {
                bean.getClass().getMethod("set" + name, type);
            }
            catch (NoSuchMethodException e) {
                continue;
            }
            properties.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), getter.invoke(bean));
        }
        return properties;
    }

    /**
     * The references at the offset in each tree of the file (those the elements there and their
     * parents give, the registered contributors' among them) and what each resolves to.
     */
    public static List<String> resolve(File file, int offset) {
        List<String> lines = new ArrayList<>();
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (PsiReference reference : referencesAt(root, offset)) {
                TextRange range = rangeInFile(reference);
                StringBuilder line = new StringBuilder(range + " '" + root.getText().substring(range.getStartOffset(), range.getEndOffset())
                                                       + "' " + reference.getClass().getSimpleName() + " ->");
                if (reference instanceof PsiPolyVariantReference) {
                    ResolveResult[] results = ((PsiPolyVariantReference)reference).multiResolve(false);
                    for (ResolveResult result : results) line.append(" ").append(describe(result.getElement()));
                    if (results.length == 0) line.append(" unresolved");
                }
                else {
                    line.append(" ").append(describe(reference.resolve()));
                }
                lines.add(line.toString());
            }
        }
        return lines;
    }

    /** The references at the offset in the tree: those of the leaf there and of its parents, whose range holds the offset. */
    private static List<PsiReference> referencesAt(PsiFile root, int offset) {
        List<PsiReference> references = new ArrayList<>();
        for (PsiElement element = root.findElementAt(offset); element != null && !(element instanceof PsiFile); element = element.getParent()) {
            for (PsiReference reference : element.getReferences()) {
                if (rangeInFile(reference).containsOffset(offset)) references.add(reference);
            }
        }
        return references;
    }

    private static TextRange rangeInFile(PsiReference reference) {
        return reference.getRangeInElement().shiftRight(reference.getElement().getTextRange().getStartOffset());
    }

    private static String describe(PsiElement target) {
        if (target == null) return "unresolved";
        // a folder, or an item standing for one (e.g. a static folder under its url)
        if (target instanceof PsiFileSystemItem && ((PsiFileSystemItem)target).isDirectory() && ((PsiFileSystemItem)target).getVirtualFile() != null) {
            return ((PsiFileSystemItem)target).getVirtualFile().getPath();
        }
        // An item with no tree of its own (a folder that a setting names) is shown where it navigates to.
        if (target.getNode() == null && target.getNavigationElement() != target) target = target.getNavigationElement();
        PsiFile file = target.getContainingFile();
        String where = file == null || file.getVirtualFile() == null ? "?" : file.getVirtualFile().getPath();
        if (target instanceof PsiFile) return where;
        String text = target.getText().replace('\n', ' ');
        return where + ":" + target.getTextRange() + " " + target.getClass().getSimpleName() + " '" + (text.length() > 40 ? text.substring(0, 40) + "..." : text) + "'";
    }

    /** The regions of the folding builders registered for the languages of the file's trees. */
    public static List<String> fold(File file) {
        List<String> lines = new ArrayList<>();
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (Extension extension : forLanguage("com.intellij.lang.foldingBuilder", root.getLanguage())) {
                FoldingBuilder builder = (FoldingBuilder)extension.instance;
                for (FoldingDescriptor descriptor : builder.buildFoldRegions(root.getNode(), PsiDocumentManager.getInstance(root.getProject()).getDocument(root))) {
                    lines.add(descriptor.getRange() + " '" + builder.getPlaceholderText(descriptor.getElement()) + "'"
                              + (builder.isCollapsedByDefault(descriptor.getElement()) ? " collapsed" : ""));
                }
            }
        }
        return lines;
    }

    /** The structure view's tree, from the factory registered for the file's base language (else another of its languages). */
    public static List<String> structure(File file) {
        List<String> lines = new ArrayList<>();
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (Extension extension : forLanguage("com.intellij.lang.psiStructureViewFactory", root.getLanguage())) {
                StructureViewBuilder builder = ((PsiStructureViewFactory)extension.instance).getStructureViewBuilder(root);
                if (builder instanceof TreeBasedStructureViewBuilder) {
                    printStructure(((TreeBasedStructureViewBuilder)builder).createStructureViewModel(null).getRoot(), "", lines);
                    return lines;
                }
            }
        }
        return lines;
    }

    private static void printStructure(com.intellij.ide.util.treeView.smartTree.TreeElement element, String indent, List<String> lines) {
        ItemPresentation presentation = element.getPresentation();
        String location = presentation.getLocationString();
        lines.add(indent + presentation.getPresentableText() + (location == null || location.isEmpty() ? "" : " (" + location + ")"));
        for (com.intellij.ide.util.treeView.smartTree.TreeElement child : element.getChildren()) printStructure(child, indent + "  ", lines);
    }

    /**
     * The element the editor acts on at the offset, as the host finds it: what a reference there resolves to, else
     * the named element whose name is there, else a string literal that a registered magic-literal extension names.
     */
    public static PsiElement targetElement(File file, int offset) {
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (PsiReference reference : referencesAt(root, offset)) {
                PsiElement resolved = reference.resolve();
                if (resolved != null) return resolved;
            }
        }
        for (PsiFile root : psiFile(file).getViewProvider().getAllFiles()) {
            for (PsiElement element = root.findElementAt(offset); element != null && !(element instanceof PsiFile); element = element.getParent()) {
                PsiElement name = element instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)element).getNameIdentifier() : null;
                if (name != null && name.getTextRange().containsOffset(offset)) return element;
                if (!(element instanceof StringLiteralExpression)) continue;
                for (Object extension : extensions("Pythonid.magicLiteral")) {
                    if (((PyMagicLiteralExtensionPoint)extension).isMagicLiteral((StringLiteralExpression)element)) return element;
                }
            }
        }
        throw new IllegalArgumentException("no element to act on at " + offset + " in " + file);
    }

    /** As Find Usages: the element at the offset, then each reference to it that ReferencesSearch finds with the registered executors. */
    public static List<String> usages(File file, int offset) {
        PsiElement target = targetElement(file, offset);
        List<String> lines = new ArrayList<>();
        lines.add("usages of " + describe(target));
        for (PsiReference reference : ReferencesSearch.search(target).findAll()) {
            PsiElement element = reference.getElement();
            TextRange range = rangeInFile(reference);
            String text = element.getContainingFile().getText();
            int line = text.substring(0, range.getStartOffset()).split("\n", -1).length;
            lines.add(element.getContainingFile().getVirtualFile().getPath() + ":" + line + " " + range + " '"
                      + text.substring(range.getStartOffset(), range.getEndOffset()) + "' " + reference.getClass().getSimpleName());
        }
        return lines;
    }

    /**
     * As Rename: the element at the offset is renamed by the first registered renamePsiElementProcessor that can
     * process it (else the host's default), with its usages found by ReferencesSearch, each renamed through its
     * reference's handleElementRename. Returns each changed line, as file:line: text (the files are not saved).
     */
    public static List<String> rename(File file, int offset, String newName) {
        PsiElement target = targetElement(file, offset);
        Map<PsiFile, String> before = new LinkedHashMap<>();
        PsiFile targetFile = (target.getNode() == null ? target.getNavigationElement() : target).getContainingFile();
        before.put(targetFile, targetFile.getText());
        List<UsageInfo> usages = new ArrayList<>();
        for (PsiReference reference : ReferencesSearch.search(target).findAll()) {
            usages.add(new UsageInfo(reference));
            before.putIfAbsent(reference.getElement().getContainingFile(), reference.getElement().getContainingFile().getText());
        }
        RenamePsiElementProcessor processor = new RenamePsiElementProcessor() {
            @Override
            public boolean canProcessElement(PsiElement element) {
                return true;
            }

            /** The host's own rename of a magic literal: the literal's value; of other elements, the default. */
            @Override
            public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) {
                if (element instanceof StringLiteralExpression) {
                    ASTNode leaf = element.getNode().getFirstChildNode();
                    TextRange value = ((StringLiteralExpression)element).getStringValueTextRange();
                    String text = leaf.getText();
                    element.getNode().replaceChild(leaf, new LeafPsiElement(leaf.getElementType(),
                        text.substring(0, value.getStartOffset()) + newName + text.substring(value.getEndOffset())));
                }
                super.renameElement(element, newName, usages, listener);
            }
        };
        for (Object registered : extensions("com.intellij.renamePsiElementProcessor")) {
            if (((RenamePsiElementProcessor)registered).canProcessElement(target)) {
                processor = (RenamePsiElementProcessor)registered;
                break;
            }
        }
        processor.renameElement(target, newName, usages.toArray(new UsageInfo[0]), null);
        List<String> lines = new ArrayList<>();
        before.forEach((root, old) -> lines.addAll(changedLines(root, old)));
        return lines;
    }

    /** The lines of the file's text that are new since the old text (those off a longest common run of lines), as file:line: text. */
    private static List<String> changedLines(PsiFile file, String oldText) {
        String[] oldLines = oldText.split("\n", -1);
        String[] newLines = file.getText().split("\n", -1);
        int[][] common = new int[oldLines.length + 1][newLines.length + 1];
        for (int i = oldLines.length - 1; i >= 0; i--) {
            for (int j = newLines.length - 1; j >= 0; j--) {
                common[i][j] = oldLines[i].equals(newLines[j]) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        List<String> lines = new ArrayList<>();
        for (int i = 0, j = 0; j < newLines.length; ) {
            if (i < oldLines.length && oldLines[i].equals(newLines[j])) {
                i++;
                j++;
            }
            else if (i < oldLines.length && common[i + 1][j] >= common[i][j + 1]) {
                i++;
            }
            else {
                lines.add(file.getVirtualFile().getPath() + ":" + (j + 1) + ": " + newLines[j++]);
            }
        }
        return lines;
    }

    /**
     * As the new-project wizard: the registered directory-project generator named ID (its name or class name, case and
     * spaces aside) shows its settings panel, gives its settings (the interpreter's SDK, then each name=value option
     * through its setter), validates the folder, and generates the project into DIR, in a project rooted there.
     * Returns the validation message, if any, and each file made, relative to DIR.
     */
    public static List<String> newProject(String id, File dir, String... options) throws Exception {
        PythonProjectGenerator<Object> generator = null;
        List<String> names = new ArrayList<>();
        for (Object registered : extensions("com.intellij.directoryProjectGenerator")) {
            String name = ((PythonProjectGenerator<?>)registered).getName();
            names.add(name);
            if (name.replace(" ", "").equalsIgnoreCase(id.replace(" ", "")) || registered.getClass().getSimpleName().equalsIgnoreCase(id)) {
                @SuppressWarnings("unchecked") PythonProjectGenerator<Object> found = (PythonProjectGenerator<Object>)registered;
                generator = found;
            }
        }
        if (generator == null) throw new IllegalArgumentException("no registered project generator " + id + "; there are " + names);
        dir = dir.getAbsoluteFile();
        // As the user fills in the wizard: each option goes to the first component of the settings panel that has its
        // setter, else is typed into the panel's text field labelled with its name, else goes to the settings the panel
        // gives.
        List<Object> targets = new ArrayList<>();
        components(generator.getSettingsPanel(dir), targets);
        List<String> rest = new ArrayList<>();
        for (String option : options) {
            if (targets.stream().noneMatch(target -> set(target, option)) && !type(targets, option)) rest.add(option);
        }
        Object settings = generator.getProjectSettings();
        if (settings instanceof PyNewProjectSettings) ((PyNewProjectSettings)settings).setSdk(PythonSdkType.findPythonSdk(null));
        for (String option : rest) {
            if (!set(settings, option)) throw new IllegalArgumentException("no setting " + option + " in " + id);
        }
        List<String> lines = new ArrayList<>();
        com.intellij.facet.ui.ValidationResult validation = generator.validate(dir.getPath());
        if (!validation.isOk()) {
            lines.add("invalid: " + validation.getErrorMessage());
            return lines;
        }
        dir.mkdirs();
        Set<String> before = filesUnder(dir);
        Project project = new Project(dir);
        generator.generateProject(project, project.getBaseDir(), settings, ModuleManager.getInstance(project).getModules()[0]);
        for (String made : filesUnder(dir)) {
            if (!before.contains(made)) lines.add(made);
        }
        return lines;
    }

    /** The component and those inside it, depth first. */
    private static void components(java.awt.Component component, List<Object> components) {
        if (component == null) return;
        components.add(component);
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container)component).getComponents()) components(child, components);
        }
    }

    /** Calls the target's setter for the name=value option (a String, boolean or int one); false when it has none. */
    private static boolean set(Object target, String option) {
        int eq = option.indexOf('=');
        String setter = "set" + Character.toUpperCase(option.charAt(0)) + option.substring(1, eq);
        String value = option.substring(eq + 1);
        for (java.lang.reflect.Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(setter) || types.length != 1) continue;
            Object argument = types[0] == String.class ? value : types[0] == boolean.class ? (Object)Boolean.parseBoolean(value)
                              : types[0] == int.class ? (Object)Integer.parseInt(value) : null;
            if (argument == null) continue;
            try {
                method.invoke(target, argument);
                return true;
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot set " + option, e);
            }
        }
        return false;
    }

    /**
     * Types the name=value option's value into the text field after the label that reads its name (case, spaces and
     * colon aside), as the user fills in a form; false when there is no such label.
     */
    private static boolean type(List<Object> components, String option) {
        int eq = option.indexOf('=');
        for (int i = 0; i < components.size(); i++) {
            if (!(components.get(i) instanceof javax.swing.JLabel)) continue;
            String label = String.valueOf(((javax.swing.JLabel)components.get(i)).getText()).replaceAll("[ :]", "");
            if (!label.equalsIgnoreCase(option.substring(0, eq))) continue;
            for (Object field : components.subList(i + 1, components.size())) {
                if (!(field instanceof javax.swing.text.JTextComponent)) continue;
                ((javax.swing.text.JTextComponent)field).setText(option.substring(eq + 1));
                return true;
            }
        }
        return false;
    }

    /** The files under the folder, relative to it, sorted. */
    private static Set<String> filesUnder(File dir) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(dir.toPath())) {
            return paths.filter(java.nio.file.Files::isRegularFile).map(path -> dir.toPath().relativize(path).toString())
                .collect(java.util.stream.Collectors.toCollection(TreeSet::new));
        }
    }

    /** As the editor's Reformat Code: the registered formatting-model builder of the file's language reformats it; returns the new text (the file is not saved). */
    public static String format(File file) {
        PsiFile psiFile = psiFile(file);
        com.intellij.psi.codeStyle.CodeStyleManager.getInstance(psiFile.getProject()).reformat(psiFile);
        return PsiDocumentManager.getInstance(psiFile.getProject()).getDocument(psiFile).getText();
    }

    /**
     * As the host runs a configuration: one of the registered type, made by its first factory in the
     * project opened at dir, its settings read from the name=value options (as stored fields), checked
     * (an error's message is printed and stops the run), started; the command line and the process's
     * output go to standard output, then the location of each test the output names and, with
     * coverage=true, the covered lines of each project file. Returns the exit code.
     */
    public static int run(String typeId, File dir, String... options) throws Exception {
        ConfigurationType type = null;
        for (Object registered : extensions("com.intellij.configurationType")) {
            if (((ConfigurationType)registered).getId().equals(typeId)) type = (ConfigurationType)registered;
        }
        if (type == null) throw new IllegalArgumentException("no registered configuration type " + typeId);
        Project project = openProject(dir);
        RunConfiguration configuration = type.getConfigurationFactories()[0].createTemplateConfiguration(project);
        org.jdom.Element settings = new org.jdom.Element("configuration");
        for (String option : options) {
            int eq = option.indexOf('=');
            JDOMExternalizerUtil.writeField(settings, option.substring(0, eq), option.substring(eq + 1));
        }
        configuration.readExternal(settings);
        try {
            configuration.checkConfiguration();
        }
        catch (RuntimeConfigurationError e) {
            System.out.println("Error: " + e.getMessage());
            return 1;
        }
        catch (RuntimeConfigurationException e) {
            System.out.println("Warning: " + e.getMessage());
        }
        Executor executor = DefaultRunExecutor.getRunExecutorInstance();
        boolean coverage = Arrays.asList(options).contains("coverage=true"); // by the coverage runner, as "Run with Coverage"
        ExecutionEnvironment env = coverage ? new ExecutionEnvironment(executor, project, "PythonCover", new com.intellij.coverage.CoverageRunnerData())
                                            : new ExecutionEnvironment(executor, project);
        ProcessHandler handler = configuration.getState(executor, env).execute(executor, null).getProcessHandler();
        if (handler instanceof OSProcessHandler) System.out.println(((OSProcessHandler)handler).getCommandLine());
        StringBuilder output = new StringBuilder();
        handler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                System.out.print(event.getText());
                output.append(event.getText());
            }
        });
        handler.startNotify();
        int exitCode = handler.waitFor();
        System.out.println("Process finished with exit code " + exitCode);
        testLocations(project, output.toString()).forEach(System.out::println);
        if (coverage) coverage((RunConfigurationBase)configuration).forEach(System.out::println);
        return exitCode;
    }

    /** As the test tree does: each location URL the test runner's output names, with what the registered test-location providers find there. */
    public static List<String> testLocations(Project project, String output) {
        List<String> lines = new ArrayList<>();
        Matcher hint = Pattern.compile("locationHint='([^':]*)://([^']*)'").matcher(output);
        while (hint.find()) {
            StringBuilder line = new StringBuilder(hint.group(1) + "://" + hint.group(2) + " ->");
            for (Object provider : extensions("Pythonid.testLocationProvider")) {
                PythonTestLocator locator = (PythonTestLocator)provider;
                if (!locator.getProtocolId().equals(hint.group(1))) continue;
                for (Location<?> location : locator.getLocation(hint.group(1), hint.group(2), project, GlobalSearchScope.allScope(project))) {
                    PsiElement element = location.getPsiElement();
                    PsiFile file = element.getContainingFile();
                    int lineNumber = PsiDocumentManager.getInstance(project).getDocument(file).getLineNumber(element.getTextOffset()) + 1;
                    line.append(" ").append(file.getVirtualFile().getPath()).append(":").append(lineNumber);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * As the host shows a run with coverage: the suite that the applicable registered engine makes over the run's data
     * file, read by the registered runner that takes the engine; for each project file the engine shows coverage of,
     * the annotator's figure and the covered and missed lines.
     */
    public static List<String> coverage(RunConfigurationBase configuration) {
        List<String> lines = new ArrayList<>();
        Project project = configuration.getProject();
        CoverageEnabledConfiguration settings = CoverageEnabledConfiguration.getOrCreate(configuration);
        for (Object registeredEngine : extensions("com.intellij.coverageEngine")) {
            CoverageEngine engine = (CoverageEngine)registeredEngine;
            if (!engine.isApplicableTo(configuration)) continue;
            for (Object registeredRunner : extensions("com.intellij.coverageRunner")) {
                CoverageRunner runner = (CoverageRunner)registeredRunner;
                if (!runner.acceptsCoverageEngine(engine)) continue;
                CoverageSuitesBundle bundle = new CoverageSuitesBundle(engine.createCoverageSuite(runner, configuration.getName(), settings::getCoverageFilePath, settings));
                CoverageAnnotator annotator = engine.getCoverageAnnotator(project);
                for (VirtualFile file : VfsUtil.collectChildrenRecursively(project.getBaseDir())) {
                    if (file.isDirectory() || !engine.coverageProjectViewStatisticsApplicableTo(file)) continue;
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    if (psiFile == null || !engine.coverageEditorHighlightingApplicableTo(psiFile) || !engine.acceptedByFilters(psiFile, bundle)) continue;
                    for (String name : engine.getQualifiedNames(psiFile)) {
                        ClassData data = bundle.getSuites()[0].getCoverageData().getClasses().get(name);
                        if (data == null) continue;
                        List<Integer> covered = new ArrayList<>();
                        List<Integer> missed = new ArrayList<>();
                        for (Object line : data.getLines()) {
                            if (line instanceof LineData) (((LineData)line).getHits() > 0 ? covered : missed).add(((LineData)line).getLineNumber());
                        }
                        if (covered.isEmpty() && missed.isEmpty()) continue;
                        String figure = annotator instanceof SimpleCoverageAnnotator ? ((SimpleCoverageAnnotator)annotator).getFileCoverageInformationString(psiFile, bundle) : null;
                        lines.add(VfsUtilCore.getRelativePath(file, project.getBaseDir(), '/') + ": " + figure + "; covered " + covered + ", missed " + missed);
                    }
                }
            }
        }
        return lines;
    }

    public static void main(String[] args) throws Exception {
        File projectDir = null;
        if (args.length >= 2 && args[0].equals("--project")) {
            projectDir = new File(args[1]);
            args = Arrays.copyOfRange(args, 2, args.length);
        }
        String command = args.length == 0 ? "" : args[0];
        verbose = command.equals("load");
        if (projectDir != null) configured(openProject(projectDir)).forEach(System.out::println);
        switch (command) {
            case "load":
                System.exit(load() == 0 ? 0 : 1);
            case "parse":
                parse(new File(args[1])).forEach(System.out::println);
                break;
            case "highlight":
                highlight(new File(args[1])).forEach(System.out::println);
                break;
            case "fix":
                fix(new File(args[1]), Integer.parseInt(args[2]), Arrays.copyOfRange(args, 3, args.length)).forEach(System.out::println);
                break;
            case "action":
                action(args[1], new File(args[2]), Arrays.copyOfRange(args, 3, args.length));
                break;
            case "complete":
                if (args.length > 3) System.out.println(complete(new File(args[1]), Integer.parseInt(args[2]), args[3]));
                else complete(new File(args[1]), Integer.parseInt(args[2])).forEach(System.out::println);
                break;
            case "resolve":
                resolve(new File(args[1]), Integer.parseInt(args[2])).forEach(System.out::println);
                break;
            case "fold":
                fold(new File(args[1])).forEach(System.out::println);
                break;
            case "structure":
                structure(new File(args[1])).forEach(System.out::println);
                break;
            case "format":
                System.out.print(format(new File(args[1])));
                break;
            case "usages":
                usages(new File(args[1]), Integer.parseInt(args[2])).forEach(System.out::println);
                break;
            case "rename":
                rename(new File(args[1]), Integer.parseInt(args[2]), args[3]).forEach(System.out::println);
                break;
            case "new":
                newProject(args[1], new File(args[2]), Arrays.copyOfRange(args, 3, args.length)).forEach(System.out::println);
                break;
            case "run":
                System.exit(run(args[1], new File(args[2]), Arrays.copyOfRange(args, 3, args.length)));
            default:
                System.err.println("usage: [--project DIR] load | parse FILE | highlight FILE | complete FILE OFFSET [ITEM] | resolve FILE OFFSET | fold FILE | structure FILE | fix FILE OFFSET [NAME ...] | action ID DIR [LINE ...] | run TYPE-ID DIR [name=value ...] | format FILE | usages FILE OFFSET | rename FILE OFFSET NEWNAME | new ID DIR [name=value ...]");
                System.exit(2);
        }
    }


    /** With its no-argument constructor (protected ones too); a project-level class (a Project constructor) for the project at the working folder. */
    private static Object newInstance(Class<?> aClass) throws ReflectiveOperationException {
        try {
            java.lang.reflect.Constructor<?> constructor = aClass.getDeclaredConstructor();
            constructor.setAccessible(true); // the host makes extensions with private constructors too
            return constructor.newInstance();
        }
        catch (NoSuchMethodException e) {
            return aClass.getDeclaredConstructor(Project.class).newInstance(new Project(new File(".")));
        }
    }
}
