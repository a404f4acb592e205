/*
 * Plain serializable holder of a description, image URL, username and uid, all public strings with
 * no accessors or checks.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class RecommondPerson implements Serializable{
	
	private static final long serialVersionUID = 5040733562712458099L;
	
	public String description;
	public String imageUrl;
	public String username;
	public String uid;
	
	
}
