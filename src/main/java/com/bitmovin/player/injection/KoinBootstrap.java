/*
 * Starts a Koin application in a fixed order: it registers a root scope definition, runs the
 * caller's declaration on the new application, and creates the root scope only if the declaration
 * did not already create it. It also hands out new KoinModules instances.
 */
package com.bitmovin.player.injection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashSet;
import java.util.Objects;
import org.koin.core.KoinApplication;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.ScopeDefinition;

public final class KoinBootstrap {

    public static final KoinApplication initKoin(final Function1<? super KoinApplication, Unit> koinAppDeclaration) {
        KoinApplication appDeclaration = KoinApplication.init();
        ScopeRegistry scopeRegistry = appDeclaration.getKoin().get_scopeRegistry();
        // Fails with a NullPointerException at once if the new application has no scope registry.
        Objects.requireNonNull(scopeRegistry);
        // register the root scope definition before the declaration runs
        StringQualifier rootQualifier = ScopeDefinition.Companion.getROOT_SCOPE_QUALIFIER();
        // The definition is created with the flag true and an empty set of bean definitions, keyed
        // by the root qualifier's string value.
        ScopeDefinition rootScopeDefinition = new ScopeDefinition(rootQualifier, true, new HashSet<>());
        scopeRegistry.getScopeDefinitions().put(rootQualifier.getValue(), rootScopeDefinition);
        // The caller's declaration runs against the application that has been prepared so far.
        koinAppDeclaration.invoke(appDeclaration);
        ScopeRegistry registryAfterSetup = appDeclaration.getKoin().get_scopeRegistry();
        // The registry is read again after the declaration, and the root scope is created only
        // when none exists, so one made by the declaration is kept.
        if (registryAfterSetup.get_rootScope() == null) {
            registryAfterSetup.createRootScope$koin_core();
        }
        return appDeclaration;
    }

    public static final KoinModules newKoinModules() {
        return new KoinModules();
    }
}
