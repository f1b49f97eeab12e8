/*
 * Pairs each gender with an Int code from 0 to 2; allValues lists them in that order.
 */
package app.model.enums

enum class Gender(val value: Int) {
    Unknown(0),
    Male(1),
    Female(2);

    companion object {

        fun allValues(): Array<Gender> {
            return arrayOf(Unknown, Male, Female)
        }
    }
}
