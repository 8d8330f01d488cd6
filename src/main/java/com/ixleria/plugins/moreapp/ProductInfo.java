/*
 * A plain data holder for one product: public fields with a setter each, ordered by order_no.
 * Strings default to "" and packagename to an empty array, so an unset field reads as empty, not
 * null. ProductAdapter reads name, image_path, angle_path, packagename and href_url from it.
 */
package com.ixleria.plugins.moreapp;

/**
 * One product as the server and the product tables give it; sorted by order_no.
 */
public class ProductInfo implements Comparable<ProductInfo> {

	public int id;
	public String name = "";
	public String href_url = "";
	public int order_no;
	public String image_path = "";
	public int status;
	//多个包名，本地数据库中用；分割
	public String[] packagename = new String[0];
	public String angle_path = "";
	public int type;
	public long creatime;
	public String description = "";

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHref_url(String href_url) {
		this.href_url = href_url;
	}

	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}

	public void setImagePath(String image_path) {
		this.image_path = image_path;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPackagename(String[] packagename) {
		this.packagename = packagename;
	}

	public void setAngle_path(String angle_path) {
		this.angle_path = angle_path;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCreatime(long creatime) {
		this.creatime = creatime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int compareTo(ProductInfo another) {
		// Sorts ascending: order_no 2 comes before 5, because 2 - 5 = -3.
		return order_no - another.order_no;
	}

}
