/*
 * Groups channel items by the local calendar day of their created_at value, read as Unix seconds.
 * The results live in two static fields: a map from day label to items, and a list of labels in
 * first-seen order. getDatesAfterGroupByCreateTime reruns the grouping and returns that list.
 */
package com.cytavel.gifttalk.util;

import com.cytavel.gifttalk.bean.ChannelItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateGroupUtil {
	
	private static List<String> dateGroupList;
	
	private static Map<String, List<ChannelItem>> itemsGroupList;
	
	public static Map<String, List<ChannelItem>> getChannelItemsAfterGroupByDate(List<ChannelItem> channelItemList) {
		itemsGroupList = new HashMap<String, List<ChannelItem>>();
		dateGroupList = new ArrayList<String>();
		
		if (channelItemList != null) {
			for (ChannelItem item : channelItemList) {
				String createTime = item.getCreated_at();
				// The label is year-month-day followed by the weekday name in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
				// Seconds are multiplied by 1000 to give Date's milliseconds; a null or
				// non-numeric created_at throws NumberFormatException.
				String date = sdf.format(new Date(Long.parseLong(createTime) * 1000));
				if (itemsGroupList.get(date) == null) {
					List<ChannelItem> items = new ArrayList<ChannelItem>();
					items.add(item);
					itemsGroupList.put(date, items);
					// The list records labels in input order, since the HashMap keeps none.
					dateGroupList.add(date);
				} else {
					itemsGroupList.get(date).add(item);
				}
			}
		}
		
		return itemsGroupList;
	}
	
	public static List<String> getDatesAfterGroupByCreateTime(List<ChannelItem> channelItemList) {
		getChannelItemsAfterGroupByDate(channelItemList);
		return dateGroupList;
	}
}
