package app.reflect

import descriptors.PropertyDescriptor
import descriptors.FunctionDescriptor
import visitors.DescriptorVisitor

internal open class MemberCallableVisitor(private val container: DeclarationContainer) : DescriptorVisitor<Caller<*>, Unit>() {

    override fun visitProperty(descriptor: PropertyDescriptor, data: Unit): Caller<*> {
        // One per receiver, so the count is 0 to 2; a member extension property counts 2.
        var argumentCount = 0
        argumentCount += if (descriptor.dispatchReceiverParameter != null) 1 else 0
        argumentCount += if (descriptor.extensionReceiverParameter != null) 1 else 0

        // The static flag and receiver count together pick the getter.
        when (descriptor.isStatic) {
            false ->
                when (argumentCount) {
                    0 -> return PropertyGetter(container, descriptor)
                    1 -> return PropertyGetterWithReceiver(container, descriptor)
                    2 -> return PropertyGetterWithTwoReceivers(container, descriptor)
                }

            true ->
                when (argumentCount) {
                    0 -> return StaticPropertyGetter(container, descriptor)
                    1 -> return StaticPropertyGetterWithReceiver(container, descriptor)
                    2 -> return PropertyGetterWithReceivers(container, descriptor)
                }
        }

        // Reached only if no getter branch above returned.
        throw UnsupportedPropertyException("Unsupported property: $descriptor")
    }

    override fun visitFunction(descriptor: FunctionDescriptor, data: Unit): Caller<*> =
        FunctionCaller(container, descriptor)
}
