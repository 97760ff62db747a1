/*
 * Builds the tree from the token stream. An optional leading literal becomes the command; after
 * it, each literal becomes an argument and each option name an option node, and a literal after
 * "=" becomes a separate argument node. Each loop branch consumes at least one token, and
 * unexpected tokens are wrapped in error nodes, so the whole line is parsed.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * root ::= [command] (option | argument)*; option ::= option_name [ "=" argument ]; command and argument are literals.
 */
public final class CommandLineParser implements PsiParser {
  @NotNull
  @Override
  public ASTNode parse(final IElementType root, final PsiBuilder builder) {
    final PsiBuilder.Marker file = builder.mark();
    // Only the first token can be the command, so a line that starts with an option has no command
    // node.
    if (builder.getTokenType() == CommandLineElementTypes.LITERAL) {
      done(builder, CommandLineElementTypes.COMMAND);
    }
    while (!builder.eof()) {
      final IElementType type = builder.getTokenType();
      if (type == CommandLineElementTypes.LITERAL) {
        done(builder, CommandLineElementTypes.ARGUMENT);
      }
      else if (type == CommandLineElementTypes.LONG_OPTION_NAME_TOKEN || type == CommandLineElementTypes.SHORT_OPTION_NAME_TOKEN) {
        done(builder, CommandLineElementTypes.OPTION);
        if (builder.getTokenType() == CommandLineElementTypes.EQ) {
          builder.advanceLexer();
          if (builder.getTokenType() == CommandLineElementTypes.LITERAL) {
            done(builder, CommandLineElementTypes.ARGUMENT);
          }
          else {
            // The error is marked at the current position, and the loop goes on without consuming
            // anything more.
            builder.error("Value expected");
          }
        }
      }
      else {
        final PsiBuilder.Marker error = builder.mark();
        builder.advanceLexer();
        error.error("Unexpected " + type);
      }
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  /**
   * Wraps exactly the current token in a node of the given type.
   */
  private static void done(@NotNull final PsiBuilder builder, @NotNull final IElementType type) {
    final PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }
}
