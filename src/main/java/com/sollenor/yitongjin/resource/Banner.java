package com.sollenor.yitongjin.resource;

/**
 * Immutable banner entry holding a title, a RemoteResource for the image and a link.
 */
public class Banner {

	private String title;
	private RemoteResource image;
	private String link;

	public Banner(String title, RemoteResource image, String link) {
		this.title = title;
		this.image = image;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public RemoteResource getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
