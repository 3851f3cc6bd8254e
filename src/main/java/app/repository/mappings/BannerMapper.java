/*
 * Converts a CdsBanner into a Banner. Each null text field becomes an empty string, and the nested
 * Content is built from the banner's CdsContent only when one is present.
 */
package app.repository.mappings;

import app.repository.models.Banner;
import app.repository.models.Content;

import uy.com.tordevel.cds.models.CdsBanner;
import uy.com.tordevel.cds.models.CdsContent;

public final class BannerMapper {

    public Banner map(CdsBanner cdsBanner) {
        Content content;
        String title = cdsBanner.getTitle();
        // One empty string is the default for every field. The same variable later holds the
        // content type, so the title, subtitle, image, description, image and public id defaults
        // are all read before it is overwritten.
        String str = "";
        if (title == null) {
            title = str;
        }
        String subtitle = cdsBanner.getSubtitle();
        if (subtitle == null) {
            subtitle = str;
        }
        String image = cdsBanner.getImage();
        if (image == null) {
            image = str;
        }
        CdsContent cdsContent = cdsBanner.getContent();
        // A banner with no content gives a Banner whose content is null rather than an empty
        // Content.
        if (cdsContent == null) {
            content = null;
        } else {
            // fantasyName is passed through as returned and may be null, unlike the other text
            // fields.
            String fantasyName = cdsContent.getFantasyName();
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
            // str here is the content type, or empty when it was null; providerId is copied as
            // given.
            content = new Content(fantasyName, description, id, horizontalImage, publicId, str, cdsContent.getProviderId());
        }
        return new Banner(title, subtitle, image, content);
    }
}
