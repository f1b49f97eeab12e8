package app.pelrivan

import descriptors.SourceFile
import javaruntime.JavaClass
import sources.SourceElement
import sources.SourceElementFactory
import javamodel.JavaElement

object JavaSourceElementFactory : SourceElementFactory {
    override fun toSourceElement(javaElement: JavaElement): SourceElement {
        // Only JavaClass elements are accepted; any other JavaElement throws ClassCastException.
        return JavaSourceElement(javaElement as JavaClass)
    }

    class JavaSourceElement(override val javaElement: JavaClass) : SourceElement {
        override fun getSource(): SourceFile {
            // Always reports no source file.
            return SourceFile.NO_SOURCE_FILE
        }

        override fun toString(): String {
            return "${JavaSourceElement::class.java.name}: $javaElement"
        }
    }
}
