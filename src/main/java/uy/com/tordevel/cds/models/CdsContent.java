/*
 * Holds one content record read from JSON whose Spanish keys map to fields through Gson's
 * @SerializedName, with the class also marked for Moshi adapter generation. Several fields hold
 * raw JSON or comma-separated text (tags, content type data, images, packages, genre), which
 * getters parse on demand and store in companion fields. Parse failures give null, empty or
 * default results instead of exceptions. Derived getters build on these: type checks compare
 * contentType with ContentType values, a monetization prefix picks a MonetizationType, and length,
 * subtype, year and billing id each fall back through several sources in a fixed order.
 */
package uy.com.tordevel.cds.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kotlin.text.StringsKt;

import uy.com.tordevel.cds.enums.MonetizationType;
import uy.com.tordevel.cds.extensions.ExtensionsKt;
import uy.com.tordevel.cds.filter.ContentSubType;
import uy.com.tordevel.cds.filter.ContentType;

@JsonClass(generateAdapter = true)
public class CdsContent implements Serializable {

	@SerializedName("categorias")
	private String categories;

	@SerializedName("clasificacion")
	private String rated;

	@SerializedName("recursos")
	private String resources;

	@SerializedName("descripcion_corta")
	private String shortDescription;

	@SerializedName("estado")
	private String state;

	@SerializedName("nombre_corto")
	private String shortname;

	@SerializedName("imagen_horizontal")
	private String horizontalImage;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("eliminado_origen")
	private int deletedOrigin;

	@SerializedName("fecha_modificado")
	private String modificationDate;

	@SerializedName("paquetes")
	private String packages;

	@SerializedName("public_id")
	private String publicId;

	@SerializedName("fecha_publicacion_fin")
	private String publicationEndDate;

	@SerializedName("id")
	private int id;

	@SerializedName("genero")
	private String genre;

	@SerializedName("fecha_estado")
	private String stateDate;

	@SerializedName("eliminado")
	private int deleted;

	@SerializedName("apto_para_publico_infantil")
	private int ratedForChildren;

	@SerializedName("nombre")
	private String name;

	@SerializedName("fecha_creado")
	private String creationDate;

	@SerializedName("fecha_publicacion_inicio")
	private String publicationStartDate;

	@SerializedName("monetizacion")
	private String monetization;

	@SerializedName("udpated_at")
	private String updatedAt;

	@SerializedName("id_proveedor")
	private int providerId;

	@SerializedName("descripcion")
	private String description;

	@SerializedName("imagen_vertical")
	private String verticalImage;

	@SerializedName("es_visible")
	private int visible;

	@SerializedName("id_contenido")
	private int contentId;

	@SerializedName("posicion")
	private int position;

	@SerializedName("destacado")
	private int featured;

	/**
	 * Kept as Integer so an absent season stays null; getContinueWatchingDescription prints it as
	 * is.
	 */
	@SerializedName("contenido_orden_temporada")
	private Integer contentSeasonIndex;

	@SerializedName("contenido_orden_episodio")
	private Integer contentEpisodeIndex;

	@SerializedName("id_servicio")
	private int serviceId;

	@SerializedName("habilitado")
	private int enabled;

	@SerializedName("tipo_acceso")
	private String accessType;

	@SerializedName("nombre_fantasia")
	private String _fantasyName;

	@SerializedName("tipo_contenido")
	private String contentType;

	/**
	 * Raw JSON array text; getContentTags parses it into contentTags on demand.
	 */
	@SerializedName("etiquetas")
	private String tags;

	@SerializedName("id_lista")
	private String listId;

	/**
	 * JSON text for contentTypeData; when present it wins over typeData, even if it fails to
	 * parse.
	 */
	@SerializedName("tipo_contenido_data")
	private String contentTypeDataStr;

	@SerializedName("vigencia_inicio")
	private String validityStart;

	@SerializedName("vigencia_fin")
	private String validityEnd;

	@SerializedName("updated_list_at")
	private String updatedListAt;

	private List<CdsTags> contentTags;

	/**
	 * Filled on demand by getContentTypeData from contentTypeDataStr or typeData.
	 */
	private ContentTypeData contentTypeData;

	@SerializedName("contenido_id_episodio")
	private String contentEpisodeId;

	@SerializedName("contenido_largo")
	private Integer contentLenght;

	@SerializedName("url_trailer")
	private CdsUrl trailerUrl;

	/**
	 * Second source of content type JSON, read only when contentTypeDataStr is null.
	 */
	@SerializedName("datos_tipo")
	private String typeData;

	/**
	 * Filled from imagesStr by parseCdsImages, which getCircularImage calls first.
	 */
	private CdsImages images;

	private Map<String, String> imagesJSON;

	@SerializedName("reproduccion_posicion_final")
	private Integer lastPositionPlayback;

	/**
	 * Cache of getPackageIds' parse of packages; once set it is not rebuilt when packages changes.
	 */
	private List<Integer> packagesIdList;

	/**
	 * Raw subtype; getSubtype falls back to contentTypeData when this is null, but isMovie reads
	 * it directly.
	 */
	@SerializedName("subtipo")
	private String _subtype;

	@SerializedName("video_year")
	private Integer _year;

	@SerializedName("imagenes")
	private String imagesStr;

	/**
	 * Carries no JSON key mapping; it is read and written only through isDiplayedContent and
	 * setDiplayedContent.
	 */
	private boolean isDiplayedContent;

	private Double score;

	private String sync_date;

	public final boolean isDiplayedContent() {
		return isDiplayedContent;
	}

	public final void setDiplayedContent(boolean diplayedContent) {
		isDiplayedContent = diplayedContent;
	}

	/**
	 * Builds a Moshi instance with KotlinJsonAdapterFactory and reads tags as a List of CdsTags.
	 * Any Throwable, such as malformed JSON, gives null, so getContentTags tries the parse again
	 * on its next call.
	 */
	private final List<CdsTags> parseContentTags() {
		try {
			if (this.tags == null) {
				return null;
			}

			Moshi moshi = new Moshi.Builder()
					.add(new KotlinJsonAdapterFactory())
					.build();

			Type type = Types.newParameterizedType(List.class, CdsTags.class);

			JsonAdapter<List<CdsTags>> adapter = moshi.adapter(type);

			List<CdsTags> tags = adapter.fromJson(this.tags);

			return tags;
		} catch (Throwable e){
			return null;
		}
	}

	private final ContentTypeData parseContentTypeData() {
		ContentTypeData contentTypeData = null;
		try {

			// This block and the one after it run independently, so a failure here does not skip
			// the second block's condition check.
			if(this.contentTypeDataStr != null){
				Moshi moshi = new Moshi.Builder()
						.add(new KotlinJsonAdapterFactory())
						.build();

				JsonAdapter<ContentTypeData> adapter = moshi.adapter(ContentTypeData.class);

				contentTypeData = adapter.fromJson(this.contentTypeDataStr);
			}
		} catch (Exception e){
			// parse errors leave the result null
		} catch (Throwable e){
			// parse errors leave the result null
		}
		// Because the condition needs contentTypeDataStr to be null, a present but unparseable
		// contentTypeDataStr leaves the result null without trying typeData.
		try {
			// typeData is only used when there is no contentTypeDataStr
			if(this.contentTypeDataStr == null && getTypeData() != null){
				Moshi moshi = new Moshi.Builder()
						.add(new KotlinJsonAdapterFactory())
						.build();

				JsonAdapter<uy.com.tordevel.cds.models.ContentTypeData> adapter = moshi.adapter(uy.com.tordevel.cds.models.ContentTypeData.class);

				contentTypeData = adapter.fromJson(getTypeData());
			}
		} catch (Exception e){
			// parse errors leave the result null
		} catch (Throwable e){
			// parse errors leave the result null
		}

		return contentTypeData;
	}

	/**
	 * Keeps only tags whose state equals "habilitado" exactly, then maps each to its name. For
	 * example, tags a (habilitado) and b (any other state) give ["a"]. Returns null, not an empty
	 * list, when no tags parse, and requireNonNull throws if a kept tag has a null name.
	 */
	public final List<String> getContentTagsValue(){
		List<String> tagValues = null;
		List<CdsTags> tags = Optional.ofNullable(getContentTags())
				.map(tagList -> tagList.stream().filter(cdsTag -> Objects.equals(cdsTag.getState(), "habilitado")).collect(Collectors.toList()))
				.orElse(null);

		if(tags != null) tagValues = tags.stream().map(cdsTag -> { return Objects.requireNonNull(cdsTag.getName());}).collect(Collectors.toList());

		return tagValues;
	}

	public final String getCategories() {
		return categories;
	}

	public final String getRated() {
		return rated;
	}

	public final String getName() {
		return name;
	}

	public final String getHorizontalImage() {
		return horizontalImage;
	}

	public final int getId() {
		return id;
	}

	public final String getCreatedAt() {
		return createdAt;
	}

	public final int getDeletedOrigin() {
		return deletedOrigin;
	}

	public final String getModificationDate() {
		return modificationDate;
	}

	public final String getPublicId() {
		return publicId;
	}

	public final String getPublicationEndDate() {
		return publicationEndDate;
	}

	public final String getGenre() {
		return genre;
	}

	public final String getStateDate() {
		return stateDate;
	}

	public final String getState() {
		return state;
	}

	public final int getDeleted() {
		return deleted;
	}

	public final String getCreationDate() {
		return creationDate;
	}

	public final String getPublicationStartDate() {
		return publicationStartDate;
	}

	public final String getMonetization() {
		return monetization;
	}

	public final String getUpdatedAt() {
		return updatedAt;
	}

	public final int getProviderId() {
		return providerId;
	}

	public final String getDescription() {
		return description;
	}

	public final String getShortDescription() {
		return shortDescription;
	}

	public final String getVerticalImage() {
		return verticalImage;
	}

	public final int getVisible() {
		return visible;
	}

	public final int getContentId() {
		return contentId;
	}

	public final int getPosition() {
		return position;
	}

	public final int getFeatured() {
		return featured;
	}

	public final String getAccessType() {
		return accessType;
	}

	public final int getEnabled() {
		return enabled;
	}

	public final String getContentType() {
		return contentType;
	}

	public final String getTags() {
		return tags;
	}

	public final String getListId() {
		return listId;
	}

	public final String getContentTypeDataStr() {
		return contentTypeDataStr;
	}

	public final String getValidityStart() {
		return validityStart;
	}

	public final String getValidityEnd() {
		return validityEnd;
	}

	public final String getUpdatedListAt() {
		return updatedListAt;
	}

	public final int getServiceId() {
		return serviceId;
	}

	public final List<CdsTags> getContentTags() {

		// A null result from parseContentTags leaves the field empty, so the parse repeats on each
		// call until it succeeds.
		if(ExtensionsKt.isNull(this.contentTags)){
			this.contentTags = parseContentTags();
		}


		return contentTags;
	}

	public final ContentTypeData getContentTypeData() {
		// Same on-demand pattern as getContentTags: a failed parse is not remembered and is
		// attempted again on the next call.
		if(ExtensionsKt.isNull(this.contentTypeData)){
			this.contentTypeData = parseContentTypeData();
		}

		return contentTypeData;
	}

	public final String getContentEpisodeId() {
		return contentEpisodeId;
	}

	public final Integer getContentEpisodeIndex() {
		return contentEpisodeIndex;
	}

	public final void setContentEpisodeIndex(Integer contentEpisodeIndex) {
		this.contentEpisodeIndex = contentEpisodeIndex;
	}

	public final Integer getContentSeasonIndex() {
		return contentSeasonIndex;
	}

	public final void setContentSeasonIndex(Integer contentSeasonIndex) {
		this.contentSeasonIndex = contentSeasonIndex;
	}

	public final CdsUrl getTrailerUrl() {
		return trailerUrl;
	}

	public final Integer getContentLenght() {
		return contentLenght;
	}

	public final Integer getLastPositionPlayback() {
		return lastPositionPlayback;
	}

	public final String getTypeData() {
		return typeData;
	}

	public final String getFantasyName() {
		// A null or whitespace-only fantasy name falls back to name, and then to "" when name is
		// null too.
		if(this._fantasyName == null || StringsKt.isBlank(this._fantasyName)) {
			return (this.name != null) ? this.name : "";
		}
		return this._fantasyName;
	}

	public final List<String> getGenreList(){
		List<String> genreList = null;

		if(this.genre == null || this.genre.isEmpty()) {
			genreList = Collections.emptyList();
		}else {
			// A limit of -1 keeps trailing empty pieces, so "Drama, Comedy," gives ["Drama",
			// "Comedy", ""] after each piece is trimmed.
			String[] genreArray = this.genre.split(",", -1);
			ArrayList<String> list = new ArrayList<>();
			for (String genre: genreArray) {
				list.add(StringsKt.trim(genre).toString());
			}
			genreList = list;
		}

		return genreList;
	}

	/**
	 * Runs only while images is null. After a failed Gson parse it stores an empty CdsImages, so a
	 * later call does not retry.
	 */
	public final void parseCdsImages() {
		try {
			if(ExtensionsKt.isNull(this.images)) {
				// Removes every backslash so that escaped JSON text becomes parseable before it
				// reaches Gson.
				String data = Optional.ofNullable(this.imagesStr)
						.map(s -> s.replace("\\", ""))
						.orElse(null);

				if (!ExtensionsKt.isNull(data)) {
					this.images = new Gson().fromJson(data, CdsImages.class);
				}
			}
		}catch (Exception e) {
			this.images = new CdsImages();
		}
	}

	public final String getImagesStr() {
		return imagesStr;
	}

	public final String getSubtype() {
		String subtype = "";

		// An explicit _subtype wins even when it is empty; only a null one defers to
		// contentTypeData's subtype, and then to "".
		if(this._subtype == null) {
			ContentTypeData typeData = getContentTypeData();
			return (typeData != null) ? Optional.ofNullable(typeData.getSubtype()).orElse(subtype) : subtype;
		}

		return this._subtype;
	}

	public final String getShortDescriptionOrDefault() {
		// Returns shortDescription unless it is null or empty, then description under the same
		// test, and "" otherwise.
		return this.shortDescription == null || this.shortDescription.length() == 0
				? ((this.description == null || this.description.length() == 0 )
				? "" : this.description) : this.shortDescription;
	}

	public final int getIdentifier() {
		// A contentId of zero or below means no separate content id, so for contentId 0 and id 42
		// the result is 42.
		return this.contentId <= 0 ? this.id : this.contentId;
	}

	public final boolean isMovie() {
		// Compares the raw _subtype without case sensitivity, without the contentTypeData fallback
		// that getSubtype uses, so a video whose subtype comes only from type data is not a movie
		// here.
		return isVideo() && StringsKt.equals(this._subtype, ContentSubType.MOVIE.getValue(), true);
	}

	public final boolean isSerie() {
		// The null check turns a missing contentType into false; the match itself is exact and
		// case-sensitive, as in the checks below.
		return Objects.equals(getContentType() != null ? getContentType().equals(ContentType.SERIE.getValue()) : null, true);
	}

	public final boolean isVideo() {
		return Objects.equals(getContentType() != null ? getContentType().equals(ContentType.VIDEO.getValue()) : null, true);
	}

	public final boolean isEvent() {
		return Objects.equals(getContentType() != null ? getContentType().equals(ContentType.EVENT.getValue()) : null, true);
	}

	public final boolean isChannel() {
		return Objects.equals(getContentType() != null ? getContentType().equals(ContentType.CHANNEL.getValue()) : null, true);
	}

	public final boolean isGroup() {
		return Objects.equals(getContentType() != null ? getContentType().equals(ContentType.GROUP.getValue()) : null, true);
	}

	/**
	 * Tries sources in order: contentLenght, then seconds from a CdsVideo instance, then type data
	 * length, then type data video length, and 0 when none is set.
	 */
	public final int getLength() {

		if (contentLenght != null) {
			return contentLenght;
		} else {

			if (this instanceof CdsVideo) {
				return ((CdsVideo) (this)).getLength_seconds();
			} else if (getContentTypeData()!=null && getContentTypeData().getLength()!=null) {
				return getContentTypeData().getLength();
			} else if (getContentTypeData()!=null && getContentTypeData().getVideoLength()!=null) {
				return getContentTypeData().getVideoLength();
			}
			else {
				return 0;
			}

		}

	}

	public final boolean isSVOD() {
		// Prefix match that is case-sensitive, so "SVOD_PREMIUM" counts but "svod" does not.
		return getMonetization() != null && getMonetization().startsWith("SVOD");
	}

	public final boolean isTVOD() {
		return getMonetization() != null && getMonetization().startsWith("TVOD");
	}

	public final boolean isTLIVE() {
		return getMonetization() != null && getMonetization().startsWith("TLIVE");
	}

	public final boolean isSLIVE() {
		return getMonetization() != null && getMonetization().startsWith("SLIVE");
	}

	public final boolean isFLIVE() {
		return getMonetization() != null && getMonetization().startsWith("FLIVE");
	}

	public final MonetizationType getMonetizationType(){
		MonetizationType monetizationType = MonetizationType.NONE;
		// Checks run in order SVOD, TVOD, TLIVE, SLIVE, FLIVE and the first prefix that matches
		// decides; otherwise the result stays NONE.
		if(isSVOD()){
			monetizationType =  MonetizationType.SVOD;
		}else if (isTVOD()){
			monetizationType =  MonetizationType.TVOD;
		} else if (isTLIVE()){
			monetizationType =  MonetizationType.TLIVE;
		}else if(isSLIVE()){
			monetizationType =  MonetizationType.SLIVE;
		} else if (isFLIVE()){
			monetizationType =  MonetizationType.FLIVE;
		}
		return monetizationType;
	}

	/**
	 * Checks whether the subtype matches one of the comma-separated values of the filter, ignoring case.
	 * @param filter comma-separated subtypes
	 * @return true when one of them matches
	 */
	public final boolean isSearchableMovie(String filter) {
		// Pieces are not trimmed, so the filter "movie, series" matches subtype "MOVIE" but not
		// "series". Matching compares each piece with getSubtype, not the raw _subtype.
		List<String> searchables = filter == null ? null :
				StringsKt.split(filter, new String[]{","}, false, 0);
		if (searchables == null || searchables.isEmpty()){
			return false;
		}
		return searchables.stream()
				.filter(subtype -> StringsKt.equals(subtype, getSubtype(),true))
				.findFirst()
				.orElse(null) != null;
	}

	public final List<Integer> getPackageIds() {


		// Parses packages once and caches the result; a null or empty packages string caches an
		// empty list.
		if(ExtensionsKt.isNull(packagesIdList)){
			if (this.packages == null || this.packages.isEmpty()) {
				this.packagesIdList = new ArrayList<>();
			} else {
				try  {
					// toIntOrNull drops pieces that are not plain integers, so "3,x, 5" gives [3],
					// because " 5" with its leading space does not parse.
					this.packagesIdList = StringsKt.split(this.packages, new String[]{","}, false, 0).stream()
							.map(StringsKt::toIntOrNull).filter(Objects::nonNull)
							.collect(Collectors.toList());
				} catch(NumberFormatException e){
					this.packagesIdList = new ArrayList<>();
				}
			}
		}


		// Returns a fresh empty list when the cache is still null; callers that add to it do not
		// change the cache.
		return this.packagesIdList == null ? new ArrayList<>() : this.packagesIdList;
	}

	public final String getPackages(){
		return this.packages;
	}

	public final boolean hasTrailer() {
		ContentTypeData typeData = getContentTypeData();
		// True only when type data exists and its hasTrailer value equals Integer 1; a null value
		// counts as false.
		return typeData != null ? Optional.ofNullable(typeData.getHasTrailer())
				.map(result -> result.equals(1))
				.orElse(false) : false;
	}

	public final String getCircularImage() {
		parseCdsImages();
		return this.images == null ? null : this.images.getCircular();
	}

	public final Double getScore() {
		return this.score;
	}

	public final String getMainGenre() {
		// Returns the first comma piece untrimmed, so "Drama, Comedy" gives "Drama", and an empty
		// genre gives "".
		return this.genre == null ? null : StringsKt.split(this.genre, new String[]{","}, false, 0).get(0);
	}

	public final int getSeasons() {
		ContentTypeData typeData = this.getContentTypeData();
		// Gives 0 when there is no type data or its season quantity is null.
		return Optional.ofNullable(typeData)
				.map(ContentTypeData::getSeasonQuantity)
				.orElse(0);
	}

	public final String getContinueWatchingDescription() {
		// For a series with season 2, episode 5 and name "Pilot" this gives "T2:E5 - Pilot"; null
		// indices print as "null". Other types use getFantasyName.
		return isSerie() ? String.format("T%s:E%s - %s",
				new Object[]{contentSeasonIndex, contentEpisodeIndex, name})
						: getFantasyName();
	}

	public final String getSync_date() {
		return sync_date;
	}
	public final String getYear(){
		// A year from type data wins, then _year as text, then "". The fallback string is built
		// even when it is not used.
		return Optional.ofNullable(getContentTypeData())
				.map(ContentTypeData::getYear)
				.orElse(Optional.ofNullable(_year).
						map(String::valueOf)
						.orElse(""));
	}

	public final String get_subtype() {
		return _subtype;
	}
	public final String get_fantasyName() {
		return _fantasyName;
	}

	public final Integer get_year() {
		return _year;
	}

	public String getBillingId() {
		ContentTypeData data = getContentTypeData();
		if(data != null){
			// A null or empty billing id falls back to the video billing id, then to ""; with no
			// type data the result is "".
			if(data.getBillingId() == null || data.getBillingId().isEmpty()){
				return Optional.ofNullable(data.getVideoBillingId()).orElse("");
			} else {
				return Optional.ofNullable(data.getBillingId()).orElse("");
			}
		}
		return "";
	}
}
