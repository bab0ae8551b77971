/*
 * Builds six top-level Koin modules, each from a DispatchLambda whose integer id picks the
 * definitions its block registers. The values are created when this file's facade class is first
 * loaded.
 */
package app.di

import app.setup.DispatchLambda
import org.koin.core.module.Module
import org.koin.dsl.module

// The app's Koin modules, registered by app.setup.DelegatingLambda at the Koin start; their
// definitions are app.setup.DispatchLambda's ids.
@Suppress("UNCHECKED_CAST")
val apiModule = module(moduleDeclaration = DispatchLambda(18) as Module.() -> Unit)
/**
 * The cast checks only the erased function type, so a receiver mismatch would show up when Koin
 * runs the block, not here.
 */
@Suppress("UNCHECKED_CAST")
val repositoryModule = module(moduleDeclaration = DispatchLambda(17) as Module.() -> Unit)
@Suppress("UNCHECKED_CAST")
val viewModelModule = module(moduleDeclaration = DispatchLambda(19) as Module.() -> Unit)
@Suppress("UNCHECKED_CAST")
val networkModule = module(moduleDeclaration = DispatchLambda(12) as Module.() -> Unit)
@Suppress("UNCHECKED_CAST")
val accountModule = module(moduleDeclaration = DispatchLambda(11) as Module.() -> Unit)
@Suppress("UNCHECKED_CAST")
val accountExtraModule = module(moduleDeclaration = DispatchLambda(20) as Module.() -> Unit)
