package com.jetbrains.mako.psi;

import com.intellij.psi.NavigatablePsiElement;

/** A tag with a body (or a def, or a call tag): shown in the structure view, closed by "</%name>". */
public interface MakoTagBlock extends NavigatablePsiElement {
}
