// Stand-in for the host's interface: a members provider whose members win over the class's own.
package com.jetbrains.python.psi.types;

public interface PyOverridingClassMembersProvider extends PyClassMembersProvider {
}
