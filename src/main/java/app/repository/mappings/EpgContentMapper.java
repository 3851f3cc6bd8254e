/*
 * Converts one CdsEpg into an EpgContent, replacing each null text field, including the start and
 * end dates, with an empty string while ids pass through.
 */
package app.repository.mappings;

import app.repository.models.EpgContent;

import uy.com.tordevel.cds.models.CdsEpg;

public final class EpgContentMapper {
    public EpgContent map(CdsEpg cdsEpg) {
        String showName = cdsEpg.getShowName();
        // Unlike the other mappers, contentType gets its own default here, and str is overwritten
        // by the end date instead, so the end date is read last.
        String str = "";
        if (showName == null) {
            showName = str;
        }
        String description = cdsEpg.getDescription();
        if (description == null) {
            description = str;
        }
        int id = cdsEpg.getId();
        String horizontalImage = cdsEpg.getHorizontalImage();
        if (horizontalImage == null) {
            horizontalImage = str;
        }
        String publicId = cdsEpg.getPublicId();
        if (publicId == null) {
            publicId = str;
        }
        String contentType = cdsEpg.getContentType();
        if (contentType == null) {
            contentType = str;
        }
        // providerId and channelId are copied as given, with no default.
        int providerId = cdsEpg.getProviderId();
        String startDate = cdsEpg.getStartDate();
        if (startDate == null) {
            startDate = str;
        }
        String endDate = cdsEpg.getEndDate();
        if (endDate != null) {
            str = endDate;
        }
        return new EpgContent(showName, description, id, horizontalImage, publicId, contentType, providerId, startDate, str, cdsEpg.getChannelId());
    }
}
