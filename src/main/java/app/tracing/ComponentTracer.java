/*
 * Implements i_2 by walking the registrar's components in order. A component whose i() is non-null
 * is replaced by the result of r(), given a lambda that runs original.h().a(factory) between
 * ComponentTrace.begin with that name and ComponentTrace.end. Other components are added
 * unchanged.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import gj.c_2;
import gj.i_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentTracer implements i_2 {

    // Wraps the factory of every named component so its creation is traced under that name.
    @Override
    public List a(ComponentRegistrar registrar) {
        List list = new ArrayList();
        Iterator iterator = registrar.getComponents().iterator();
        while (iterator.hasNext()) {
            c_2 component = (c_2) iterator.next();
            String name = component.i();
            if (name != null) {
                // Captured before component is reassigned, so the lambda calls the unwrapped
                // component.
                c_2 original = component;
                component = original.r(factory -> {
                    try {
                        ComponentTrace.begin(name);
                        return original.h().a(factory);
                    } finally {
                        ComponentTrace.end();
                    }
                });
            }
            list.add(component);
        }
        return list;
    }
}
