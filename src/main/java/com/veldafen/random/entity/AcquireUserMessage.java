/*
 * Holds one page of user-message results and its paging numbers: page number, page size and
 * overall total. Each value has a plain getter and setter with no checks, so nothing ties total to
 * the size of the results list.
 */
package com.veldafen.random.entity;

import java.util.List;

public class AcquireUserMessage {
    int page_no;
    int page_size;
    /**
     * The results list stays null until setResults is called.
     */
    List<UserMessageSubResult> results;
    int total;

    public int getPage_no() {
        return this.page_no;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public List<UserMessageSubResult> getResults() {
        return this.results;
    }

    public int getTotal() {
        return this.total;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setResults(List<UserMessageSubResult> results) {
        this.results = results;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints only the three paging numbers and leaves out the results list, so a null list does
     * not matter here.
     */
    @Override
    public String toString() {
        return " AcquireUserMessage =  page_no= " + this.page_no + " page_size =" + this.page_size + " total = " + this.total;
    }
}
