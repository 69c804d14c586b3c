/*
 * Holds a flat set of product and page attributes as a mutable bean: one private field per
 * attribute, one plain getter and setter for each, and no other logic. Every field is a wrapper
 * type (Long, Integer, Double) or a String, so a new instance starts with all values null, and
 * null stays a legal value after any setter call. Nothing is validated, derived or cross-checked:
 * each setter stores its argument as given and each getter returns the stored reference. The
 * accessors follow a different order from the field declarations, so adding a field means editing
 * both places.
 */
package com.ixvetro.app.client.model;

/**
 * No constructor is declared, so the implicit no-argument constructor is the only way to create an
 * instance, and all state comes from the setters afterwards.
 */
public class SearchEntityNew {
	/**
	 * Long rather than long, so an unset id reads back as null, and unboxing it into a primitive,
	 * as in long x = getId(), throws NullPointerException until a non-null value is set.
	 */
	private Long id;
	/**
	 * Like isDel, openSale and isGrounding, this Integer accepts any int or null; no set of
	 * allowed values is enforced anywhere in this class.
	 */
	private Integer isFree;
	private String brand;
	private Long typeID;
	private Integer isDel;
	private Integer openSale;
	private Long onlyShowProduct;
	private String previewimg;
	private String tags;
	private Double profitsProportion;
	private Integer salesVolume;
	private Integer photoTextureID;
	/**
	 * Double values are binary floating point, so a decimal amount such as 0.1 is stored only
	 * approximately, and this class does no rounding or scale handling.
	 */
	private Double marketPrice;
	private Integer photoSizeID;
	private String disaddress;
	private String printsign;
	private String discontent;
	private String metaDescription;
	private Integer goodsType;
	private String designRealGeneratorParm;
	private String subtitle;
	private Integer showdefault;
	private String designtechids;
	private Double pagePrice;
	private Integer isGrounding;
	private Integer specType;
	private Integer batchFlag;
	private String pageTitle;
	private Integer specnum;
	private String goodsNo;
	private Integer productNum;
	/**
	 * pageNum, pageSize and pageOffset are stored independently and none is derived from the
	 * others: with pageNum 3 and pageSize 20, pageOffset still reads whatever was last set, not
	 * 40, unless a caller sets it.
	 */
	private Integer pageNum;
	private Integer pageSize;
	private String designParam;
	private Integer pageFixed;
	private String unit;
	private String detailSubtitle;
	private String keyWords;
	private Integer pageOffset;
	private Long designTemplateID;
	private Integer photoWrapID;
	/**
	 * The underscore form is used unchanged by the field, getPic_description and
	 * setPic_description, so any code that matches properties by name sees pic_description.
	 */
	private String pic_description;
	private Integer showlimit;
	private String metaKeyWords;
	private String expands;
	private Double memberprice;
	private String specids;
	private Long classificationID;
	/**
	 * Stored as a String rather than a numeric type; the class neither parses nor checks the text.
	 */
	private String integerro;
	private String templatepath;
	private String integeregral;
	private String specvalueids;
	private String conflictspec;
	private String detailDescription;
	private String name;
	private String spec;

	/**
	 * Returns the stored Integer, or null if setBatchFlag was never called or was last called with
	 * null.
	 */
	public Integer getBatchFlag() {
		return this.batchFlag;
	}

	/**
	 * Overwrites without checks; a later call replaces the earlier value, and passing null clears
	 * it.
	 */
	public void setBatchFlag(Integer batchFlag) {
		this.batchFlag = batchFlag;
	}

	/**
	 * Strings are immutable, so returning the stored reference does not let a caller change this
	 * bean's state.
	 */
	public String getBrand() {
		return this.brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public Long getClassificationID() {
		return this.classificationID;
	}

	public void setClassificationID(Long classificationID) {
		this.classificationID = classificationID;
	}

	public String getConflictspec() {
		return this.conflictspec;
	}

	public void setConflictspec(String conflictspec) {
		this.conflictspec = conflictspec;
	}

	public String getDesignParam() {
		return this.designParam;
	}

	public void setDesignParam(String designParam) {
		this.designParam = designParam;
	}

	public String getDesignRealGeneratorParm() {
		return this.designRealGeneratorParm;
	}

	public void setDesignRealGeneratorParm(String designRealGeneratorParm) {
		this.designRealGeneratorParm = designRealGeneratorParm;
	}

	public Long getDesignTemplateID() {
		return this.designTemplateID;
	}

	public void setDesignTemplateID(Long designTemplateID) {
		this.designTemplateID = designTemplateID;
	}

	public String getDesigntechids() {
		return this.designtechids;
	}

	public void setDesigntechids(String designtechids) {
		this.designtechids = designtechids;
	}

	public String getDetailDescription() {
		return this.detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	public String getDetailSubtitle() {
		return this.detailSubtitle;
	}

	public void setDetailSubtitle(String detailSubtitle) {
		this.detailSubtitle = detailSubtitle;
	}

	public String getDisaddress() {
		return this.disaddress;
	}

	public void setDisaddress(String disaddress) {
		this.disaddress = disaddress;
	}

	public String getDiscontent() {
		return this.discontent;
	}

	public void setDiscontent(String discontent) {
		this.discontent = discontent;
	}

	public String getExpands() {
		return this.expands;
	}

	public void setExpands(String expands) {
		this.expands = expands;
	}

	public String getGoodsNo() {
		return this.goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public Integer getGoodsType() {
		return this.goodsType;
	}

	public void setGoodsType(Integer goodsType) {
		this.goodsType = goodsType;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIntegeregral() {
		return this.integeregral;
	}

	public void setIntegeregral(String integeregral) {
		this.integeregral = integeregral;
	}

	public String getIntegerro() {
		return this.integerro;
	}

	public void setIntegerro(String integerro) {
		this.integerro = integerro;
	}

	public Integer getIsDel() {
		return this.isDel;
	}

	public void setIsDel(Integer isDel) {
		this.isDel = isDel;
	}

	public Integer getIsFree() {
		return this.isFree;
	}

	public void setIsFree(Integer isFree) {
		this.isFree = isFree;
	}

	public Integer getIsGrounding() {
		return this.isGrounding;
	}

	public void setIsGrounding(Integer isGrounding) {
		this.isGrounding = isGrounding;
	}

	public String getKeyWords() {
		return this.keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	/**
	 * Returns the same Double object that was set; Double is immutable, so the caller cannot alter
	 * the stored price through it.
	 */
	public Double getMarketPrice() {
		return this.marketPrice;
	}

	public void setMarketPrice(Double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public Double getMemberprice() {
		return this.memberprice;
	}

	public void setMemberprice(Double memberprice) {
		this.memberprice = memberprice;
	}

	public String getMetaDescription() {
		return this.metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public String getMetaKeyWords() {
		return this.metaKeyWords;
	}

	public void setMetaKeyWords(String metaKeyWords) {
		this.metaKeyWords = metaKeyWords;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOnlyShowProduct() {
		return this.onlyShowProduct;
	}

	public void setOnlyShowProduct(Long onlyShowProduct) {
		this.onlyShowProduct = onlyShowProduct;
	}

	public Integer getOpenSale() {
		return this.openSale;
	}

	public void setOpenSale(Integer openSale) {
		this.openSale = openSale;
	}

	public Integer getPageFixed() {
		return this.pageFixed;
	}

	public void setPageFixed(Integer pageFixed) {
		this.pageFixed = pageFixed;
	}

	public Integer getPageNum() {
		return this.pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public Integer getPageOffset() {
		return this.pageOffset;
	}

	public void setPageOffset(Integer pageOffset) {
		this.pageOffset = pageOffset;
	}

	public Double getPagePrice() {
		return this.pagePrice;
	}

	public void setPagePrice(Double pagePrice) {
		this.pagePrice = pagePrice;
	}

	public Integer getPageSize() {
		return this.pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageTitle() {
		return this.pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public Integer getPhotoSizeID() {
		return this.photoSizeID;
	}

	public void setPhotoSizeID(Integer photoSizeID) {
		this.photoSizeID = photoSizeID;
	}

	public Integer getPhotoTextureID() {
		return this.photoTextureID;
	}

	public void setPhotoTextureID(Integer photoTextureID) {
		this.photoTextureID = photoTextureID;
	}

	public Integer getPhotoWrapID() {
		return this.photoWrapID;
	}

	public void setPhotoWrapID(Integer photoWrapID) {
		this.photoWrapID = photoWrapID;
	}

	public String getPic_description() {
		return this.pic_description;
	}

	public void setPic_description(String pic_description) {
		this.pic_description = pic_description;
	}

	public String getPreviewimg() {
		return this.previewimg;
	}

	public void setPreviewimg(String previewimg) {
		this.previewimg = previewimg;
	}

	public String getPrintsign() {
		return this.printsign;
	}

	public void setPrintsign(String printsign) {
		this.printsign = printsign;
	}

	public Integer getProductNum() {
		return this.productNum;
	}

	public void setProductNum(Integer productNum) {
		this.productNum = productNum;
	}

	public Double getProfitsProportion() {
		return this.profitsProportion;
	}

	public void setProfitsProportion(Double profitsProportion) {
		this.profitsProportion = profitsProportion;
	}

	public Integer getSalesVolume() {
		return this.salesVolume;
	}

	public void setSalesVolume(Integer salesVolume) {
		this.salesVolume = salesVolume;
	}

	public Integer getShowdefault() {
		return this.showdefault;
	}

	public void setShowdefault(Integer showdefault) {
		this.showdefault = showdefault;
	}

	public Integer getShowlimit() {
		return this.showlimit;
	}

	public void setShowlimit(Integer showlimit) {
		this.showlimit = showlimit;
	}

	public String getSpec() {
		return this.spec;
	}

	/**
	 * Stores spec only; specids, specvalueids, specnum and conflictspec are not updated, so
	 * callers must keep those related fields consistent themselves.
	 */
	public void setSpec(String spec) {
		this.spec = spec;
	}

	public Integer getSpecType() {
		return this.specType;
	}

	public void setSpecType(Integer specType) {
		this.specType = specType;
	}

	public String getSpecids() {
		return this.specids;
	}

	public void setSpecids(String specids) {
		this.specids = specids;
	}

	public Integer getSpecnum() {
		return this.specnum;
	}

	/**
	 * Stored exactly as given and never recomputed from specids or specvalueids, so the count and
	 * those strings can disagree.
	 */
	public void setSpecnum(Integer specnum) {
		this.specnum = specnum;
	}

	public String getSpecvalueids() {
		return this.specvalueids;
	}

	public void setSpecvalueids(String specvalueids) {
		this.specvalueids = specvalueids;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTags() {
		return this.tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTemplatepath() {
		return this.templatepath;
	}

	public void setTemplatepath(String templatepath) {
		this.templatepath = templatepath;
	}

	/**
	 * typeID, classificationID and designTemplateID are boxed Long values that start null; compare
	 * them with equals, because == on Long objects outside the cached range -128 to 127 compares
	 * references, not numbers.
	 */
	public Long getTypeID() {
		return this.typeID;
	}

	public void setTypeID(Long typeID) {
		this.typeID = typeID;
	}

	public String getUnit() {
		return this.unit;
	}

	/**
	 * Like every setter here, this accepts null or an empty string without complaint; any field
	 * added later needs its own getter and setter written by hand, since every accessor in this
	 * class is explicit.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
