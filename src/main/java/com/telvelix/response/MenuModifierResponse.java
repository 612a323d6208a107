/*
 * Public-field holder for a menu modifier's id, name and price.
 */
package com.telvelix.response;

public class MenuModifierResponse {
    
    public String id;
    public String name;
    public Double price;
}
