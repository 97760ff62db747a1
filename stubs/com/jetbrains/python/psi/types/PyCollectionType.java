// Stand-in for the host's interface: a class type with element types, such as a list of Poll.
package com.jetbrains.python.psi.types;

public interface PyCollectionType extends PyClassType {
}
