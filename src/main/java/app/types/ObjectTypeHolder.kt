/*
 * One shared TypeReference token for Any, created once as an anonymous object.
 */
package app.types

import descriptors.TypeReference

val OBJECT_TYPE: TypeReference.Token<Any> = object : TypeReference.Token<Any>() {}
