// Stand-in for the host's interface: keyword arguments a call takes beyond the function's parameters.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyFunction;

import java.util.List;

public interface PyKeywordArgumentProvider {
  List<String> getKeywordArguments(PyFunction function, PyCallExpression callExpr);
}
