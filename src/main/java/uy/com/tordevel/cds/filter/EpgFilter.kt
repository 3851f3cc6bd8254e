/*
 * A guide filter built only through its builder. The builder stores the base date in the inherited
 * filter map, and the constructor hands that map to Filter.
 */
package uy.com.tordevel.cds.filter

import uy.com.tordevel.cds.enums.FilterType

/**
 * Filter of the programme guide calls: the day the guide starts from.
 */
class EpgFilter private constructor(builder: EpgFilterBuilder) : Filter(builder.filters) {

    class EpgFilterBuilder : FilterBuilder() {

        fun baseDate(date: String): EpgFilterBuilder {
            filters[FilterType.BASE_DATE.value] = date
            return this
        }

        override fun build(): EpgFilter {
            return EpgFilter(this)
        }
    }
}
