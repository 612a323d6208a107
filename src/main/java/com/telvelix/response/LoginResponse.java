/*
 * Plain public-field holder for a status flag, message and user id.
 */
package com.telvelix.response;

public class LoginResponse {
    
    public boolean status;
    public String message;
    public String userId;
}
