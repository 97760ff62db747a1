// Stand-in for the host's class: a parenthesized group of a regular expression.
package org.intellij.lang.regexp.psi;

import com.intellij.psi.PsiElementVisitor;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RegExpGroup extends ASTWrapperPsiElement {
  public RegExpGroup(@NotNull ASTNode node) {
    super(node);
  }

  /** The name of a (?P<name>...) group; null for other groups. */
  @Nullable
  public String getGroupName() {
    String head = getFirstChild().getText();
    return head.startsWith("(?P<") ? head.substring(4, head.length() - 1) : null;
  }

  @Nullable
  public RegExpPattern getPattern() {
    return PsiTreeUtil.getChildOfType(this, RegExpPattern.class);
  }


  /** Whether the group is (?P<name>...). */
  public boolean isPythonNamedGroup() {
    return getNode().getFirstChildNode().getText().startsWith("(?P<");
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof RegExpRecursiveElementVisitor) ((RegExpRecursiveElementVisitor)visitor).visitRegExpGroup(this);
    else visitor.visitElement(this);
  }
}
