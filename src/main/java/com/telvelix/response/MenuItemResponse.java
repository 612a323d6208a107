/*
 * Public-field holder for a menu item's id, name, prices and modifier flag.
 */
package com.telvelix.response;

public class MenuItemResponse {
    
    public String id;
    public String name;
    public Double buyPrice;
    public Double price;
    public boolean hasModifier;
}
