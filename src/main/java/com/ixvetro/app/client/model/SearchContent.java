/*
 * Holds one page of search results: a list of SearchEntity items plus page number, total count,
 * paging value, the search text and a type string. SearchEntity is an inner class, not static, so
 * each entity is tied to a SearchContent instance. Each entity carries a catalog id, a name, two
 * counts, an image name and a source platform code that its constructor sets to 0.
 */
package com.ixvetro.app.client.model;

import java.util.List;

/**
 * 搜索内容
 */
public class SearchContent {
    /**
     * Stored and returned as the same list reference, with no copy; null until setCataList runs.
     */
    private List<SearchEntity> cataList;
    private int pagenum;
    /**
     * Kept apart from each SearchEntity's own totalNum; nothing here keeps the two values in step.
     */
    private int totalNum;
    private int pagingPage;
    private String searchcontent;
    private String type;

    public List<SearchEntity> getCataList() {
        return cataList;
    }

    public void setCataList(List<SearchEntity> cataList) {
        this.cataList = cataList;
    }

    public int getPagenum() {
        return pagenum;
    }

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
     * Not static, so creating one in code needs an enclosing instance, as in content.new
     * SearchEntity().
     */
    public class SearchEntity{
        private long cataid;
        private String catalogname;
        private int count;
        private int totalNum;
        private String imgname;
        private int sourceplatform;//区分从后台还是平台

        public String getImgname() {
            return imgname;
        }

        public void setImgname(String imgname) {
            this.imgname = imgname;
        }

        public int getSourceplatform() {
            return sourceplatform;
        }

        public void setSourceplatform(int sourceplatform) {
            this.sourceplatform = sourceplatform;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getCatalogname() {
            return catalogname;
        }

        public void setCatalogname(String catalogname) {
            this.catalogname = catalogname;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getCataid() {
            return cataid;
        }

        public void setCataid(long cataid) {
            this.cataid = cataid;
        }
        /**
         * Sets sourceplatform to 0, which an int field already holds by default, so this
         * constructor changes no value.
         */
        public SearchEntity() {
            this.sourceplatform = 0;
        }
    }
}
