/*
 * Bare holder of an id and a name, both public and null until assigned.
 */
package com.daltenix.entity;


public class City {

	public City() {
		super();
	}

	public String id;
	public String name;
	
	
}
