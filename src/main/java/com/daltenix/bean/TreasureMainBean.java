/*
 * Serializable holder of one item's name, info, cover and 4:3 image paths, player count, version
 * and path, all as strings. Serializable lets an instance ride in an Intent or Bundle. There is no
 * logic, so counts and versions need parsing before any comparison.
 */
package com.daltenix.bean;

import java.io.Serializable;

public class TreasureMainBean implements Serializable {

	private String id;
	private String name;
	private String info;
	private String coverimage;
	private String imagePath4b3;
	/**
	 * Text count; "100" sorts before "99" as a string, so parse it before ordering.
	 */
	private String playerTotal;
	/**
	 * Compared as text, "10" sorts before "9", so parse the version before any ordering check.
	 */
	private String version;
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCoverimage() {
		return coverimage;
	}

	public void setCoverimage(String coverimage) {
		this.coverimage = coverimage;
	}

	public String getImagePath4b3() {
		return imagePath4b3;
	}

	public void setImagePath4b3(String imagePath4b3) {
		this.imagePath4b3 = imagePath4b3;
	}

	public String getPlayerTotal() {
		return playerTotal;
	}

	public void setPlayerTotal(String playerTotal) {
		this.playerTotal = playerTotal;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
