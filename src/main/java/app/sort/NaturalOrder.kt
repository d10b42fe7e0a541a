/*
 * Singleton comparator that orders values by their own compareTo; its reversal is ReverseOrder.
 */
package app.sort

object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
