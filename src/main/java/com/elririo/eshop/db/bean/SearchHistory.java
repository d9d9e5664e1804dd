package com.elririo.eshop.db.bean;

/**
 * One searched keyword. id is the autoincrement primary key, so a higher id is a newer search.
 */
public class SearchHistory {
    private Long id;
    private String key;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
