/*
 * Plain public-field holder pairing a menu group id with its name.
 */
package com.telvelix.response;

public class MenuGroupResponse {
    
    public Integer id;
    public String name;
}
