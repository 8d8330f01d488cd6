/*
 * A plain data holder for one ad, with public fields and a setter for most of them. Strings
 * default to "" and package_name to an empty array, so a field that was never set reads as empty
 * rather than null. Its compareTo lets a list of ads be sorted by order_no.
 */
package com.ixleria.plugins.moreapp;

/**
 * One ad as the server and the ad tables give it; sorted by order_no.
 */
public class ADSinfo implements Comparable<ADSinfo> {

	public String name = "";
	public String image_path = "";
	public String advertiseimage_path = "";
	public String hrefUrl = "";
	public String description = "";
	public long time_stamp;
	public int id;
	public int order_no;
	//多个包名，本地数据库中用；分割
	public String[] package_name = new String[0];
	public String type = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImagePath(String image_path) {
		this.image_path = image_path;
	}

	public void setAdvertiseImagePath(String advertiseimage_path) {
		this.advertiseimage_path = advertiseimage_path;
	}

	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTime_stamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}

	public void setPackage_name(String[] package_name) {
		this.package_name = package_name;
	}

	@Override
	public int compareTo(ADSinfo another) {
		// Sorts ascending: an ad with order_no 1 comes before one with 3, because 1 - 3 = -2 is
		// negative.
		return order_no - another.order_no;
	}

}
