package com.jetbrains.django.ui;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.ui.GuiUtils;
import com.intellij.ui.components.JBCheckBox;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.ui.IdeaDialog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class CreateTemplateDialog extends IdeaDialog {
  private JCheckBox createTemplateCheckBox;
  private JTextField templateNameField;
  private DjangoTemplateFileFactory templateFileFactory;
  private PsiElement contextElement;
  private List<VirtualFile> templateFolderList;
  private final Project project;
  private boolean templateNameEditable = true;
  private JPanel rootPanel;
  private JComboBox templateRootCombo;
  private TextFieldWithBrowseButton templateRootField;
  private JLabel templateRootCaptionLabel;
  private JLabel templateRootLabel;

  public static DjangoTemplateFileFactory createTemplateFileFactory() {
    return DjangoTemplateFileFactory.acceptsRelativePath();
  }

  public CreateTemplateDialog(final Project project, final PsiElement contextElement) {
    super(project);
    initComponents();
    templateFileFactory = createTemplateFileFactory();
    this.project = project;
    this.contextElement = contextElement;
    setTitle("Create Template");
    initTemplateFolders();
    if (templateFolderList.isEmpty()) {
      final FileChooserDescriptor fileChooserDescriptor = new FileChooserDescriptor(false, true, false, false, false, false);
      templateRootField.addActionListener(
        new ComponentWithBrowseButton.BrowseFolderActionListener(
          DjangoBundle.message("select-template-folder"), DjangoBundle.message("select-template-folder-text"), templateRootField, null,
          fileChooserDescriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT
        )
      );
      templateRootField.setTextFieldPreferredWidth(50);
      templateRootLabel.setVisible(false);
      templateRootCombo.setVisible(false);
    }
    else {
      templateRootCaptionLabel.setVisible(false);
      templateRootField.setVisible(false);
    }
    createTemplateCheckBox.setSelected(true);
    createTemplateCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        setTemplateControlsEnabled(createTemplateCheckBox.isSelected());
      }
    });
    addUpdater(templateNameField);
    addUpdater(createTemplateCheckBox);
    addUpdater(templateRootField.getTextField());
    init();
    initValidation();
  }

  public void setTemplateNameEditable(boolean editable) {
    templateNameEditable = editable;
    templateNameField.setEditable(editable);
  }

  private void initTemplateFolders() {
    final Module module = ModuleUtil.findModuleForPsiElement(contextElement);
    if (module != null) {
      final DjangoTemplateManager templateManager = DjangoTemplateManager.getInstance(module);
      templateFolderList = templateManager.getTemplatesFolderList(true, contextElement);
    } else {
      templateFolderList = Lists.newArrayList();
    }

    // size the combo box after the longest template folder path
    if (!templateFolderList.isEmpty()) {
      final VirtualFile longest = (new Ordering<VirtualFile>() {
        @Override
        public int compare(@Nullable VirtualFile file, @Nullable VirtualFile file1) {
          assert file != null;
          assert file1 != null;
          Integer one = file.getPath().length();
          return one.compareTo(file1.getPath().length());
        }
      }).max(templateFolderList);
      Dimension dimension = GuiUtils.getSizeByChars(longest.getPath().length(), templateRootCombo);
      templateRootCombo.setPreferredSize(new Dimension(dimension.width + 10, dimension.height));
    }
  }

  public void setShowCreateTemplateCheckBox(final boolean show) {
    createTemplateCheckBox.setVisible(show);
  }

  protected JComponent createCenterPanel() {
    return rootPanel;
  }

  public List<VirtualFile> getTemplateFolderList() {
    return templateFolderList;
  }

  private void setTemplateControlsEnabled(final boolean isEnabled) {
    if (templateNameEditable) {
      templateNameField.setEnabled(isEnabled);
    }
    templateRootField.setEnabled(isEnabled);
    templateRootCombo.setEnabled(isEnabled);
  }

  public void setTemplateName(final String templateName) {
    templateNameField.setText(FileUtil.toSystemDependentName(templateName));
  }

  @Nullable
  public String getTemplateName() {
    if (createTemplateCheckBox.isSelected()) {
      return templateNameField.getText();
    }
    return null;
  }

  public boolean isCreateTemplate() {
    return createTemplateCheckBox.isSelected();
  }

  public VirtualFile getSelectedTemplateRoot() {
    if (templateFolderList.isEmpty()) {
      return VirtualFileUtil.findFile(templateRootField.getText());
    }
    return templateFolderList.get(templateRootCombo.getSelectedIndex());
  }

  @Override
  public void show() {
    final List<String> presentableNames = Lists.newArrayList();
    for(VirtualFile file: templateFolderList) {
      presentableNames.add(FileUtil.toSystemDependentName(file.getPath()));
    }
    for(String presentableName: presentableNames) {
      templateRootCombo.addItem(presentableName);
    }
    if (ApplicationManager.getApplication().isWriteAccessAllowed()) {
      throw new IllegalStateException("Shouldn't be shown under write action as it uses file chooser");
    }
    super.show();
  }

  public JComponent getPreferredFocusedComponent() {
    return templateNameField;
  }

  protected ValidationInfo doValidate() {
    if (createTemplateCheckBox.isSelected()) {
      if (!templateFileFactory.isValid(templateNameField.getText())) {
        return new ValidationInfo("Template name is not valid", templateNameField);
      }
      if (templateFolderList.isEmpty()) {
        if (StringUtil.isEmpty(templateRootField.getText())) {
          return new ValidationInfo("Templates root is not specified", templateRootField);
        }
        if (!new File(templateRootField.getText()).exists()) {
          return new ValidationInfo("Templates root folder doesn't exists", templateRootField);
        }
      }
      else {
        if (templateRootCombo.getSelectedIndex() < 0 || templateRootCombo.getSelectedIndex() >= templateFolderList.size()) {
          return new ValidationInfo("Template root selection is invalid");
        }
      }
      String templateName = getTemplateName();
      if (templateExists(getTemplatesFolder(), templateName)) {
        return new ValidationInfo("Template " + templateName + " already exists", templateNameField);
      }
    }
    return super.doValidate();
  }

  private boolean templateExists(final PsiDirectory root, final String name) {
    if (root == null || name == null) {
      return false;
    }
    return templateFileFactory.exists(root, name);
  }

  public DjangoTemplateFileFactory getTemplateFileFactory() {
    return templateFileFactory;
  }

  public PsiDirectory getTemplatesFolder() {
    final VirtualFile selectedTemplateRoot = getSelectedTemplateRoot();
    return selectedTemplateRoot != null ?
           PsiManager.getInstance(project).findDirectory(selectedTemplateRoot) :
           null;
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void initComponents() {
    rootPanel = new JPanel();
    rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
    rootPanel.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, 1,
                                                                            com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW,
                                                                            null, null, null));
    final JLabel label1 = new JLabel();
    setLabelWithMnemonic(label1, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("template.path"));
    rootPanel.add(label1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST,
                                                                           com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                                                                           null, null, null, 1));
    templateNameField = new JTextField();
    rootPanel.add(templateNameField, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 2, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null,
                                                                                      new Dimension(150, -1), null));
    templateRootLabel = new JLabel();
    setLabelWithMnemonic(templateRootLabel, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("templates.root"));
    rootPanel.add(templateRootLabel, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                                                                                      null, null, null, 1));
    createTemplateCheckBox = new JBCheckBox();
    createTemplateCheckBox.setText("Create template");
    rootPanel.add(createTemplateCheckBox, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER,
                                                                                           com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                                                                                           null, null, null));
    templateRootCombo = new ComboBox();
    rootPanel.add(templateRootCombo, new com.intellij.uiDesigner.core.GridConstraints(2, 1, 1, 2, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                                                                                      null, null, null));
    templateRootCaptionLabel = new JLabel();
    setLabelWithMnemonic(templateRootCaptionLabel, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("templates.root"));
    rootPanel.add(templateRootCaptionLabel, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST,
                                                                                             com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                                                                                             null, null, null, 1));
    templateRootField = new TextFieldWithBrowseButton();
    rootPanel.add(templateRootField, new com.intellij.uiDesigner.core.GridConstraints(3, 1, 1, 2, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL,
                                                                                      com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null,
                                                                                      null, null));
    label1.setLabelFor(templateNameField);
    templateRootLabel.setLabelFor(templateRootCombo);
    templateRootCaptionLabel.setLabelFor(templateRootField);
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {return rootPanel;}

  private void setLabelWithMnemonic( JLabel label, String text ) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt(i) == '&' ) {
        i++;
        if( i == text.length() ) break;
        if( !haveMnemonic && text.charAt(i) != '&' ) {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append( text.charAt(i) );
    }

    label.setText( result.toString() );
    if( haveMnemonic ) {
      label.setDisplayedMnemonic( mnemonic );
      label.setDisplayedMnemonicIndex( mnemonicIndex );
    }
  }
}
