package com.intellij.openapi.graph.impl;

import app.graphics.ShapeConfig;
import app.graphics.hierarchy.GroupRealizer;
import app.graphics.hierarchy.HierarchyChangeData;
import app.graphics.hierarchy.HierarchyCore;
import app.graphics.hierarchy.HierarchyTree;
import app.graphics.hierarchy.HierarchyCellRenderer;
import com.intellij.openapi.graph.impl.view.ShapeNodeRealizerImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.GroupNodeRealizerImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyEventImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyJTreeImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyManagerImpl;
import com.intellij.openapi.graph.impl.view.hierarchy.HierarchyTreeCellRendererImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The graph API's view of a library object (its delegate). {@link #wrap} gives such a view of any
 * library object, {@link #unwrap} the object behind a view; two views of one object are equal.
 */
public class GraphBase {
    /** The delegate of each event view made here: the one kind of view that is neither a GraphBase nor a proxy. */
    private static final Map<Object, Object> DELEGATES = Collections.synchronizedMap(new WeakHashMap<>());
    private final Object delegate;

    public GraphBase(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * The object as the API type: itself if it is one already (or null), else a view of it: the
     * impl class for the library types that have one, and for other API interfaces a proxy.
     */
    public static Object wrap(Object object, Class type) {
        if (object == null || type.isInstance(object)) return object;
        Object view = view(object, type);
        if (view instanceof HierarchyEventImpl) DELEGATES.put(view, object);
        return view;
    }

    private static Object view(Object o, Class type) {
        if (o instanceof HierarchyCore) return new HierarchyManagerImpl((HierarchyCore) o);
        if (o instanceof GroupRealizer) return new GroupNodeRealizerImpl((GroupRealizer) o);
        if (o instanceof ShapeConfig) return new ShapeNodeRealizerImpl((ShapeConfig) o);
        if (o instanceof HierarchyChangeData) return new HierarchyEventImpl((HierarchyChangeData) o);
        if (o instanceof HierarchyTree) return new HierarchyJTreeImpl((HierarchyTree) o);
        if (o instanceof HierarchyCellRenderer) return new HierarchyTreeCellRendererImpl((HierarchyCellRenderer) o);
        if (o instanceof HierarchyCore.InterEdgeData) return new HierarchyManagerImpl.InterEdgeDataImpl((HierarchyCore.InterEdgeData) o);
        if (o instanceof HierarchyCore.NodeVisitor) return new HierarchyManagerImpl.NodeVisitorImpl((HierarchyCore.NodeVisitor) o);
        if (o instanceof GroupRealizer.StateChangeListener) return new GroupNodeRealizerImpl.StateChangeListenerImpl((GroupRealizer.StateChangeListener) o);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new View(o));
    }

    /** A proxy's calls: equals and hashCode by the delegate's identity, toString the delegate's. */
    private static final class View implements InvocationHandler {
        final Object delegate;

        View(Object delegate) {
            this.delegate = delegate;
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("equals")) return unwrap(args[0], Object.class) == delegate;
            if (method.getName().equals("hashCode")) return System.identityHashCode(delegate);
            return delegate.toString();
        }
    }

    /** The library object behind a view; any other object as it is. */
    public static Object unwrap(Object object, Class type) {
        if (object instanceof GraphBase) return ((GraphBase) object).delegate;
        if (object != null && Proxy.isProxyClass(object.getClass()) && Proxy.getInvocationHandler(object) instanceof View) {
            return ((View) Proxy.getInvocationHandler(object)).delegate;
        }
        Object delegate = object == null ? null : DELEGATES.get(object);
        return delegate != null ? delegate : object;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GraphBase && ((GraphBase) other).delegate == delegate;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(delegate);
    }

    @Override
    public String toString() {
        return String.valueOf(delegate);
    }
}
