/*
 * Builds the Django facet settings form and moves values between it and a
 * DjangoFacetConfiguration: reset fills the fields, isModified compares them and apply writes them
 * back. The project root field drives the rest of the form. Each change that resolves to a folder
 * re-roots the shared pathAccessor and tries to fill the settings and manage fields. Those two
 * fields are read-only text, so paths enter only through the browse dialogs or the setters, and
 * pathAccessor shows them relative to the root. Three validators report problems in an error panel
 * below the fields.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.impl.ui.FacetErrorPanel;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.TitledSeparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.PythonFileType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.openapi.ui.TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT;
import static com.intellij.openapi.util.io.FileUtil.toSystemDependentName;
import static com.intellij.openapi.util.io.FileUtil.toSystemIndependentName;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.jetbrains.django.ui.DjangoBundle.message;
import static com.jetbrains.django.util.DjangoUtil.getExistingFileForName;
import static com.jetbrains.django.util.VirtualFileUtil.findFile;

/**
 * The panel itself uses a BorderLayout and holds only rootPanel, which $$$setupUI$$$ fills with
 * the actual grid of labels and fields.
 */
public class DjangoSettingsPanel extends JPanel {
  private JPanel rootPanel;
  /**
   * These three fields are package-private and are created in $$$setupUI$$$, so they are null
   * until that call has run.
   */
  TextFieldWithBrowseButton projectRootField;
  TextFieldWithBrowseButton settingsField;
  TextFieldWithBrowseButton manageField;
  private JPanel errorContainer;
  private ManagePyEnvironmentVariablesComponent envVariablesComponent;

  private FileChooserDescriptor settingsFileDescriptor;
  private FileChooserDescriptor manageFileDescriptor;

  /**
   * One accessor is shared by the settings and manage fields, so re-rooting it changes how both
   * fields convert between relative and absolute paths.
   */
  final TextFieldRootRelativePathAccessor pathAccessor;

  public DjangoSettingsPanel(final Project project) {
    super(new BorderLayout());
    // Must run first: it creates rootPanel, the three path fields, errorContainer and
    // envVariablesComponent, which every later step uses.
    $$$setupUI$$$();

    pathAccessor = new TextFieldRootRelativePathAccessor();

    projectRootField.addBrowseFolderListener(message("select-root-folder-title"), message("select-root-folder-desc"), project,
                                             FileChooserDescriptorFactory.createSingleFolderDescriptor(), TEXT_FIELD_WHOLE_TEXT, false);

    settingsFileDescriptor = FileChooserDescriptorFactory.createSingleFileOrFolderDescriptor();
    manageFileDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor(PythonFileType.INSTANCE);

    // Through pathAccessor, the browse dialog receives the field's relative text as an absolute
    // path and writes the chosen absolute path back as a relative one.
    settingsField.addBrowseFolderListener("Select Django settings file", "", project, settingsFileDescriptor, pathAccessor);
    settingsField.setEditable(false);

    manageField.addBrowseFolderListener("Select Django manage script", "", project, manageFileDescriptor, pathAccessor);
    manageField.setEditable(false);

    // The listener is added after the browse listeners and before validation, so every later edit
    // of the root text re-roots pathAccessor and refreshes both file fields.
    projectRootField.getTextField().getDocument().addDocumentListener(createDocumentListener());

    // Needs errorContainer from $$$setupUI$$$, and ends with a first validation pass so the empty
    // form shows errors at once.
    registerValidators();

    add(rootPanel, BorderLayout.CENTER);
  }

  /**
   * Puts a FacetErrorPanel into errorContainer and ties each check to the component that shows it.
   * The settings and manage checks are tied to the inner text fields.
   */
  private void registerValidators() {
    final FacetErrorPanel panel = new FacetErrorPanel();
    errorContainer.add(panel.getComponent(), BorderLayout.CENTER);

    final FacetEditorValidator rootValidator = new FacetEditorValidator() {
      @NotNull
      @Override
      public ValidationResult check() {
        return validateProjectRoot(projectRootField.getText());
      }
    };
    panel.getValidatorsManager().registerValidator(rootValidator, projectRootField);

    final FacetEditorValidator settingsValidator = new FacetEditorValidator() {
      @NotNull
      @Override
      public ValidationResult check() {
        // The settings check also tests that the path can be found under the root. The manage
        // check below tests only that the text is not empty.
        return validateRelativeFile("settings file", settingsField.getText());
      }
    };
    panel.getValidatorsManager().registerValidator(settingsValidator, settingsField.getTextField());

    final FacetEditorValidator manageValidator = new FacetEditorValidator() {
      @NotNull
      @Override
      public ValidationResult check() {
        return validateNotEmpty("manage script", manageField.getText());
      }
    };
    panel.getValidatorsManager().registerValidator(manageValidator, manageField.getTextField());

    panel.getValidatorsManager().validate();
  }

  /**
   * The path is resolved against the root field's current text, not against pathAccessor's root.
   * An empty path gives "Please specify", and an unresolvable root gives "Can't find" even when
   * the path itself is fine.
   */
  @NotNull
  private ValidationResult validateRelativeFile(String nameForMessage, String path) {
    if (StringUtil.isEmpty(path)) {
      return new ValidationResult("Please specify " + nameForMessage);
    }

    final VirtualFile virtualFile = findFile(projectRootField.getText());
    if (virtualFile == null) {
      return new ValidationResult("Can't find " + nameForMessage + " " + path);
    }

    final String fullPath = getExistingFileForName(virtualFile, path);
    return fullPath != null ? ValidationResult.OK : new ValidationResult("Can't find " + nameForMessage + " " + path);
  }

  @NotNull
  final ValidationResult validateNotEmpty(String nameForMessage, String path) {
    if (StringUtil.isEmpty(path)) {
      return new ValidationResult("Please specify " + nameForMessage);
    }
    return ValidationResult.OK;
  }

  @NotNull
  private static ValidationResult validateProjectRoot(@Nullable String path) {
    if (isEmpty(path)) {
      return new ValidationResult("Please specify Django project root directory");
    }
    if (!new File(path).exists()) {
      return new ValidationResult("Specified Django project root directory doesn't exist");
    }
    else if (!new File(path).isDirectory()) {
      return new ValidationResult("Django project root should be directory");
    }
    return ValidationResult.OK;
  }

  /**
   * All three document events funnel into updateFromRootField, so typing, deleting and attribute
   * changes all behave the same.
   */
  private DocumentListener createDocumentListener() {
    return new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateFromRootField();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateFromRootField();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateFromRootField();
      }

      private void updateFromRootField() {
        VirtualFile rootFile = VirtualFileUtil.findFile(projectRootField.getText());
        // While the typed text does not resolve, for example a half-typed path, nothing changes,
        // and pathAccessor keeps its previous root.
        if (rootFile != null) {
          pathAccessor.setRoot(rootFile);
          updateSettingsFile(rootFile);
          updateManageFile(rootFile);
        }
      }
    };
  }

  /**
   * Limits the settings chooser to the new root. The manage chooser is not re-rooted, so it can
   * still browse outside the root.
   */
  private void updateSettingsFile(@NotNull final VirtualFile rootFile) {
    settingsFileDescriptor.setRoots(rootFile);
    updateFileField(settingsFileDescriptor, settingsField, pathAccessor, "settings.py", rootFile);
  }

  private void updateManageFile(@NotNull final VirtualFile rootFile) {
    updateFileField(manageFileDescriptor, manageField, pathAccessor, "manage.py", rootFile);
  }

  /**
   * Only acts when getExistingFileForName finds the named file under the root. It then overwrites
   * the field with that path through pathAccessor, so a value the user chose earlier is replaced
   * whenever the root changes.
   */
  private static void updateFileField(FileChooserDescriptor descriptor,
                                      TextFieldWithBrowseButton field,
                                      TextFieldRootRelativePathAccessor pathAccessor,
                                      String name,
                                      @NotNull VirtualFile rootFile) {
    String path = getExistingFileForName(rootFile, name);
    if (path != null) {
      VirtualFile defaultFile = rootFile.findChild(path);
      VirtualFile defaultFileToSelect = descriptor.getFileToSelect(defaultFile);
      pathAccessor.setText(field.getTextField(), path);
    }
  }

  public void setProjectRootFolder(final String projectRootFolder) {
    // Null becomes an empty field. The text is converted to platform separators, and setting it
    // fires the document listener, which may fill the settings and manage fields.
    projectRootField.setText(projectRootFolder != null ? toSystemDependentName(projectRootFolder) : "");
  }

  @Nullable
  private String getSettingsFilePath() {
    return toIndependentPath(settingsField.getText());
  }

  @Nullable
  private String getManageFilePath() {
    return toIndependentPath(manageField.getText());
  }

  /**
   * Converts the platform separators used in the fields to '/', so isModified and apply compare
   * and store one form on every platform.
   */
  @Nullable
  private static String toIndependentPath(String text) {
    return toSystemIndependentName(text);
  }

  public void setSettingsModule(@Nullable String path) {
    setRelativePathToField(settingsField, path);
  }

  public void setManageScript(@Nullable String path) {
    setRelativePathToField(manageField, path);
  }

  /**
   * First tries the path as relative to the current root and shows the file found there through
   * pathAccessor, which turns its absolute path into a relative one. Otherwise the path is kept as
   * given only if findFile resolves it, and the field is cleared in every other case, including a
   * null path.
   */
  public void setRelativePathToField(@NotNull final TextFieldWithBrowseButton textField, @Nullable String path) {
    final VirtualFile rootFile = VirtualFileUtil.findFile(projectRootField.getText());
    if (rootFile != null && path != null) {
      final VirtualFile fileByRelativePath = rootFile.findFileByRelativePath(toSystemIndependentName(path));
      if (fileByRelativePath != null) {
        pathAccessor.setText(textField.getTextField(), toSystemDependentName(fileByRelativePath.getPath()));
        return;
      }
    }
    final VirtualFile virtualFile = VirtualFileUtil.findFile(path);
    if (virtualFile != null) {
      textField.setText(path);
    }
    else {
      textField.setText("");
    }
  }

  /**
   * A null state leaves the form unchanged. The root is set first so the two file setters can
   * resolve relative paths against it. Their values also replace any settings.py or manage.py that
   * the root's listener has just filled in.
   */
  public void reset(final DjangoFacetConfiguration state) {
    if (state != null) {
      final VirtualFile rootFolder = state.getProjectRootFolderFile();
      setProjectRootFolder(rootFolder != null ? rootFolder.getPath() : "");
      setSettingsModule(state.getSettingsFilePath());
      setManageScript(state.getManageFilePath());
      envVariablesComponent.setEnvs(state.getEnvVariables());
    }
  }

  public boolean isModified(DjangoFacetConfiguration configuration) {
    // The settings and manage values are compared as they appear in the fields, usually relative
    // to the root, after separators are turned into '/'. The root is compared as a resolved
    // VirtualFile, so text that does not resolve compares as null.
    return !Comparing.equal(getSettingsFilePath(), configuration.getSettingsFilePath()) ||
           !Comparing.equal(getManageFilePath(), configuration.getManageFilePath()) ||
           !Comparing.equal(getProjectRootFolderFile(), configuration.getProjectRootFolderFile()) ||
           !Comparing.equal(envVariablesComponent.getEnvs(), configuration.getEnvVariables());
  }

  @Nullable
  private VirtualFile getProjectRootFolderFile() {
    return findFile(projectRootField.getText());
  }

  /**
   * Writes the same four values that isModified compares. A root text that does not resolve is
   * stored as a null folder.
   */
  public void apply(final DjangoFacetConfiguration state) {
    state.setSettingsFilePath(getSettingsFilePath());
    state.setManageFilePath(getManageFilePath());
    state.setProjectRootFolderFile(getProjectRootFolderFile());
    state.setEnvVariables(envVariablesComponent.getEnvs());
  }

  /**
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    rootPanel = new JPanel();
    // The grid has 7 rows and 3 columns. Rows 0, 1 and 3 hold the root, settings and manage
    // fields, row 2 a titled separator, row 4 the environment variables, row 5 the error
    // container, and row 6 a spacer that takes the extra height.
    rootPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel label1 = new JLabel();
    $$$loadLabelText$$$(label1, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("django-root-folder"));
    rootPanel.add(label1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(193, 14), null));
    projectRootField = new TextFieldWithBrowseButton();
    rootPanel.add(projectRootField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    settingsField = new TextFieldWithBrowseButton();
    rootPanel.add(settingsField, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    manageField = new TextFieldWithBrowseButton();
    rootPanel.add(manageField, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label2 = new JLabel();
    $$$loadLabelText$$$(label2, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("settings-module"));
    rootPanel.add(label2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(193, 14), null));
    final JLabel label3 = new JLabel();
    $$$loadLabelText$$$(label3, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("manage-script"));
    rootPanel.add(label3, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(193, 14), null));
    final Spacer spacer1 = new Spacer();
    rootPanel.add(spacer1, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    envVariablesComponent = new ManagePyEnvironmentVariablesComponent();
    rootPanel.add(envVariablesComponent, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label4 = new JLabel();
    $$$loadLabelText$$$(label4, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("django.manage.py.env.settings"));
    rootPanel.add(label4, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(193, 14), null));
    final TitledSeparator titledSeparator1 = new TitledSeparator();
    titledSeparator1.setText(ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("django.manage.py"));
    rootPanel.add(titledSeparator1, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label5 = new JLabel();
    label5.setText(" ");
    rootPanel.add(label5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    errorContainer = new JPanel();
    errorContainer.setLayout(new BorderLayout(0, 0));
    rootPanel.add(errorContainer, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    // A '&' marks the next character as the mnemonic, and only the first mark counts. "&&" gives a
    // literal '&', and a trailing '&' is dropped. For example, "Django &root" displays "Django
    // root" with mnemonic 'r' at index 7.
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }

  /**
   * Converts between the relative text a field shows and the absolute paths a file chooser uses.
   * While no root is set, both directions pass text through unchanged.
   */
  static class TextFieldRootRelativePathAccessor implements TextComponentAccessor {
    private VirtualFile root;

    public void setRoot(@NotNull VirtualFile root) {
      this.root = root;
    }

    public String getText(JTextField component) {
      if (root == null) {
        return component.getText();
      }
      return VirtualFileUtil.getAbsolutePath(root, component.getText());
    }

    /**
     * The stored text always uses platform separators, whether or not it was made relative.
     */
    public void setText(JTextField component, @NotNull String text) {
      final String path = root == null
                          ? text
                          : VirtualFileUtil.getRelativePath(root, text);
      component.setText(FileUtil.toSystemDependentName(path));
    }

    /**
     * The Component overloads cast and delegate, so they work only with JTextField components.
     */
    public void setText(Component component, @NotNull String text) {
      setText((JTextField)component, text);
    }

    public String getText(Component component) {
      return getText((JTextField)component);
    }
  }
}
