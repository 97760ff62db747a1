/*
 * Declares each Cython node type once as a shared constant and pairs it with a constructor
 * reference that builds its PSI class from an AST node. The parser marks nodes with these types
 * (CythonStatementParsing closes VARIABLE_LIST, CDEF_BLOCK, TYPEDEF_STATEMENT and others), and the
 * PSI layer then creates the matching class for each node. Functions, classes, parameters and
 * cimports are stub element types parameterized by Python's stub and PSI interfaces, so their
 * nodes are created as PyFunction, PyClass, PyNamedParameter and import PSI. The rest are plain
 * node types.
 */
package com.jetbrains.cython.psi.elementTypes;

import com.jetbrains.cython.psi.*;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElementType;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyImportStatement;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyStubElementType;
import com.jetbrains.python.psi.stubs.PyClassStub;
import com.jetbrains.python.psi.stubs.PyFromImportStatementStub;
import com.jetbrains.python.psi.stubs.PyFunctionStub;
import com.jetbrains.python.psi.stubs.PyImportElementStub;
import com.jetbrains.python.psi.stubs.PyImportStatementStub;
import com.jetbrains.python.psi.stubs.PyNamedParameterStub;

/**
 * The Cython node types, each with its PSI class.
 */
public interface CythonElementTypes {
  /**
   * Replaces Python's reference node type; CythonStatementParsing returns it from
   * getReferenceType.
   */
  PyElementType REFERENCE_EXPRESSION = new PyElementType("REFERENCE_EXPRESSION", CythonReferenceExpression::new);
  PyElementType ADDRESS_EXPRESSION = new PyElementType("ADDRESS_EXPRESSION", CythonAddressExpression::new);
  PyElementType TYPECAST_EXPRESSION = new PyElementType("TYPECAST_EXPRESSION", CythonTypecastExpression::new);
  PyElementType SIZEOF_EXPRESSION = new PyElementType("SIZEOF_EXPRESSION", CythonSizeofExpression::new);
  PyElementType NEW_EXPRESSION = new PyElementType("NEW_EXPRESSION", CythonNewExpression::new);

  /**
   * NAME_DECL carries the declared name that CythonPsiUtil reads and replaces, and in
   * getDeclaredType it shapes a base type into the declared type.
   */
  PyElementType NAME_DECL = new PyElementType("NAME_DECL", CythonNameDecl::new);
  PyElementType ARRAY_DECL = new PyElementType("ARRAY_DECL", CythonArrayDecl::new);
  PyElementType EXCEPTION_DECL = new PyElementType("EXCEPTION_DECL", CythonExceptionDecl::new);
  PyElementType CALLING_CONVENTION_DECL = new PyElementType("CALLING_CONVENTION_DECL", CythonCallingConventionDecl::new);
  PyElementType SIMPLE_BASE_TYPE_DECL = new PyElementType("SIMPLE_BASE_TYPE_DECL", CythonSimpleBaseTypeDecl::new);
  /**
   * Builds CythonComplexBaseTypeDecl, a base type whose type is that of the inner base type it
   * wraps.
   */
  PyElementType COMPLEX_BASE_TYPE_DECL = new PyElementType("COMPLEX_BASE_TYPE_DECL", CythonComplexBaseTypeDecl::new);
  PyElementType ELLIPSIS_DECL = new PyElementType("ELLIPSIS_DECL", CythonEllipsisDecl::new);

  PyStubElementType<PyNamedParameterStub, PyNamedParameter> NAMED_PARAMETER =
    new PyStubElementType<>("NAMED_PARAMETER", CythonNamedParameter::new);
  /**
   * FUNCTION_DECLARATION covers cdef and cpdef functions with or without a body; CLASS_DECLARATION
   * covers Python classes, cdef classes and cppclass, which all go through one parse path.
   */
  PyStubElementType<PyFunctionStub, PyFunction> FUNCTION_DECLARATION = new PyStubElementType<>("FUNCTION_DECLARATION", CythonFunction::new);
  PyStubElementType<PyClassStub, PyClass> CLASS_DECLARATION = new PyStubElementType<>("CLASS_DECLARATION", CythonClass::new);
  /**
   * The cimport forms reuse Python's import stubs; STAR_CIMPORT_ELEMENT has no stub.
   */
  PyStubElementType<PyImportStatementStub, PyImportStatement> CIMPORT_STATEMENT =
    new PyStubElementType<>("CIMPORT_STATEMENT", CythonCImportStatement::new);
  PyStubElementType<PyFromImportStatementStub, PyFromImportStatement> FROM_CIMPORT_STATEMENT =
    new PyStubElementType<>("FROM_CIMPORT_STATEMENT", CythonFromCImportStatement::new);
  PyStubElementType<PyImportElementStub, PyImportElement> CIMPORT_ELEMENT = new PyStubElementType<>("CIMPORT_ELEMENT", CythonCImportElement::new);
  PyElementType STAR_CIMPORT_ELEMENT = new PyElementType("STAR_CIMPORT_ELEMENT", CythonStarCImportElement::new);

  PyElementType INCLUDE_STATEMENT = new PyElementType("INCLUDE_STATEMENT", CythonIncludeStatement::new);
  PyElementType MACRO_DEF_STATEMENT = new PyElementType("MACRO_DEF_STATEMENT", CythonMacroDefStatement::new);
  PyElementType MACRO_IF_STATEMENT = new PyElementType("MACRO_IF_STATEMENT", CythonMacroIfStatement::new);
  /**
   * STRUCT_OR_UNION_DECLARATION serves struct and union alike; the parser picks ENUM_DECLARATION
   * only when the word is enum.
   */
  PyElementType STRUCT_OR_UNION_DECLARATION = new PyElementType("STRUCT_OR_UNION_DECLARATION", CythonStructOrUnion::new);
  PyElementType ENUM_DECLARATION = new PyElementType("ENUM_DECLARATION", CythonEnum::new);
  PyElementType TYPEDEF_STATEMENT = new PyElementType("TYPEDEF_STATEMENT", CythonTypedefStatement::new);
  PyElementType PROPERTY_DECLARATION = new PyElementType("PROPERTY_DECLARATION", CythonProperty::new);
  /**
   * VARIABLE_LIST wraps one declaration; each VARIABLE holds one declarator, whose first child is
   * its NAME_DECL.
   */
  PyElementType VARIABLE_LIST = new PyElementType("VARIABLE_LIST", CythonVariableList::new);
  PyElementType VARIABLE = new PyElementType("VARIABLE", CythonVariable::new);
  /** cdef: and cdef extern from ...: blocks. */
  PyElementType CDEF_BLOCK = new PyElementType("CDEF_BLOCK", CythonCdefBlock::new);
  /** The part of for ... from ... [by ...]: */
  PyElementType FOR_PART = new PyElementType("FOR_PART", CythonForPart::new);
  /**
   * Built from "ctypedef fused name:", whose body holds one base type per line.
   */
  PyElementType FUSED_TYPE = new PyElementType("FUSED_TYPE", CythonFusedType::new);
}
