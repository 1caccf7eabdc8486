/*
 * Holds one page of a listing, with pageSum, currPage, tatalPage and a result payload behind plain
 * int accessors; nothing keeps the numbers consistent with each other, and the class is not
 * Serializable.
 */
package com.norlemex.patient.app.activity.bean;

public class PageBean {

    private  int pageSum;
    private  int currPage;
    private  int tatalPage; //总页数
    /**
     * Typed as Object, so callers must cast it to the type they expect, and a wrong cast fails
     * only at run time.
     */
    private  Object resultList;

    public int getPageSum() {
        return pageSum;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getTatalPage() {
        return tatalPage;
    }

    public void setTatalPage(int tatalPage) {
        this.tatalPage = tatalPage;
    }

    public Object getResultList() {
        return resultList;
    }

    public void setResultList(Object resultList) {
        this.resultList = resultList;
    }
}
