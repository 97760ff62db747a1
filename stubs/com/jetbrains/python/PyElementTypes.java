// Stand-in for the host's interface: the Python node types, each with its PSI class.
package com.jetbrains.python;

import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElementType;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyImportStatement;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyStubElementType;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.*;
import com.jetbrains.python.psi.impl.stubs.PyTargetExpressionElementType;
import com.jetbrains.python.psi.stubs.PyClassStub;
import com.jetbrains.python.psi.stubs.PyFromImportStatementStub;
import com.jetbrains.python.psi.stubs.PyFunctionStub;
import com.jetbrains.python.psi.stubs.PyImportElementStub;
import com.jetbrains.python.psi.stubs.PyImportStatementStub;
import com.jetbrains.python.psi.stubs.PyNamedParameterStub;
import com.jetbrains.python.psi.stubs.PyTargetExpressionStub;

public interface PyElementTypes {
  PyStubElementType<PyClassStub, PyClass> CLASS_DECLARATION = new PyStubElementType<>("CLASS_DECLARATION", PyClassImpl::new);
  PyStubElementType<PyFunctionStub, PyFunction> FUNCTION_DECLARATION = new PyStubElementType<>("FUNCTION_DECLARATION", PyFunctionImpl::new);
  PyStubElementType<PyNamedParameterStub, PyNamedParameter> NAMED_PARAMETER = new PyStubElementType<>("NAMED_PARAMETER", PyNamedParameterImpl::new);
  PyStubElementType<PyImportStatementStub, PyImportStatement> IMPORT_STATEMENT = new PyStubElementType<>("IMPORT_STATEMENT", PyImportStatementImpl::new);
  PyStubElementType<PyFromImportStatementStub, PyFromImportStatement> FROM_IMPORT_STATEMENT =
    new PyStubElementType<>("FROM_IMPORT_STATEMENT", PyFromImportStatementImpl::new);
  PyStubElementType<PyImportElementStub, PyImportElement> IMPORT_ELEMENT = new PyStubElementType<>("IMPORT_ELEMENT", PyImportElementImpl::new);
  PyElementType STAR_IMPORT_ELEMENT = new PyElementType("STAR_IMPORT_ELEMENT", PyStarImportElementImpl::new);

  PyElementType PARAMETER_LIST = new PyElementType("PARAMETER_LIST", PyParameterListImpl::new);
  /**
   * SINGLE_STAR_PARAMETER, SLASH_PARAMETER and ANNOTATION name no PSI class here, while the host
   * builds PySingleStarParameterImpl, PySlashParameterImpl and PyAnnotationImpl for them.
   */
  PyElementType SINGLE_STAR_PARAMETER = new PyElementType("SINGLE_STAR_PARAMETER");
  PyElementType SLASH_PARAMETER = new PyElementType("SLASH_PARAMETER");
  PyElementType DECORATOR_LIST = new PyElementType("DECORATOR_LIST", PyDecoratorListImpl::new);
  PyElementType DECORATOR_CALL = new PyElementType("DECORATOR_CALL", PyDecoratorImpl::new);
  PyElementType ANNOTATION = new PyElementType("ANNOTATION");
  PyElementType STATEMENT_LIST = new PyElementType("STATEMENT_LIST", PyStatementListImpl::new);

  PyElementType EXPRESSION_STATEMENT = new PyElementType("EXPRESSION_STATEMENT", PyExpressionStatementImpl::new);
  PyElementType ASSIGNMENT_STATEMENT = new PyElementType("ASSIGNMENT_STATEMENT", PyAssignmentStatementImpl::new);
  /**
   * From here to WITH_STATEMENT, every statement but the assignment, return and if statements is
   * built as a plain PyStatementImpl. The host gives each its own class, such as
   * PyTypeDeclarationStatementImpl, PyForStatementImpl or PyTryExceptStatementImpl.
   */
  PyElementType TYPE_DECLARATION_STATEMENT = new PyElementType("TYPE_DECLARATION_STATEMENT", PyStatementImpl::new);
  PyElementType AUG_ASSIGNMENT_STATEMENT = new PyElementType("AUG_ASSIGNMENT_STATEMENT", PyAugAssignmentStatementImpl::new);
  PyElementType ASSERT_STATEMENT = new PyElementType("ASSERT_STATEMENT", PyStatementImpl::new);
  PyElementType BREAK_STATEMENT = new PyElementType("BREAK_STATEMENT", PyStatementImpl::new);
  PyElementType CONTINUE_STATEMENT = new PyElementType("CONTINUE_STATEMENT", PyStatementImpl::new);
  PyElementType DEL_STATEMENT = new PyElementType("DEL_STATEMENT", PyStatementImpl::new);
  PyElementType EXEC_STATEMENT = new PyElementType("EXEC_STATEMENT", PyStatementImpl::new);
  PyElementType GLOBAL_STATEMENT = new PyElementType("GLOBAL_STATEMENT", PyStatementImpl::new);
  PyElementType NONLOCAL_STATEMENT = new PyElementType("NONLOCAL_STATEMENT", PyStatementImpl::new);
  PyElementType PASS_STATEMENT = new PyElementType("PASS_STATEMENT", PyStatementImpl::new);
  PyElementType PRINT_STATEMENT = new PyElementType("PRINT_STATEMENT", PyStatementImpl::new);
  PyElementType RAISE_STATEMENT = new PyElementType("RAISE_STATEMENT", PyStatementImpl::new);
  PyElementType RETURN_STATEMENT = new PyElementType("RETURN_STATEMENT", PyReturnStatementImpl::new);
  PyElementType IF_STATEMENT = new PyElementType("IF_STATEMENT", PyIfStatementImpl::new);
  PyElementType FOR_STATEMENT = new PyElementType("FOR_STATEMENT", PyStatementImpl::new);
  PyElementType WHILE_STATEMENT = new PyElementType("WHILE_STATEMENT", PyStatementImpl::new);
  PyElementType TRY_EXCEPT_STATEMENT = new PyElementType("TRY_EXCEPT_STATEMENT", PyStatementImpl::new);
  PyElementType WITH_STATEMENT = new PyElementType("WITH_STATEMENT", PyStatementImpl::new);

  /**
   * Except FOR_PART, the parts of compound statements name no PSI class here, while the host
   * builds them with their own classes, such as PyIfPartIfImpl, PyElsePartImpl and
   * PyExceptPartImpl.
   */
  PyElementType IF_PART_IF = new PyElementType("IF_IF");
  PyElementType IF_PART_ELIF = new PyElementType("IF_ELIF");
  PyElementType ELSE_PART = new PyElementType("ELSE_PART");
  PyElementType FOR_PART = new PyElementType("FOR_PART", PyForPartImpl::new);
  PyElementType WHILE_PART = new PyElementType("WHILE_PART");
  PyElementType TRY_PART = new PyElementType("TRY_PART");
  PyElementType EXCEPT_PART = new PyElementType("EXCEPT_PART");
  PyElementType FINALLY_PART = new PyElementType("FINALLY_PART");
  PyElementType WITH_ITEM = new PyElementType("WITH_ITEM");

  PyElementType REFERENCE_EXPRESSION = new PyElementType("REFERENCE_EXPRESSION", PyReferenceExpressionImpl::new);
  PyStubElementType<PyTargetExpressionStub, PyTargetExpression> TARGET_EXPRESSION = new PyTargetExpressionElementType();
  PyElementType INTEGER_LITERAL_EXPRESSION = new PyElementType("INTEGER_LITERAL_EXPRESSION", PyNumericLiteralExpressionImpl::new);
  PyElementType FLOAT_LITERAL_EXPRESSION = new PyElementType("FLOAT_LITERAL_EXPRESSION", PyNumericLiteralExpressionImpl::new);
  PyElementType IMAGINARY_LITERAL_EXPRESSION = new PyElementType("IMAGINARY_LITERAL_EXPRESSION", PyNumericLiteralExpressionImpl::new);
  PyElementType STRING_LITERAL_EXPRESSION = new PyElementType("STRING_LITERAL_EXPRESSION", PyStringLiteralExpressionImpl::new);
  /**
   * Each type in this list built with PyExpressionImpl shares that one plain class here, from the
   * None and bool literals through comprehensions, slices, binary, lambda, conditional and yield
   * expressions. The host gives each its own class, such as PyNoneLiteralExpressionImpl,
   * PyBinaryExpressionImpl or PyLambdaExpressionImpl.
   */
  PyElementType NONE_LITERAL_EXPRESSION = new PyElementType("NONE_LITERAL_EXPRESSION", PyExpressionImpl::new);
  PyElementType BOOL_LITERAL_EXPRESSION = new PyElementType("BOOL_LITERAL_EXPRESSION", PyExpressionImpl::new);
  PyElementType PARENTHESIZED_EXPRESSION = new PyElementType("PARENTHESIZED_EXPRESSION", PyParenthesizedExpressionImpl::new);
  PyElementType TUPLE_EXPRESSION = new PyElementType("TUPLE_EXPRESSION", PyTupleExpressionImpl::new);
  PyElementType LIST_LITERAL_EXPRESSION = new PyElementType("LIST_LITERAL_EXPRESSION", PyListLiteralExpressionImpl::new);
  /**
   * Built as a plain PySequenceExpressionImpl, while the host uses PySetLiteralExpressionImpl.
   */
  PyElementType SET_LITERAL_EXPRESSION = new PyElementType("SET_LITERAL_EXPRESSION", PySequenceExpressionImpl::new);
  PyElementType DICT_LITERAL_EXPRESSION = new PyElementType("DICT_LITERAL_EXPRESSION", PyDictLiteralExpressionImpl::new);
  PyElementType KEY_VALUE_EXPRESSION = new PyElementType("KEY_VALUE_EXPRESSION", PyKeyValueExpressionImpl::new);
  PyElementType LIST_COMP_EXPRESSION = new PyElementType("LIST_COMP_EXPRESSION", PyExpressionImpl::new);
  PyElementType SET_COMP_EXPRESSION = new PyElementType("SET_COMP_EXPRESSION", PyExpressionImpl::new);
  PyElementType DICT_COMP_EXPRESSION = new PyElementType("DICT_COMP_EXPRESSION", PyExpressionImpl::new);
  PyElementType GENERATOR_EXPRESSION = new PyElementType("GENERATOR_EXPRESSION", PyExpressionImpl::new);
  PyElementType SUBSCRIPTION_EXPRESSION = new PyElementType("SUBSCRIPTION_EXPRESSION", PySubscriptionExpressionImpl::new);
  PyElementType SLICE_EXPRESSION = new PyElementType("SLICE_EXPRESSION", PyExpressionImpl::new);
  /**
   * No PSI class here, while the host builds PySliceItemImpl.
   */
  PyElementType SLICE_ITEM = new PyElementType("SLICE_ITEM");
  PyElementType BINARY_EXPRESSION = new PyElementType("BINARY_EXPRESSION", PyExpressionImpl::new);
  PyElementType PREFIX_EXPRESSION = new PyElementType("PREFIX_EXPRESSION", PyPrefixExpressionImpl::new);
  PyElementType CALL_EXPRESSION = new PyElementType("CALL_EXPRESSION", PyCallExpressionImpl::new);
  PyElementType ARGUMENT_LIST = new PyElementType("ARGUMENT_LIST", PyArgumentListImpl::new);
  PyElementType KEYWORD_ARGUMENT_EXPRESSION = new PyElementType("KEYWORD_ARGUMENT_EXPRESSION", PyKeywordArgumentImpl::new);
  PyElementType STAR_ARGUMENT_EXPRESSION = new PyElementType("STAR_ARGUMENT_EXPRESSION", PyExpressionImpl::new);
  PyElementType STAR_EXPRESSION = new PyElementType("STAR_EXPRESSION", PyExpressionImpl::new);
  PyElementType DOUBLE_STAR_EXPRESSION = new PyElementType("DOUBLE_STAR_EXPRESSION", PyExpressionImpl::new);
  PyElementType ASSIGNMENT_EXPRESSION = new PyElementType("ASSIGNMENT_EXPRESSION", PyExpressionImpl::new);
  PyElementType ELLIPSIS_LITERAL_EXPRESSION = new PyElementType("ELLIPSIS_LITERAL_EXPRESSION", PyExpressionImpl::new);
  PyElementType PREFIX_AWAIT_EXPRESSION = new PyElementType("PREFIX_AWAIT_EXPRESSION", PyExpressionImpl::new);
  PyElementType LAMBDA_EXPRESSION = new PyElementType("LAMBDA_EXPRESSION", PyExpressionImpl::new);
  PyElementType CONDITIONAL_EXPRESSION = new PyElementType("CONDITIONAL_EXPRESSION", PyExpressionImpl::new);
  PyElementType YIELD_EXPRESSION = new PyElementType("YIELD_EXPRESSION", PyExpressionImpl::new);
  PyElementType REPR_EXPRESSION = new PyElementType("REPR_EXPRESSION", PyExpressionImpl::new);
}
