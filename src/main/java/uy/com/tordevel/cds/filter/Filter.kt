/*
 * Collects query parameters as string key/value pairs through a fluent builder and exposes them as
 * a map. Each FilterBuilder method writes one or two entries into its ArrayMap under keys from
 * FilterType and returns the builder for chaining. build hands that map to a Filter, which answers
 * single lookups or, through toMap, returns the entries with non-empty values. Writing the same
 * key twice keeps only the last value.
 */
package uy.com.tordevel.cds.filter

import androidx.collection.ArrayMap
import uy.com.tordevel.cds.enums.FilterType
import uy.com.tordevel.cds.interfaces.IMap

open class Filter(private val filters: ArrayMap<String, String> = ArrayMap()) : IMap {

    companion object {
        /**
         * Runs the block against a fresh FilterBuilder and then builds, so build { name("x");
         * limit(5) } yields a Filter holding those two entries.
         */
        fun build(block: FilterBuilder.() -> Unit): Filter {
            return FilterBuilder().apply(block).build()
        }
    }

    /**
     * Returns the stored value even when it is empty, unlike toMap; null means the key was never
     * set.
     */
    fun getValueFor(key: String): String? {
        return filters[key]
    }

    /**
     * Drops entries with empty values, so description("") is left out, while count() is kept
     * because it stores "false".
     */
    override fun toMap(): Map<String, String> {
        return filters
            .filter { !it.value.isNullOrEmpty() }
            .map { it.key to it.value }
            .toMap()
    }

    open class FilterBuilder {
        /**
         * ProgramFilterBuilder writes its own keys into this same map.
         */
        open val filters: ArrayMap<String, String> = ArrayMap()

        fun count(enable: Boolean = false): FilterBuilder {
            filters[FilterType.COUNT.value] = enable.toString()
            return this
        }

        fun description(description: String): FilterBuilder {
            filters[FilterType.DESCRIPTION.value] = description
            return this
        }

        fun enable(enable: Type): FilterBuilder {
            filters[FilterType.ENABLE.value] = enable.value.toString()
            return this
        }

        fun id(id: Int): FilterBuilder {
            return id(id.toString())
        }

        fun id(id: String): FilterBuilder {
            filters[FilterType.ID.value] = id
            return this
        }

        /**
         * Shares the LIMIT key with paging, and the call made last wins: limit(10) followed by
         * paging(limit = 20) leaves "20".
         */
        fun limit(limit: Int): FilterBuilder {
            filters[FilterType.LIMIT.value] = limit.toString()
            return this
        }

        fun name(name: String): FilterBuilder {
            filters[FilterType.NAME.value] = name
            return this
        }

        fun order(order: Order): FilterBuilder {
            filters[FilterType.ORDER.value] = order.value
            return this
        }

        fun orderBy(attribute: String): FilterBuilder {
            filters[FilterType.ORDER_BY.value] = attribute
            return this
        }

        fun paging(offset: Int = 0, limit: Int): FilterBuilder {
            filters[FilterType.OFFSET.value] = offset.toString()
            filters[FilterType.LIMIT.value] = limit.toString()
            return this
        }

        fun provider(idProvider: String): FilterBuilder {
            filters[FilterType.PROVIDER.value] = idProvider
            return this
        }

        fun provider(idProvider: Int): FilterBuilder {
            filters[FilterType.PROVIDER.value] = idProvider.toString()
            return this
        }

        fun provider(idsProvider: Array<String>): FilterBuilder {
            // Joins ids with commas, so ["3", "7"] becomes "3,7"; an empty array stores "", which
            // toMap leaves out.
            filters[FilterType.PROVIDER.value] = idsProvider.joinToString(",")
            return this
        }

        fun state(state: State): FilterBuilder {
            filters[FilterType.STATUS.value] = state.name
            return this
        }

        private fun states(states: Array<State>, separator: String) {
            filters[FilterType.STATUS.value] = states.joinToString(separator = separator) { it.name }
        }

        fun andStates(states: Array<State>): FilterBuilder {
            states(states, ",")
            return this
        }

        fun orStates(states: Array<State>): FilterBuilder {
            states(states, ",")
            return this
        }

        /**
         * Passes this builder's own map to the Filter, so both refer to the same ArrayMap.
         */
        open fun build(): Filter {
            return Filter(filters)
        }

        fun visible(visible: Type): FilterBuilder {
            filters[FilterType.VISIBLE.value] = visible.value.toString()
            return this
        }
    }
}
