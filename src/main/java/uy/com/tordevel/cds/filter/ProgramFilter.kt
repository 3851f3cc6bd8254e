/*
 * Extends the base builder with program keys for featured status and for publish start and end
 * date ranges, storing dates as strings via toSimpleString. A ProgramFilter can only be created
 * through ProgramFilterBuilder.build, which passes the builder's map on to Filter.
 */
package uy.com.tordevel.cds.filter

import java.util.Date
import uy.com.tordevel.cds.enums.FilterType
import uy.com.tordevel.cds.extensions.toSimpleString

class ProgramFilter private constructor(builder: ProgramFilterBuilder) : Filter(builder.filters) {

    class ProgramFilterBuilder : FilterBuilder() {

        fun featured(featured: Type): ProgramFilterBuilder {
            // Stores the name of featured, whereas enable and visible in the base builder store
            // its value.
            filters[FilterType.FEATURED.value] = featured.name
            return this
        }

        fun publishInitDate(
            to: Date? = null,
            from: Date? = null
        ): ProgramFilterBuilder {
            // Only non-null bounds are written, so publishInitDate(to = d) leaves any earlier FROM
            // entry in place.
            to?.let { filters[FilterType.DATE_PUBLISH_INIT_TO.value] = it.toSimpleString() }
            from?.let { filters[FilterType.DATE_PUBLISH_INIT_FROM.value] = it.toSimpleString() }

            return this
        }

        fun publishEndDate(
            to: Date? = null,
            from: Date? = null
        ): ProgramFilterBuilder {
            filters[FilterType.DATE_PUBLISH_END_TO.value] = to.toSimpleString()
            filters[FilterType.DATE_PUBLISH_END_FROM.value] = from.toSimpleString()

            return this
        }

        override fun build(): ProgramFilter {
            return ProgramFilter(this)
        }
    }
}
