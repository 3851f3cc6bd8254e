package com.bitmovin.player.injection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Objects;

public final class KoinBootstrap {

    /**
     * Builds the application, registers the root scope, runs the caller's declaration, then
     * finishes scope setup if the declaration did not.
     */
    public static final o.c.b.d initKoin(final Function1<? super o.c.b.d, Unit> koinAppDeclaration) {
        o.c.b.d appDeclaration = new o.c.b.d(null);
        o.c.b.l.c scopeRegistry = appDeclaration.a.a;
        Objects.requireNonNull(scopeRegistry);
        // register the root scope definition before the declaration runs
        o.c.b.k.b rootQualifier = o.c.b.m.c.d;
        // The root scope definition must be in the registry before the declaration runs, so
        // modules it loads can resolve against it.
        o.c.b.m.c rootScopeDefinition = new o.c.b.m.c(rootQualifier, true, null, 4);
        scopeRegistry.a_4.put(rootQualifier.a, rootScopeDefinition);
        koinAppDeclaration.invoke(appDeclaration);
        o.c.b.l.c registryAfterSetup = appDeclaration.a.a;
        // Only creates the root scope when the declaration left none, so a declaration that
        // already created one keeps it.
        if (registryAfterSetup.c_3 == null) {
            registryAfterSetup.b();
        }
        return appDeclaration;
    }

    public static final KoinModules newKoinModules() {
        return new KoinModules();
    }
}
