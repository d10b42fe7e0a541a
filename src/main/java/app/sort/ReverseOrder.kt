/*
 * Singleton comparator with the arguments swapped; its reversal returns NaturalOrder, so the two
 * objects mirror each other.
 */
package app.sort

object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
