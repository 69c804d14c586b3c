/*
 * Carries the same paging fields as SearchContent: page number, total count, paging value, search
 * text and type. Its list holds SearchEntityNew items instead of SearchContent.SearchEntity, and
 * every member is a plain getter or setter.
 */
package com.ixvetro.app.client.model;

import java.util.List;

public class SearchContentNew {
    private int pagenum;
    private int totalNum;
    private int pagingPage;
    private String searchcontent;
    private String type;
    /**
     * Returned as the same reference that setCataList stored, with no copy; null until set.
     */
    private List<SearchEntityNew> cataList;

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

    public List<SearchEntityNew> getCataList() {
        return cataList;
    }

    public void setCataList(List<SearchEntityNew> cataList) {
        this.cataList = cataList;
    }
}
