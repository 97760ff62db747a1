// Stand-in for the host's class: the facets of a module, added through its modifiable model or read (as the host
// does when it loads the module) from the module file's FacetManager component:
// <facet type="STRING-ID" name="..."><configuration>...</configuration></facet>; beside them, the module's libraries from
// its NewModuleRootManager component (<orderEntry type="module-library"><library name="..."><CLASSES><root url="..."/>)
// go into its module library table.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import host.Launcher;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacetManager {
  private static final Key<FacetManager> KEY = Key.create("FacetManager");
  private final Module myModule;
  final List<Facet> myFacets = new ArrayList<Facet>();

  private FacetManager(Module module) {
    myModule = module;
  }

  private void readModuleFile() {
    VirtualFile moduleFile = myModule.getModuleFile();
    if (moduleFile == null) return;
    try {
      for (Object component : new SAXBuilder().build(new File(moduleFile.getPath())).getRootElement().getChildren("component")) {
        if ("NewModuleRootManager".equals(((Element)component).getAttributeValue("name"))) readLibraries((Element)component);
        if (!"FacetManager".equals(((Element)component).getAttributeValue("name"))) continue;
        for (Object facet : ((Element)component).getChildren("facet")) {
          for (Object registered : Launcher.extensions("com.intellij.facetType")) {
            FacetType type = (FacetType)registered;
            if (!type.getStringId().equals(((Element)facet).getAttributeValue("type"))) continue;
            FacetConfiguration configuration = type.createDefaultConfiguration();
            Element element = ((Element)facet).getChild("configuration");
            if (element != null) configuration.readExternal(element);
            // A type id that matches no registered type is skipped here, where the platform keeps
            // an invalid facet; nested sub-facets are not read and none gets an underlying facet.
            myFacets.add(createFacet(type, ((Element)facet).getAttributeValue("name"), configuration, null));
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read the module file " + moduleFile, e);
    }
  }

  private void readLibraries(Element component) {
    LibraryTable table = ModuleRootManager.getInstance(myModule).getModifiableModel().getModuleLibraryTable();
    for (Object entry : component.getChildren("orderEntry")) {
      Element library = ((Element)entry).getChild("library");
      if (!"module-library".equals(((Element)entry).getAttributeValue("type")) || library == null) continue;
      Library.ModifiableModel model = table.createLibrary(library.getAttributeValue("name")).getModifiableModel();
      Element classes = library.getChild("CLASSES");
      for (Object root : classes == null ? List.of() : classes.getChildren("root")) {
        model.addRoot(((Element)root).getAttributeValue("url"), OrderRootType.CLASSES);
      }
    }
  }

  @NotNull
  public static FacetManager getInstance(@NotNull Module module) {
    FacetManager manager = module.getUserData(KEY);
    if (manager == null) {
      manager = new FacetManager(module);
      module.putUserData(KEY, manager);
      manager.readModuleFile();
    }
    return manager;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <F extends Facet> F getFacetByType(@NotNull FacetTypeId<F> typeId) {
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) return (F)facet;
    }
    return null;
  }

  @NotNull
  public Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public <F extends Facet, C extends FacetConfiguration> F createFacet(@NotNull FacetType<F, C> type, @NotNull String name,
                                                                      @NotNull C configuration, @Nullable Facet underlying) {
    F facet = type.createFacet(myModule, name, configuration, underlying);
    facet.init();
    return facet;
  }

  @NotNull
  public ModifiableFacetModel createModifiableModel() {
    return new ModifiableFacetModel(this);
  }
}
