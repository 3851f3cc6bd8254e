/*
 * Turns a list of CdsContent into ChannelContent items, copying the same fields with the same
 * empty-string defaults that ChannelMapper uses, but leaving epg unset.
 */
package app.repository.mappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.repository.models.ChannelContent;
import kotlin.collections.CollectionsKt;
import uy.com.tordevel.cds.models.CdsContent;

public final class ContentListMapper {
    public List<ChannelContent> map(Object obj) {
        // The argument is cast to a raw List, so a non-List input throws ClassCastException here
        // and a null one throws NullPointerException at isEmpty; elements are cast to CdsContent
        // only as the loop reads them.
        List<CdsContent> list = (List) obj;
        // An empty input returns the shared empty list instance, not a fresh list, so callers should
        // not add to it.
        List<ChannelContent> collection = Collections.emptyList();
        if (!list.isEmpty()) {
            collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (CdsContent cdsContent : list) {
                String fantasyName = cdsContent.getFantasyName();
                // str is recreated for each item because it is overwritten with that item's
                // content type; sharing it would carry one item's type into the next item's
                // defaults.
                String str = "";
                String description = cdsContent.getDescription();
                if (description == null) {
                    description = str;
                }
                int id = cdsContent.getId();
                String horizontalImage = cdsContent.getHorizontalImage();
                if (horizontalImage == null) {
                    horizontalImage = str;
                }
                String publicId = cdsContent.getPublicId();
                if (publicId == null) {
                    publicId = str;
                }
                String contentType = cdsContent.getContentType();
                if (contentType != null) {
                    str = contentType;
                }
                // Example: an item with publicId "abc" and a null contentType becomes a
                // ChannelContent with publicId "abc" and contentType "".
                collection.add(new ChannelContent(fantasyName, description, id, horizontalImage, publicId, str, cdsContent.getProviderId()));
            }
        }
        return collection;
    }
}
