/*
 * Bundles a search text, a type string, paging counters, a total count and a list of
 * SearchListEntity records. The outer class and the nested entity are plain mutable beans with
 * getters and setters only, so nothing keeps the counters, the total and the list size in step.
 * SearchListEntity is a non-static inner class, so every entry is tied to an enclosing SearchList
 * instance and cannot be created without one.
 */
package com.ixvetro.app.client.model;

import java.util.List;

public class SearchList {
	/**
	 * pagenum, pagingPage and totalNum are primitive ints, so a fresh instance reads 0 for each,
	 * and no getter can tell an unset value from a real zero.
	 */
	private int pagenum;
	private int pagingPage;
	private String searchcontent;
	private String type;
	/**
	 * Starts null, not empty, so code that iterates getTemplateList must handle null until
	 * setTemplateList has been called.
	 */
	private List<SearchListEntity> templateList;
	/**
	 * Independent of templateList.size(): a list of 20 entries can sit beside a totalNum of 135,
	 * and neither setter adjusts the other.
	 */
	private int totalNum;
	public int getPagenum() {
		return pagenum;
	}
	/**
	 * Accepts any int, including 0 or negative values; no bound against totalNum or pagingPage is
	 * checked.
	 */
	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	
	
	public int getPagingPage() {
		return pagingPage;
	}
	public void setPagingPage(int pagingPage) {
		this.pagingPage = pagingPage;
	}
	public String getSearchcontent() {
		return searchcontent;
	}
	public void setSearchcontent(String searchcontent) {
		this.searchcontent = searchcontent;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns the same list object that was set, so adding or removing entries through the
	 * returned list changes this SearchList as well.
	 */
	public List<SearchListEntity> getTemplateList() {
		return templateList;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setTemplateList(List<SearchListEntity> templateList) {
		this.templateList = templateList;
	}
	/**
	 * Non-static inner class: its constructor takes a hidden reference to the enclosing
	 * SearchList, so code outside the outer class creates an entry as outer.new
	 * SearchListEntity(), and each entry keeps its outer instance reachable.
	 */
	public class SearchListEntity {
		private String bomtag;
		/**
		 * The int and long fields here default to 0 and price to 0.0, so unlike the wrapper fields
		 * in SearchEntityNew, a missing value and a genuine zero look the same to callers.
		 */
		private int boostscore;
		private int boutique;
		private int buttomrecommend;
		private int buttomsort;
		/**
		 * Typed Object, so any value can be stored and getCatalog hands it back unchanged; callers
		 * must check and cast its runtime type themselves.
		 */
		private Object catalog;
		private long catalogid;
		private String catalogname;
		private String code;
		private int convertrate;
		/**
		 * ctime, mtime, topstarttime and topendtime are plain Strings; no date parsing takes place
		 * here, and there is no check that a start comes before its end.
		 */
		private String ctime;
		private long designerid;
		private long diytemplateid;
		private int dwclassid;
		private int dwid;
		private String dwimg;
		private long goodsid;
		private String goodsname;
		private String goodstype;
		private long id;
		private String imgname;
		private int markCount;
		private String marked;
		private int mobileflag;
		private String mtime;
		private String name;
		/**
		 * Each entry carries its own pageNum, pageOffset and pageSize, separate from the outer
		 * pagenum and pagingPage; nothing copies values between the two levels.
		 */
		private int pageNum;
		private int pageOffset;
		private int pageSize;
		/**
		 * Declared int, unlike the long diytemplateid, so its range ends at 2147483647, and a long
		 * assigned to it must be cast, which keeps only the low 32 bits.
		 */
		private int parentdiytemplateid;
		private int photonum;
		private String pname;
		/**
		 * A double, so a price such as 19.99 is held as the nearest binary value, and summing many
		 * prices can drift by small fractions.
		 */
		private double price;
		private int sales;
		/**
		 * Separate from the outer SearchList.searchcontent; the two are never synchronised by this
		 * code.
		 */
		private String searchcontent;
		private long shopid;
		private int showcase;
		private int sourceplatform;
		private int state;
		private String subtitle;
		private String thirdshopid;
		private int thirdsort;
		private String topendtime;
		private int toprecommend;
		private int topsort;
		private String topstarttime;
		private String toptag;
		private int websort;
		private int weishangflag;
		public String getBomtag() {
			return bomtag;
		}
		public void setBomtag(String bomtag) {
			this.bomtag = bomtag;
		}
		public int getBoostscore() {
			return boostscore;
		}
		public void setBoostscore(int boostscore) {
			this.boostscore = boostscore;
		}
		public int getBoutique() {
			return boutique;
		}
		public void setBoutique(int boutique) {
			this.boutique = boutique;
		}
		public int getButtomrecommend() {
			return buttomrecommend;
		}
		public void setButtomrecommend(int buttomrecommend) {
			this.buttomrecommend = buttomrecommend;
		}
		public int getButtomsort() {
			return buttomsort;
		}
		public void setButtomsort(int buttomsort) {
			this.buttomsort = buttomsort;
		}
		/**
		 * Returns whatever object was last passed to setCatalog, or null if nothing was set.
		 */
		public Object getCatalog() {
			return catalog;
		}
		public void setCatalog(Object catalog) {
			this.catalog = catalog;
		}
		public long getCatalogid() {
			return catalogid;
		}
		public void setCatalogid(long catalogid) {
			this.catalogid = catalogid;
		}
		public String getCatalogname() {
			return catalogname;
		}
		public void setCatalogname(String catalogname) {
			this.catalogname = catalogname;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public int getConvertrate() {
			return convertrate;
		}
		public void setConvertrate(int convertrate) {
			this.convertrate = convertrate;
		}
		public String getCtime() {
			return ctime;
		}
		public void setCtime(String ctime) {
			this.ctime = ctime;
		}
		public long getDesignerid() {
			return designerid;
		}
		public void setDesignerid(long designerid) {
			this.designerid = designerid;
		}
		public long getDiytemplateid() {
			return diytemplateid;
		}
		public void setDiytemplateid(long diytemplateid) {
			this.diytemplateid = diytemplateid;
		}
		public int getDwclassid() {
			return dwclassid;
		}
		public void setDwclassid(int dwclassid) {
			this.dwclassid = dwclassid;
		}
		public int getDwid() {
			return dwid;
		}
		public void setDwid(int dwid) {
			this.dwid = dwid;
		}
		public String getDwimg() {
			return dwimg;
		}
		public void setDwimg(String dwimg) {
			this.dwimg = dwimg;
		}
		public long getGoodsid() {
			return goodsid;
		}
		public void setGoodsid(long goodsid) {
			this.goodsid = goodsid;
		}
		public String getGoodsname() {
			return goodsname;
		}
		public void setGoodsname(String goodsname) {
			this.goodsname = goodsname;
		}
		public String getGoodstype() {
			return goodstype;
		}
		public void setGoodstype(String goodstype) {
			this.goodstype = goodstype;
		}
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getImgname() {
			return imgname;
		}
		public void setImgname(String imgname) {
			this.imgname = imgname;
		}
		public int getMarkCount() {
			return markCount;
		}
		public void setMarkCount(int markCount) {
			this.markCount = markCount;
		}
		public String getMarked() {
			return marked;
		}
		public void setMarked(String marked) {
			this.marked = marked;
		}
		public int getMobileflag() {
			return mobileflag;
		}
		public void setMobileflag(int mobileflag) {
			this.mobileflag = mobileflag;
		}
		public String getMtime() {
			return mtime;
		}
		public void setMtime(String mtime) {
			this.mtime = mtime;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getPageNum() {
			return pageNum;
		}
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
		public int getPageOffset() {
			return pageOffset;
		}
		public void setPageOffset(int pageOffset) {
			this.pageOffset = pageOffset;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getParentdiytemplateid() {
			return parentdiytemplateid;
		}
		public void setParentdiytemplateid(int parentdiytemplateid) {
			this.parentdiytemplateid = parentdiytemplateid;
		}
		public int getPhotonum() {
			return photonum;
		}
		public void setPhotonum(int photonum) {
			this.photonum = photonum;
		}
		public String getPname() {
			return pname;
		}
		public void setPname(String pname) {
			this.pname = pname;
		}
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public int getSales() {
			return sales;
		}
		public void setSales(int sales) {
			this.sales = sales;
		}
		public String getSearchcontent() {
			return searchcontent;
		}
		public void setSearchcontent(String searchcontent) {
			this.searchcontent = searchcontent;
		}
		public long getShopid() {
			return shopid;
		}
		public void setShopid(long shopid) {
			this.shopid = shopid;
		}
		public int getShowcase() {
			return showcase;
		}
		public void setShowcase(int showcase) {
			this.showcase = showcase;
		}
		public int getSourceplatform() {
			return sourceplatform;
		}
		public void setSourceplatform(int sourceplatform) {
			this.sourceplatform = sourceplatform;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getSubtitle() {
			return subtitle;
		}
		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}
		public String getThirdshopid() {
			return thirdshopid;
		}
		public void setThirdshopid(String thirdshopid) {
			this.thirdshopid = thirdshopid;
		}
		public int getThirdsort() {
			return thirdsort;
		}
		public void setThirdsort(int thirdsort) {
			this.thirdsort = thirdsort;
		}
		public String getTopendtime() {
			return topendtime;
		}
		public void setTopendtime(String topendtime) {
			this.topendtime = topendtime;
		}
		public int getToprecommend() {
			return toprecommend;
		}
		public void setToprecommend(int toprecommend) {
			this.toprecommend = toprecommend;
		}
		public int getTopsort() {
			return topsort;
		}
		public void setTopsort(int topsort) {
			this.topsort = topsort;
		}
		public String getTopstarttime() {
			return topstarttime;
		}
		public void setTopstarttime(String topstarttime) {
			this.topstarttime = topstarttime;
		}
		public String getToptag() {
			return toptag;
		}
		public void setToptag(String toptag) {
			this.toptag = toptag;
		}
		public int getWebsort() {
			return websort;
		}
		public void setWebsort(int websort) {
			this.websort = websort;
		}
		public int getWeishangflag() {
			return weishangflag;
		}
		public void setWeishangflag(int weishangflag) {
			this.weishangflag = weishangflag;
		}
		
	}
}
