/*
 * Orders file-system items longest virtual-file path first; an item with no virtual file counts as
 * length zero and so sorts last.
 */
package com.jetbrains.django.ref;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Comparator;

final class PathLengthComparator implements Comparator<PsiFileSystemItem> {
    @Override
    public int compare(PsiFileSystemItem o1, PsiFileSystemItem o2) {
        VirtualFile vFile1 = o1.getVirtualFile();
        VirtualFile vFile2 = o2.getVirtualFile();
        return (vFile2 == null? 0: vFile2.getPath().length()) - (vFile1 == null? 0 : vFile1.getPath().length());
    }
}
