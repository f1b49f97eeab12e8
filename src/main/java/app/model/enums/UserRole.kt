/*
 * Pairs the admin role with its string value while Normal carries null; allValues returns both.
 */
package app.model.enums

enum class UserRole(val value: String?) {
    Admin("admin"),
    Normal(null);

    companion object {
        fun allValues(): Array<UserRole> {
            return arrayOf(Admin, Normal)
        }
    }

}
