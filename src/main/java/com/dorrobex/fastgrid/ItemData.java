/*
 * One grid cell's image path, name, condition and price, all held as strings.
 */
package com.dorrobex.fastgrid;

public class ItemData {
	public String itemImgPath;
	public String description;
	public String stock;
	public String price;
}
