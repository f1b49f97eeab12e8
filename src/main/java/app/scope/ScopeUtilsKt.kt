package app.scope

import sets.ScopeSet
import scopes.Scope

// Adds to the receiver in place when it is already a LinkedHashSet.
fun <T> Collection<T>?.merge(collection: Collection<T>): Collection<T>? {
  if (collection.isEmpty()) {
    return this
  }
  if (this == null) {
    return collection
  }
  // Mutates the receiver, so other holders of this set see the additions.
  if (this is LinkedHashSet<T>) {
    this.addAll(collection)
    return this
  }
  val linked = LinkedHashSet(this)
  linked.addAll(collection)
  return linked
}

fun filterScopes(scopes: Iterable<Scope?>): ScopeSet<Scope> {
  val set = ScopeSet<Scope>()
  for (scope in scopes) {
    // Drops nulls and Scope.Global, using an identity check rather than equals.
    if (scope != null && scope !== Scope.Global) {
      set.add(scope)
    }
  }
  return set
}
