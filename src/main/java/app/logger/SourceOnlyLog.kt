/*
 * Annotation kept only in source code and dropped from compiled class files.
 */
package app.logger

@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyLog
