/*
 * Holds the category array as CategoryData items; getMenuList returns null, not an empty list,
 * when the reply lacks it.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.CategoryData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CategoryMenuResponse {

    @JsonProperty("category")
    private ArrayList<CategoryData> menuList;

    public ArrayList<CategoryData> getMenuList() {
        return menuList;
    }
}
