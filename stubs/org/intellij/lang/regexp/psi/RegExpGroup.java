// Stand-in for the host's class: a group of a regular expression, such as (\d+) or (?P<year>\d+).
package org.intellij.lang.regexp.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

public class RegExpGroup extends ASTWrapperPsiElement {
  public RegExpGroup(ASTNode node) {
    super(node);
  }

  /** Whether the group is (?P<name>...). */
  public boolean isPythonNamedGroup() {
    return getNode().getFirstChildNode().getText().startsWith("(?P<");
  }

  /** The name of a named group, else null. */
  public String getGroupName() {
    String begin = getNode().getFirstChildNode().getText();
    return begin.startsWith("(?P<") || begin.startsWith("(?<") ? begin.substring(begin.indexOf('<') + 1, begin.length() - 1) : null;
  }

  /** The pattern between the group's parentheses. */
  public RegExpPattern getPattern() {
    return PsiTreeUtil.getChildOfType(this, RegExpPattern.class);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof RegExpRecursiveElementVisitor) ((RegExpRecursiveElementVisitor)visitor).visitRegExpGroup(this);
    else visitor.visitElement(this);
  }
}
