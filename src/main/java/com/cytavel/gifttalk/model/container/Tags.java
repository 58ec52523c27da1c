/*
 * Holds TagGroup entries, not single tags. ApiWrapper reads them from the channel_groups key.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.TagGroup;

import java.util.ArrayList;

public class Tags extends ArrayList<TagGroup> {

	private static final long serialVersionUID = -2408394414986399923L;

	public static class ApiWrapper implements ApiObject {

		public Tags channel_groups;

	}

}
