// Stand-in for the host's class: lexes the whole text, records the parser's markers and builds the tree from them.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILeafElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myParserDefinition;
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<IElementType>();
  private final List<Integer> myStarts = new ArrayList<Integer>();
  private final List<Integer> myEnds = new ArrayList<Integer>();
  private int myCurrent;
  /** Start markers and done markers in the order they open and close the tree. */
  private final List<Object> myProduction = new ArrayList<Object>();

  public PsiBuilderImpl(@NotNull ParserDefinition parserDefinition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    myParserDefinition = parserDefinition;
    myText = text;
    myWhitespaces = parserDefinition.getWhitespaceTokens();
    myComments = parserDefinition.getCommentTokens();
    lexer.start(text);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      myTypes.add(type);
      myStarts.add(lexer.getTokenStart());
      myEnds.add(lexer.getTokenEnd());
    }
  }

  private boolean isSkipped(int lexeme) {
    return myWhitespaces.contains(myTypes.get(lexeme)) || myComments.contains(myTypes.get(lexeme));
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && isSkipped(myCurrent)) myCurrent++;
  }

  @Override
  public IElementType getTokenType() {
    skipWhitespace();
    return myCurrent < myTypes.size() ? myTypes.get(myCurrent) : null;
  }

  @Override
  public String getTokenText() {
    return getTokenType() == null ? null : myText.subSequence(myStarts.get(myCurrent), myEnds.get(myCurrent)).toString();
  }

  @Override
  public void advanceLexer() {
    if (getTokenType() != null) myCurrent++;
  }

  @Override
  public int getCurrentOffset() {
    return getTokenType() == null ? myText.length() : myStarts.get(myCurrent);
  }

  @Override
  @NotNull
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public boolean eof() {
    return getTokenType() == null;
  }

  @Override
  @NotNull
  public Marker mark() {
    skipWhitespace();
    StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(@NotNull String messageText) {
    mark().error(messageText);
  }

  @Override
  public void enforceCommentTokens(@NotNull TokenSet tokens) {
    myComments = tokens;
  }

  @Override
  @NotNull
  public ASTNode getTreeBuilt() {
    StartMarker root = (StartMarker)myProduction.get(0);
    if (root.myDone == null) throw new IllegalStateException("Parser left the root marker open");
    root.myStart = 0;
    // Stretches the root over every lexeme, so tokens the parser never consumed become plain root
    // leaves without complaint; the platform's builder reports tokens that lie outside the root
    // element.
    root.myEnd = myTypes.size();
    Deque<CompositeElement> stack = new ArrayDeque<CompositeElement>();
    CompositeElement rootNode = null;
    int current = 0;
    for (int i = 0; i < myProduction.size(); i++) {
      Object item = myProduction.get(i);
      if (item instanceof DoneMarker) {
        current = addLeaves(stack.peek(), current, ((DoneMarker)item).myStart.myEnd);
        stack.pop();
        continue;
      }
      StartMarker marker = (StartMarker)item;
      if (!stack.isEmpty()) current = addLeaves(stack.peek(), current, marker.myStart);
      // Nodes are built straight from the element types and the language's ASTFactory is never
      // consulted, unlike the platform's builder.
      CompositeElement node = marker.myErrorMessage != null ? new PsiErrorElementImpl(marker.myErrorMessage)
                              : marker.myType instanceof IFileElementType ? new FileElement(marker.myType, myParserDefinition)
                              : marker.myType instanceof ICompositeElementType ? (CompositeElement)((ICompositeElementType)marker.myType).createCompositeNode()
                              : new CompositeElement(marker.myType);
      if (stack.isEmpty()) rootNode = node;
      else stack.peek().rawAddChildren(node);
      stack.push(node);
    }
    return rootNode;
  }

  private CharSequence textOf(int fromLexeme, int toLexeme) {
    return fromLexeme >= toLexeme ? "" : myText.subSequence(myStarts.get(fromLexeme), myEnds.get(toLexeme - 1));
  }

  private int addLeaves(CompositeElement parent, int from, int to) {
    for (int lexeme = from; lexeme < to; lexeme++) {
      CharSequence text = textOf(lexeme, lexeme + 1);
      IElementType type = myTypes.get(lexeme);
      // A lazily parsed token type becomes an ordinary leaf here; the platform's builder gives it
      // a lazy parseable node that is parsed on demand.
      TreeElement leaf = type instanceof ILeafElementType ? (TreeElement)((ILeafElementType)type).createLeafNode(text)
                         : myWhitespaces.contains(type) ? new PsiWhiteSpaceImpl(text)
                         : myComments.contains(type) ? new PsiCommentImpl(type, text)
                         : leaf(type, text);
      parent.rawAddChildren(leaf);
    }
    return Math.max(from, to);
  }

  /** A leaf of the type's own class where the type makes its leaves. */
  private static TreeElement leaf(IElementType type, CharSequence text) {
    return type instanceof ILeafElementType ? (TreeElement)((ILeafElementType)type).createLeafNode(text) : new LeafPsiElement(type, text);
  }

  /** The lexeme where the last recorded marker starts or ends; a closing marker never moves before it. */
  private int lastProductionLexeme() {
    Object last = myProduction.get(myProduction.size() - 1);
    return last instanceof StartMarker ? ((StartMarker)last).myStart : ((DoneMarker)last).myStart.myEnd;
  }

  private final class StartMarker implements Marker {
    private int myStart;
    private int myEnd = -1;
    private IElementType myType;
    private DoneMarker myDone;
    private String myErrorMessage;

    private StartMarker(int start) {
      myStart = start;
    }

    @Override
    @NotNull
    public Marker precede() {
      StartMarker marker = new StartMarker(myStart);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      myProduction.remove(this);
      if (myDone != null) myProduction.remove(myDone);
    }

    @Override
    public void rollbackTo() {
      myCurrent = myStart;
      myProduction.subList(myProduction.indexOf(this), myProduction.size()).clear();
    }

    @Override
    public void done(@NotNull IElementType type) {
      checkNoOpenMarkerAfter();
      int end = myCurrent;
      int bound = Math.max(myStart, lastProductionLexeme());
      while (end > bound && isSkipped(end - 1)) end--;
      close(type, end, myProduction.size());
    }

    @Override
    public void error(@NotNull String message) {
      myErrorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    private void close(IElementType type, int end, int productionIndex) {
      myType = type;
      myEnd = end;
      myDone = new DoneMarker(this);
      myProduction.add(productionIndex, myDone);
    }

    private void checkNoOpenMarkerAfter() {
      for (int i = myProduction.size() - 1; myProduction.get(i) != this; i--) {
        Object item = myProduction.get(i);
        if (item instanceof StartMarker && ((StartMarker)item).myDone == null) {
          throw new IllegalStateException("Another marker opened after this one is not done");
        }
      }
    }
  }

  private static final class DoneMarker {
    private final StartMarker myStart;

    private DoneMarker(StartMarker start) {
      myStart = start;
    }
  }
}
