/*
 * Describes an investment type with a numeric id, a name, a label, two boolean flags, an int btype
 * and three RemoteResource icons. It implements Serializable, so Java serialization of an instance
 * succeeds only if the RemoteResource objects it holds are serializable too. No serialVersionUID
 * is declared, so the default computed value applies and changes whenever the class shape changes.
 */
package com.sollenor.yitongjin.domain;

import com.sollenor.yitongjin.resource.RemoteResource;

import java.io.Serializable;

public class InvestType implements Serializable{

	private int id;
	private String name;
	private String label;
	private boolean isImmediately;
	private boolean isFixedNum;
	private int btype;
	private RemoteResource icon;
	private RemoteResource markIcon;
	private RemoteResource listIcon;
	
	/**
	 * Leaves the ints at 0, the booleans false and the three icon references null.
	 */
	public InvestType() {
	}
	
	/**
	 * Stores all nine values as given; the RemoteResource references are shared with the caller,
	 * not copied.
	 */
	public InvestType(int id, String name, String label, boolean isImmediately,
			boolean isFixedNum, int btype, RemoteResource icon, RemoteResource markIcon, RemoteResource listIcon) {
		super();
		this.id = id;
		this.name = name;
		this.label = label;
		this.isImmediately = isImmediately;
		this.isFixedNum = isFixedNum;
		this.btype = btype;
		this.icon = icon;
		this.markIcon = markIcon;
		this.listIcon = listIcon;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Boolean accessors follow the bean form, isImmediately and setImmediately, dropping the is
	 * prefix in the setter name.
	 */
	public boolean isImmediately() {
		return isImmediately;
	}
	public void setImmediately(boolean isImmediately) {
		this.isImmediately = isImmediately;
	}
	public boolean isFixedNum() {
		return isFixedNum;
	}
	public void setFixedNum(boolean isFixedNum) {
		this.isFixedNum = isFixedNum;
	}
	public int getBtype() {
		return btype;
	}
	public void setBtype(int btype) {
		this.btype = btype;
	}

	public RemoteResource getIcon() {
		return icon;
	}
	public void setIcon(RemoteResource icon) {
		this.icon = icon;
	}
	public RemoteResource getMarkIcon() {
		return markIcon;
	}
	public void setMarkIcon(RemoteResource markIcon) {
		this.markIcon = markIcon;
	}
	public RemoteResource getListIcon() {
		return listIcon;
	}
	public void setListIcon(RemoteResource listIcon) {
		this.listIcon = listIcon;
	}
	
	
}
