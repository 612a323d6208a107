/*
 * Plain public-field holder pairing a menu category id with its name.
 */
package com.telvelix.response;

public class MenuCategoryResponse {
    
    public Integer id;
    public String name;
}
