/*
 * Holds one page of ReportResult entries with its page number, page size and total. Total is a
 * long here, while AcquireUserMessage keeps it as an int.
 */
package com.veldafen.random.entity;

import java.util.List;

public class ReportBaseResult {
    int page_no;
    int page_size;
    List<ReportResult> results;
    long total;

    public int getPage_no() {
        return this.page_no;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public List<ReportResult> getResults() {
        return this.results;
    }

    public long getTotal() {
        return this.total;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setResults(List<ReportResult> results) {
        this.results = results;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Prints only the paging numbers, under label text shared with AcquireUserMessage, and leaves
     * out the results list.
     */
    @Override
    public String toString() {
        return " AcquireUserMessage =  page_no= " + this.page_no + " page_size =" + this.page_size + " total = " + this.total;
    }
}
