/*
 * Holds a listing entry with the fields id, a_id and a_name, of which only id has a getter.
 */
package com.lorlator.appl;

public class ListingItem {

    private String id;
    private String a_id;
    private String a_name;

    public ListingItem(String a_id, String a_name) {
        this.a_id = a_id;
        this.a_name = a_name;
    }

    public ListingItem() {
    }

    public String getId() {
        return id;
    }
}
