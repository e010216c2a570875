/*
 * Name and id pair shown and reported by the picker views.
 */
package com.library.view;

public class ViewItem {
	public String name;
	public String id;
	public ViewItem(){
		
	}
	public ViewItem(String name, String id){
		this.name = name;
		this.id = id;
	}

}
