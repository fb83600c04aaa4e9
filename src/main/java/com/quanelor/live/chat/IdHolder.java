/*
 * Holds one int id fixed at construction.
 */
package com.quanelor.live.chat;

public class IdHolder {
    private int id;
    
    public IdHolder(int id){
    	this.id = id;
    }
}
