/*
 * Converts a CdsChannel into a ChannelContent, turning null description, image, public id and
 * content type into empty strings. It then maps each CdsEpg entry through EpgContentMapper and
 * stores the resulting list on the result's epg field.
 */
package app.repository.mappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.repository.models.ChannelContent;
import kotlin.collections.CollectionsKt;
import uy.com.tordevel.cds.models.CdsChannel;
import uy.com.tordevel.cds.models.CdsEpg;

public final class ChannelMapper {
    public ChannelContent map(CdsChannel cdsChannel) {
        List epgContents;
        String fantasyName = cdsChannel.getFantasyName();
        String description = cdsChannel.getDescription();
        // str is the shared empty default until the content type replaces it, so every default
        // that uses it is read before that point; fantasyName is left as returned.
        String str = "";
        if (description == null) {
            description = str;
        }
        int id = cdsChannel.getId();
        String horizontalImage = cdsChannel.getHorizontalImage();
        if (horizontalImage == null) {
            horizontalImage = str;
        }
        String publicId = cdsChannel.getPublicId();
        if (publicId == null) {
            publicId = str;
        }
        String contentType = cdsChannel.getContentType();
        if (contentType != null) {
            str = contentType;
        }
        ChannelContent channelContent = new ChannelContent(fantasyName, description, id, horizontalImage, publicId, str, cdsChannel.getProviderId());
        List<CdsEpg> epg = cdsChannel.getEpg();
        if (epg == null) {
            epgContents = null;
        } else {
            // Because epg is a List, collectionSizeOrDefault gives its size, so the list is sized
            // to hold every mapped entry without growing.
            ArrayList mappedEpg = new ArrayList(CollectionsKt.collectionSizeOrDefault(epg, 10));
            for (CdsEpg cdsEpg : epg) {
                // A new EpgContentMapper is made for each entry, and the output keeps the input
                // order.
                mappedEpg.add(new EpgContentMapper().map(cdsEpg));
            }
            epgContents = mappedEpg;
        }
        // A missing epg becomes the shared empty list, so callers never see null epg.
        if (epgContents == null) {
            epgContents = Collections.emptyList();
        }
        // epg is not a constructor argument, so it is written directly on the object after
        // construction.
        channelContent.epg = epgContents;
        return channelContent;
    }
}
