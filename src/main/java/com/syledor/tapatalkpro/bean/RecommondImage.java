/*
 * Plain serializable holder of a title, image URL and topic id, exposed as public fields with no
 * accessors.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class RecommondImage implements Serializable {
	private static final long serialVersionUID = -4632918460968227529L;
	public String title;
	public String imageUrl;
	public String topicId;
}
