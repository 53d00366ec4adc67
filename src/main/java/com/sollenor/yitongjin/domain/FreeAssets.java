/*
 * Carries three strings for one list entry, a title, a number and a time, each stored and returned
 * unchanged.
 */
package com.sollenor.yitongjin.domain;

public class FreeAssets {
	private String hbtitle;
	private String hbnum;		
    private String hbtime;

	public String getHbtitle() {
		return hbtitle;
	}

	public void setHbtitle(String hbtitle) {
		this.hbtitle = hbtitle;
	}

	public String getHbnum() {
		return hbnum;
	}

	public void setHbnum(String hbnum) {
		this.hbnum = hbnum;
	}

	public String getHbtime() {
		return hbtime;
	}

	public void setHbtime(String hbtime) {
		this.hbtime = hbtime;
	}
    
    /**
     * Takes the time first, then title and number, which differs from the field order; all three
     * are strings, so swapped arguments compile but land in the wrong fields.
     */
    public FreeAssets(String hbtime, String hbtitle,  String hbnum) {
		super();
		
		this.hbtitle = hbtitle;
		this.hbnum = hbnum;
		this.hbtime = hbtime;
	}
    public FreeAssets(){}
    
}
