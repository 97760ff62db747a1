package com.jetbrains.cython.parser;

import com.jetbrains.python.parsing.ParsingScope;

/**
 * The parsing scope with what a Cython suite holds: Python statements, C declarations without 'cdef' (extern and
 * cdef blocks, struct and cppclass bodies), enum values or fused types. Copies keep this class.
 */
public class CythonParsingScope extends ParsingScope {
  public enum Body {
    PYTHON, C_DECLARATIONS, ENUM_VALUES, FUSED_TYPES
  }

  private Body body = Body.PYTHON;

  public CythonParsingScope withBody(Body body) {
    final CythonParsingScope result = (CythonParsingScope)copy();
    result.body = body;
    return result;
  }

  public Body getBody() {
    return body;
  }
}
