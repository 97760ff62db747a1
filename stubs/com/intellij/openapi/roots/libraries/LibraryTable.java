// Stand-in for the host's interface: the libraries of a module, by name.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LibraryTable {
  private final Map<String, Library> myLibraries = new LinkedHashMap<String, Library>();

  public Library getLibraryByName(String name) {
    return myLibraries.get(name);
  }

  public Library[] getLibraries() {
    return myLibraries.values().toArray(new Library[0]);
  }

  public void removeLibrary(Library library) {
    myLibraries.values().remove(library);
  }

  /** A library whose roots are all of one kind (class roots), kept in order; it replaces one of the same name. */
  public Library createLibrary(final String name) {
    final List<String> urls = new ArrayList<String>();
    final Library.ModifiableModel model = new Library.ModifiableModel() {
      @Override
      public String[] getUrls(OrderRootType rootType) {
        return urls.toArray(new String[0]);
      }

      @Override
      public void addRoot(String url, OrderRootType rootType) {
        urls.add(url);
      }
    };
    Library library = new Library() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public ModifiableModel getModifiableModel() {
        return model;
      }
    };
    myLibraries.put(name, library);
    return library;
  }
}
