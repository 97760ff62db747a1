// Stand-in for the host's class: base class of hand-written lexers.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
