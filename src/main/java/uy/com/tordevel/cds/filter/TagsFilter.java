package uy.com.tordevel.cds.filter;

import uy.com.tordevel.cds.enums.FilterType;

public final class TagsFilter extends Filter {

    /**
     * Reuses the map held by the base builder, so calling parentTagId twice keeps only the last
     * id.
     */
    public static final class TagFilterBuilder extends Filter.FilterBuilder {

        /**
         * [FilterType.ID_PARENT_CATEGORY] filter to search by the parent category id
         */
        public TagFilterBuilder parentTagId(int parentTagId){
            // The int is stored as its decimal string, e.g. 42 becomes "42", under the key given
            // by FilterType.ID_PARENT_CATEGORY.
            getFilters().put(FilterType.ID_PARENT_CATEGORY.getValue(), String.valueOf(parentTagId));
            return this;
        }

        /**
         * Once the filters are in place build the filter
         */
        @Override
        public TagsFilter build() {
            return new TagsFilter(this);
        }
    }

    private TagsFilter(TagFilterBuilder builder) {
        // The filters map comes from the builder itself, so later changes through the same builder
        // can show up in this filter.
        super(builder.getFilters());
    }

    /**
     * No-argument form hands no filters to the base class.
     */
    public TagsFilter() {}


}
