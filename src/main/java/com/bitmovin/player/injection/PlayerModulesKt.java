/*
 * Creates the player's Koin module. It also offers a variant that builds the same module and then
 * drops the definition bound to ImpressionComponent, so ImpressionComponent is no longer
 * resolvable from that variant.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.core.impression.ImpressionComponent;


import java.util.NoSuchElementException;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.module.Module;
import org.koin.core.scope.ScopeDefinition;
import org.koin.dsl.ModuleKt;

public final class PlayerModulesKt {
    // Builds the player module and removes the first definition bound to ImpressionComponent from it.
    public static final Module takeFirstMatchingBean() {
        // A fresh module is built on each call, so removing a definition never affects modules
        // returned earlier.
        Module module = createPlayerModule();
        ScopeDefinition registry = module.getRootScope();
        for (BeanDefinition<?> beanDefinition : registry.getDefinitions()) {
            kotlin.reflect.KClass clazz = Reflection.getOrCreateKotlinClass(ImpressionComponent.class);
            Objects.requireNonNull(beanDefinition);
            Intrinsics.checkNotNullParameter(clazz, "clazz");
            // True when the definition's primary type is ImpressionComponent or its secondary
            // types contain it. All player definitions have empty secondary types, so in practice
            // the primary type decides.
            if ((!Intrinsics.areEqual(beanDefinition.getPrimaryType(), clazz) && !beanDefinition.getSecondaryTypes().contains(clazz)) ? false : true) {
                Objects.requireNonNull(registry);
                Intrinsics.checkNotNullParameter(beanDefinition, "beanDefinition");
                registry.remove(beanDefinition);
                // Returning right after remove ends the loop, so the definition collection is
                // never iterated again after it has changed.
                return module;
            }
        }
        // Reached only when no definition matches. PlayerModuleDefinition registers
        // ImpressionComponent, so the player module always has a match.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public static final Module createPlayerModule() {
        // Both flags false: definitions are created lazily on first get, and none may override
        // another.
        return ModuleKt.module(false, false, PlayerModuleDefinition.INSTANCE);
    }
}
