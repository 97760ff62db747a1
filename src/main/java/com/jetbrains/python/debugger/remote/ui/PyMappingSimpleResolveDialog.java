/*
 * Shows a dialog that asks the user which local file matches a file path reported by a remote
 * host. The constructor builds the Swing layout and wraps the candidate files in a one-level tree:
 * a blank root whose children are file nodes. It also ties the tree builder to the dialog's
 * lifetime before calling init. init fills the read-only path field and preselects the candidate
 * with the highest weight, where weight grows with the length of what
 * PyPathMapper.intersectFromEnd returns for the remote path and the candidate's path. Selecting a
 * node stores it in selectedNode, which isValid checks and getSelectedFile returns; double-click
 * or Enter confirms the dialog.
 */
package com.jetbrains.python.debugger.remote.ui;

import com.google.common.collect.Lists;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.TreeVisitor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.ui.treeStructure.SimpleTreeBuilder;
import com.intellij.ui.treeStructure.SimpleTreeStructure;
import com.intellij.ui.treeStructure.WeightBasedComparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.debugger.remote.vfs.PyPathMapper;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;

public class PyMappingSimpleResolveDialog extends SelfValidateInputDialog {
  private JPanel centerPanel;
  private SimpleTree tree;
  private JTextField remotePathField;
  private AbstractTreeBuilder treeBuilder;
  private final String remoteFilePath;

  /**
   * Written only by MyFileNode.handleSelection and null until a node is selected, which makes
   * isValid fail.
   */
  private MyFileNode selectedNode;

  public PyMappingSimpleResolveDialog(@NotNull Project project, @NotNull String remoteFilePath, @NotNull Collection<VirtualFile> candidates) {
    super(project);
    // buildUi must run first because it creates the tree that the builder below wraps.
    buildUi();
    treeBuilder = new SimpleTreeBuilder(tree, tree.getBuilderModel(), new MySimpleTreeStructure(candidates), new WeightBasedComparator(true));
    // Must be set before init, which shows it in the path field and calls getWeight on each node,
    // where this field is read.
    this.remoteFilePath = remoteFilePath;
    // Registering the builder on the dialog's disposable releases it when the dialog is disposed.
    Disposer.register(getDisposable(), treeBuilder);
    init();
  }

  @Override
  protected void init() {
    super.init();
    setTitle("Select Local File For the File From Remote Host");
    remotePathField.setText(remoteFilePath);
    tree.setMinSizeInRows(10);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Builds the root so the visitor below has file nodes to walk.
    treeBuilder.initRootNode();

    final Ref<MyFileNode> nodeRef = new Ref<MyFileNode>();
    // Starting at Integer.MIN_VALUE means the first visited node always wins. The strict
    // comparison keeps the earlier node on ties: for weights 3, 7, 7 the second node is chosen.
    final Ref<Integer> maxWeight = new Ref<Integer>(Integer.MIN_VALUE);
    treeBuilder.accept(MyFileNode.class, new TreeVisitor<MyFileNode>() {
      @Override
      public boolean visit(@NotNull MyFileNode o) {
        final int weight = o.getWeight();
        if (weight > maxWeight.get()) {
          nodeRef.set(o);
          maxWeight.set(weight);
        }
        // Returning false lets the walk go on, so every file node is compared.
        return false;
      }
    });
    // With no candidates nodeRef stays null and nothing is preselected.
    if (!nodeRef.isNull()) {
      treeBuilder.select(nodeRef.get());
    }
  }

  @Override
  protected String getDimensionServiceKey() {
    // Key under which the dialog's size and position are remembered between openings.
    return "PyMappingSimpleResolveDialog";
  }

  @NotNull
  @Override
  protected ValidationResult isValid() {
    if (selectedNode == null) {
      return new ValidationResult(false, "Selection is empty");
    }
    return VALID;
  }

  @Override
  protected boolean isOKActionEnabledOnInit() {
    return true;
  }

  @Override
  protected JComponent createCenterPanel() {
    return centerPanel;
  }

  @NotNull
  public VirtualFile getSelectedFile() {
    // Call only once a node has been selected. Otherwise the assertion fails when assertions are
    // on, or getFile throws a NullPointerException.
    assert selectedNode != null;
    return selectedNode.getFile();
  }

  /**
   * Lays out the remote path field above the tree of local candidates.
   */
  private void buildUi() {
    centerPanel = new JPanel();
    // Two rows and one column: row 0 holds the path label and field, row 1 the scrolling tree, the
    // only part that wants to grow.
    centerPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    centerPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    final JBScrollPane jBScrollPane1 = new JBScrollPane();
    panel1.add(jBScrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    tree = new SimpleTree();
    // The root shows blank text and is hidden, so the candidates appear as top-level rows.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(false);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    jBScrollPane1.setViewportView(tree);
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    centerPanel.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
    final JLabel label1 = new JLabel();
    label1.setText("Remote file path:");
    panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    remotePathField = new JTextField();
    remotePathField.setEditable(false);
    // The field has a preferred width of 150 and stretches horizontally; it stays read-only, since
    // it only shows the remote path.
    panel2.add(remotePathField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
    label1.setLabelFor(remotePathField);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {return centerPanel;}

  /**
   * Hands the builder a root that is fixed at construction.
   */
  public class MySimpleTreeStructure extends SimpleTreeStructure {
    private final MyRootNode rootNode;

    public MySimpleTreeStructure(@NotNull Collection<VirtualFile> candidates) {
      rootNode = new MyRootNode(candidates);
    }

    @Override
    public Object getRootElement() {
      return rootNode;
    }
  }

  public class MyRootNode extends SimpleNode {
    /**
     * Built once in the constructor, so later changes to the candidate collection are not
     * reflected.
     */
    private MyFileNode[] children;

    private MyRootNode(@NotNull Collection<VirtualFile> candidates) {
      List<MyFileNode>  myFileNodes = Lists.newArrayList();
      for (VirtualFile candidate : candidates) {
        myFileNodes.add(new MyFileNode(this, candidate));
      }
      // Nodes follow the collection's iteration order; the builder's WeightBasedComparator decides
      // the order shown.
      children = myFileNodes.toArray(new MyFileNode[myFileNodes.size()]);
    }

    @Override
    public SimpleNode[] getChildren() {
      return children;
    }

    @Override
    protected void update(PresentationData presentation) {
      super.update(presentation);
      presentation.setPresentableText("");
    }
  }

  public class MyFileNode extends SimpleNode {
    private final VirtualFile file;

    private MyFileNode(MyRootNode parent, final VirtualFile file) {
      super(parent);
      this.file = file;
    }

    @Override
    public SimpleNode[] getChildren() {
      return NO_CHILDREN;
    }

    @Override
    protected void update(PresentationData presentation) {
      super.update(presentation);
      presentation.setIcon(PythonFileType.INSTANCE.getIcon());
      presentation.setPresentableText(FileUtil.toSystemDependentName(file.getPath()));
    }

    public VirtualFile getFile() {
      return file;
    }

    @Override
    public int getWeight() {
      // Adds the length of the intersectFromEnd result to the base weight. If that result has
      // length 2 for one candidate and 1 for another, the first one wins preselection in init.
      return super.getWeight() + PyPathMapper.intersectFromEnd(remoteFilePath, file.getPath(), false).length;
    }

    @Override
    public void handleDoubleClickOrEnter(SimpleTree tree, InputEvent inputEvent) {
      // Double-click or Enter confirms the dialog at once with this node.
      doOKAction();
    }

    @Override
    public void handleSelection(SimpleTree tree) {
      // Only writer of selectedNode; it remembers the last node selected.
      selectedNode = this;
    }
  }
}
