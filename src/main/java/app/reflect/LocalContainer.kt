package app.reflect

import names.Name
import descriptors.ConstructorDescriptor
import descriptors.FunctionDescriptor
import descriptors.PropertyDescriptor
import callables.ReflectMember

/**
 * Local declarations cannot be introspected, so every lookup throws except getLocalProperty.
 */
internal object LocalContainer: DeclarationContainer() {
    override val members: Collection<ReflectMember<*>>
        get() = throwUnsupported()

    override fun getConstructors(): Collection<ConstructorDescriptor> = throwUnsupported()

    override fun getFunctions(name: Name): Collection<FunctionDescriptor> = throwUnsupported()

    /**
     * Returns null rather than throwing.
     */
    override fun getLocalProperty(index: Int): PropertyDescriptor? = null

    override fun getProperties(name: Name): Collection<PropertyDescriptor> = throwUnsupported()

    override fun getJClass(): Class<*> = throwUnsupported()

    /**
     * The Nothing return type lets each override call this in place of its result.
     */
    fun throwUnsupported(): Nothing =
        throw UnsupportedPropertyException(
                "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases " +
                "is not yet fully supported in Kotlin reflection"
        )
}
