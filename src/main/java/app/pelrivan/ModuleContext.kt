package app.pelrivan

import descriptors.ModuleDescriptor
import container.ComponentContainer
import resolve.ResolverFactory

internal class ModuleContext private constructor(
    val components: ComponentContainer,
    val resolver: JavaResolver
) {
    /**
     * Read from the container on every access, not cached here.
     */
    val module: ModuleDescriptor
        get() = components.moduleDescriptor

    companion object {
        fun create(classLoader: ClassLoader): ModuleContext {
            // One wrapper is shared by the resolver and JavaResolver, so both load classes through
            // the same loader.
            val moduleClassLoader = ModuleClassLoader(classLoader)

            val resolverFactory = ResolverFactory
            // The loader that loaded the Kotlin standard library, wrapped as the second loader for
            // the resolver.
            val unitClassLoader = Unit::class.java.classLoader
            val resolverResult = resolverFactory
                .create(
                    moduleClassLoader, ModuleClassLoader(unitClassLoader),
                    ClassFinder(classLoader),
                    "runtime module for $classLoader",
                    RuntimeReporter,
                    JavaSourceElementFactory
                )
            val components = resolverResult.resolver.components
            val javaResolver = JavaResolver(resolverResult.packageFinder, moduleClassLoader)
            return ModuleContext(components, javaResolver)
        }
    }
}
