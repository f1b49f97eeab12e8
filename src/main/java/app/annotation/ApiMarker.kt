/*
 * Marker annotation without members, allowed on classes, properties, fields and functions; SOURCE
 * retention keeps it out of compiled output.
 */
package app.annotation

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
)
annotation class ApiMarker
