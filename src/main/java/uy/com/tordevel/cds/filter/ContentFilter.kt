/*
 * Collects content search criteria as string key/value pairs in the `filters` map inherited from
 * `Filter.FilterBuilder`, with keys taken from `FilterType` values. Each setter writes one key and
 * replaces any earlier value for that key, so the last call wins. `build()` passes the builder to
 * `ContentFilter(builder)`, which hands `builder.filters` to `Filter`'s constructor. Arguments are
 * stored in different forms depending on the setter: `.value`, `.name` or `value.toString()`.
 * Arrays are comma-joined, and dates are formatted through `toSimpleString` or `toCompleteString`.
 */
package uy.com.tordevel.cds.filter

import java.util.Date
import uy.com.tordevel.cds.enums.FilterType
import uy.com.tordevel.cds.extensions.toCompleteString
import uy.com.tordevel.cds.extensions.toSimpleString

open class ContentFilter: Filter {

    /**
     * Builds an instance with `Filter`'s no-argument constructor and none of the builder's
     * entries.
     */
    constructor()
    constructor(builder: ContentFilterBuilder): super(builder.filters)

    /**
     * Open, so subclasses can add setters that write into the same `filters` map.
     */
    open class ContentFilterBuilder : Filter.FilterBuilder(){

        fun contentType(contentType: ContentType): ContentFilterBuilder {
            // The single and array overloads share the CONTENT_TYPE key, so whichever is called
            // last replaces the other.
            filters[FilterType.CONTENT_TYPE.value] = contentType.value
            return this
        }

        fun contentType(contentType: Array<ContentType>): ContentFilterBuilder {
            // Joins each type's `value` with commas; two types with values x and y give "x,y", and
            // an empty array gives an empty string.
            filters[FilterType.CONTENT_TYPE.value] = contentType.joinToString(
                ",", transform = { it.value })
            return this
        }

        fun shortName(shortName: String): ContentFilterBuilder {
            filters[FilterType.SHORT_NAME.value] = shortName
            return this
        }

        fun shortDescription(shortDescription: String): ContentFilterBuilder {
            filters[FilterType.SHORT_DESCRIPTION.value] = shortDescription
            return this
        }

        fun contentId(contentId: String): ContentFilterBuilder {
            filters[FilterType.CONTENT_ID.value] = contentId
            return this
        }

        fun typeOfAccess(type: TypeAccess): ContentFilterBuilder {
            // Stores the enum constant's `name`, while `inSerie`, `chapters` and
            // `finishedPlaybacks` store `Type.value` converted to a string.
            filters[FilterType.TYPE_ACCESS.value] = type.name
            return this
        }

        fun packageId(packageId: String): ContentFilterBuilder {
            filters[FilterType.PACKAGE.value] = packageId
            return this
        }

        fun deleted(deleted: Type): ContentFilterBuilder {
            filters[FilterType.DELETED.value] = deleted.name
            return this
        }

        fun originDeleted(deleted: Type): ContentFilterBuilder {
            filters[FilterType.ORIGIN_DELETED.value] = deleted.name
            return this
        }

        // The declared return type is `Filter.FilterBuilder`, so a chain continuing after this
        // call only sees base-builder members without a cast.
        fun inSerie(enable: Type): Filter.FilterBuilder {
            filters[FilterType.IN_SERIE.value] = enable.value.toString()
            return this
        }

        fun subtype(subtype: ContentSubType): ContentFilterBuilder {
            filters[FilterType.SUBTYPE.value] = subtype.value
            return this
        }

        fun subtype(subtype: String): ContentFilterBuilder {
            filters[FilterType.SUBTYPE.value] = subtype
            return this
        }

        fun createDate(to: Date? = null, from : Date? = null): ContentFilterBuilder{
            // Both keys are written on every call, even for a null argument, using whatever
            // `toSimpleString` returns for null.
            filters[FilterType.DATE_CREATED_TO.value] =toSimpleString(to)
            filters[FilterType.DATE_CREATED_FROM.value] =toSimpleString(from)

            return this
        }

        fun modifyDate(to: Date? = null, from : Date? = null): ContentFilterBuilder{
            // Like `createDate`, this writes both keys on every call, with nothing skipped for
            // null.
            filters[FilterType.DATE_MODIFY_TO.value] =toSimpleString(to)
            filters[FilterType.DATE_MODIFY_FROM.value] =toSimpleString(from)

            return this
        }

        fun publishInitDate(to: Date? = null, from : Date? = null): ContentFilterBuilder{
            // Unlike `createDate`, a null bound leaves its key untouched, so an earlier value for
            // that key survives.
            to?.let { filters[FilterType.DATE_PUBLISH_INIT_TO.value] =toCompleteString(it) }
            from?.let { filters[FilterType.DATE_PUBLISH_INIT_FROM.value] =toCompleteString(it) }

            return this
        }

        fun publishEndDate(to: Date? = null, from : Date? = null): ContentFilterBuilder{
            // Each bound is written only when non-null, using the `toCompleteString` format.
            to?.let { filters[FilterType.DATE_PUBLISH_END_TO.value] =toCompleteString(it) }
            from?.let { filters[FilterType.DATE_PUBLISH_END_FROM.value] =toCompleteString(it) }

            return this
        }

        fun genre(genre: String): ContentFilterBuilder {
            filters[FilterType.GENRE.value] = genre
            return this
        }

        // Returns `Unit`, so this call cannot be chained and must be a separate statement on the
        // builder.
        fun tags(tags: String){
            filters[FilterType.TAGS.value] = tags
        }

        // Shares the CATEGORIES key with `andCategories` and `orCategories`, so the last of these
        // calls replaces the others.
        fun categories(category: Int): ContentFilterBuilder {
            filters[FilterType.CATEGORIES.value] = category.toString()
            return this
        }

        private fun categories(categories: Array<Int>, separator: String) {
            // `joinToString` turns [3, 7] into "3,7" when the separator is ",".
            filters[FilterType.CATEGORIES.value] = categories.joinToString(separator)
        }

        fun andCategories(categories: Array<Int>): ContentFilterBuilder {
            categories(categories,",")
            return this
        }

        fun orCategories(categories: Array<Int>): ContentFilterBuilder {
            categories(categories,",")
            return this
        }

        fun classification(classifications: String): ContentFilterBuilder {
            filters[FilterType.CLASSIFICATION.value] = classifications
            return this
        }

        fun classification(classification: Classification): ContentFilterBuilder {
            filters[FilterType.CLASSIFICATION.value] = classification.name
            return this
        }

        fun fieldText(text: String): ContentFilterBuilder {
            filters[FilterType.FIELD_TEXT.value] = text
            return this
        }

        fun window(window: Window): ContentFilterBuilder {
            filters[FilterType.WINDOW.value] = window.value
            return this
        }

        fun fantacyName(fantacyName: String): ContentFilterBuilder {
            filters[FilterType.FANTASY_NAME.value] = fantacyName
            return this
        }

        fun chapters(type: Type): ContentFilterBuilder {
            filters[FilterType.CHAPTERS.value] = type.value.toString()
            return this
        }

        // Like `inSerie`, this returns the base builder type, which narrows what a following
        // chained call can reach.
        fun orderBy(attribute: ContentOrders): Filter.FilterBuilder {
            filters[FilterType.ORDER_BY.value] = attribute.value
            return this
        }

        fun finishedPlaybacks(type: Type): ContentFilterBuilder {
            filters[FilterType.FINISHED_PLAYBACKS.value] = type.value.toString()
            return this
        }

        fun childrenPublic(enable: Type): ContentFilterBuilder {
            // Stores `Type.name`, not its `value`, in contrast to `finishedPlaybacks` just above.
            filters[FilterType.CHILDRENS_PUBLIC.value] = enable.name
            return this
        }

        // Returns a new `ContentFilter` built from this builder's current entries; calling it
        // again later reflects any setters called in between.
        override fun build(): ContentFilter {
            return ContentFilter(this)
        }
    }
}
