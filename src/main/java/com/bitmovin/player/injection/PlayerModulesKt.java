package com.bitmovin.player.injection;

import com.bitmovin.player.core.impression.ImpressionComponent;

import e.y.c.j_2;
import e.y.c.v;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Helpers that build the player's dependency module from PlayerModuleDefinition and derive a
 * variant of it.
 */
public final class PlayerModulesKt {
    // Builds the player module and removes the first definition bound to ImpressionComponent from it.
    public static final o.c.b.i.a takeFirstMatchingBean() {
        o.c.b.i.a module = createPlayerModule();
        o.c.b.m.c registry = module.a;
        for (o.c.b.e.a beanDefinition : registry.c) {
            e.a.d clazz = v.a(ImpressionComponent.class);
            Objects.requireNonNull(beanDefinition);
            j_2.f(clazz, "clazz");
            // A definition matches when its primary class equals ImpressionComponent or its
            // secondary type list contains it.
            if ((!j_2.a(beanDefinition.b, clazz) && !beanDefinition.f.contains(clazz)) ? false : true) {
                Objects.requireNonNull(registry);
                j_2.f(beanDefinition, "beanDefinition");
                // Removing inside the for-each is only tolerable because the method returns
                // straight after, so iteration never continues over the changed collection.
                registry.c.remove(beanDefinition);
                return module;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Each call builds a new module, so changes made by takeFirstMatchingBean never reach other
     * callers.
     */
    public static final o.c.b.i.a createPlayerModule() {
        return e.a.a.a.u0.m.o1.c.s0(false, false, PlayerModuleDefinition.INSTANCE, 3);
    }
}
