/*
 * Keeps the saved channel layout, made of a channel list and a candidate list, in step with the
 * lists from the server, and stores it through GlobPre under the key channels. filtLocalChannels
 * drops local entries the server no longer offers, puts newly offered channels after the first
 * local one, appends new candidates, then saves and returns the result. filtNetChannels tidies a
 * server list on its own. All matching goes through removeAll, so it depends on how Channel
 * defines equality.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtils {
	// local channel(stream)
	/**
	 * 把频道栏目信息保存到本地
	 * 
	 * @param localChannels
	 */
	public static void saveLocalChannelToStream(Context context, Channels localChannels) {
		GlobPre.getIns(context).saveObjectToStorage("channels", localChannels);
	}

	/**
	 * 从本地读取频道栏目信息
	 */
	public static Channels getLocalChannelFromStream(Context context) {
		return GlobPre.getIns(context).loadObjectFromStorage("channels", Channels.class);
	}

	/**
	 * 整理本地频道和频道库
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void arrangeLocalChannels(Context context, Channels localChannels, Channels newChannels) {
		
		Channels copyNew = getNewChannels(localChannels, newChannels);
		// This is the same object, not a copy, so the steps below edit the caller's lists in
		// place.
		Channels copyLocal = localChannels;
		
		List<Channel> allChannel = copyLocal.getChannels();
		List<Channel> allCandidates = copyLocal.getCandidates();
		
		// Inserts after the first channel; an empty channel list makes this throw
		// IndexOutOfBoundsException.
		allChannel.addAll(1, copyNew.getChannels());
		allCandidates.addAll(copyNew.getCandidates());
		
		// remove from user channels.
		List<Channel> expireChannels = getExpireChannels(localChannels, newChannels);
		allChannel.removeAll(expireChannels);
		allCandidates.removeAll(expireChannels);
		
		saveLocalChannelToStream(context, localChannels);
	}
	
	/**
	 * 
	 * <p>过滤本地频道</p>
	 * @param context
	 * @param localChannles
	 * @param netChannels
	 * @return filtedLocalChannels
	 */
	public static Channels filtLocalChannels(Context context, Channels localChannles, Channels netChannels) {

		localChannles = new Channels(localChannles.getChannels(), localChannles.getCandidates());
		netChannels = new Channels(netChannels.getChannels(), netChannels.getCandidates());

		List<Channel> allChannel = localChannles.getChannels();
		List<Channel> allCandidates = localChannles.getCandidates();

		// remove from user channels.
		List<Channel> expireChan = filtExpireChannels(localChannles, netChannels);
		allChannel.removeAll(expireChan);
		allCandidates.removeAll(expireChan);

		// Example: local channels [A,B], candidates [C]; server channels [A,D], candidates
		// [A,B,D,E]. C expires, the new entries are D and E, and D goes to channels because the
		// server lists it as a channel. The result is channels [A,D,B] and candidates [E].
		Channels filtedLocalChannels = filtNewChannels(localChannles, netChannels);

		// With no channels left, new channel entries are dropped rather than added, because addAll
		// at index 1 would throw on an empty list.
		if (allChannel.size() > 0) {
			allChannel.addAll(1, filtedLocalChannels.getChannels());
		}

		allCandidates.addAll(filtedLocalChannels.getCandidates());
		localChannles = new Channels(allChannel, allCandidates);

		saveLocalChannelToStream(context, localChannles);

		return localChannles;
	}	

	/**
	 * <p>过滤网络频道</p>
	 * @param netChannels
	 * @return
	 */
	public static Channels filtNetChannels(Channels netChannels) {
		List<Channel> channels = new ArrayList<Channel>(netChannels.getChannels());
		List<Channel> candidates = new ArrayList<Channel>(netChannels.getCandidates());

		// Removes any candidate that is also a channel, so no entry appears in both lists.
		candidates.removeAll(channels);

		return new Channels(channels, candidates);
	}	

	private static Channels filtNewChannels(Channels localChannels, Channels newChannels) {		
		// get new candidates
		ArrayList<Channel> localChannelsTemp = new ArrayList<Channel>(localChannels.getChannels());
		localChannelsTemp.addAll(localChannels.getCandidates());

		// The cast needs getCandidates to return an ArrayList, and removeAll below edits that list
		// itself rather than a copy.
		ArrayList<Channel> newChannelsTemp = (ArrayList<Channel>) newChannels.getCandidates();
		newChannelsTemp.removeAll(localChannelsTemp);		

		List<Channel> resultList = new ArrayList<Channel>(newChannelsTemp);
		List<Channel> resultCanList = new ArrayList<Channel>(newChannelsTemp);
		// resultCanList keeps the new entries the server does not list as channels; subtracting
		// those leaves resultList with the new entries it does list as channels.
		resultCanList.removeAll(newChannels.getChannels());
		resultList.removeAll(resultCanList);		

		return new Channels(resultList, resultCanList);
	}
	
	/**
	 * Returns every local channel or candidate that the server's candidate list lacks.
	 */
	private static List<Channel> filtExpireChannels(Channels localChannels, Channels newChannels) {
		ArrayList<Channel> localChannelsTemp = new ArrayList<Channel>(localChannels.getChannels());
		localChannelsTemp.addAll(localChannels.getCandidates());

		ArrayList<Channel> newChannelsTemp = new ArrayList<Channel>(newChannels.getCandidates());

		// 获得本地有网络无的
		localChannelsTemp.removeAll(newChannelsTemp);

		return localChannelsTemp;
	}

	/**
	 * 获得新添加的频道
	 * 
	 * @param localChannels
	 * @param newChannels
	 * @return
	 * @deprecated
	 */
	@Deprecated
	private static Channels getNewChannels(Channels localChannels, Channels newChannels) {
		// get new candidates
		ArrayList<Channel> localChannelsTemp = new ArrayList<Channel>(localChannels.getChannels());
		localChannelsTemp.addAll(localChannels.getCandidates());

		ArrayList<Channel> localChannelsAdd = new ArrayList<Channel>(newChannels.getChannels());
		localChannelsAdd.addAll(newChannels.getCandidates());

		// New entries are those in either server list but in neither local list.
		localChannelsAdd.removeAll(localChannelsTemp);

		List<Channel> resultList = new ArrayList<Channel>(localChannelsAdd);
		List<Channel> resultCanList = new ArrayList<Channel>(localChannelsAdd);
		// An entry that the server puts in both of its lists is removed from both results.
		resultList.removeAll(newChannels.getCandidates());
		resultCanList.removeAll(newChannels.getChannels());

		return new Channels(resultList, resultCanList);
	}
	@Deprecated
	private static List<Channel> getExpireChannels(Channels localChannels, Channels newChannels) {
		ArrayList<Channel> localChannelsTemp = new ArrayList<Channel>(localChannels.getChannels());
		localChannelsTemp.addAll(localChannels.getCandidates());

		ArrayList<Channel> newChannelsTemp = new ArrayList<Channel>(newChannels.getChannels());
		newChannelsTemp.addAll(newChannels.getCandidates());

		// remove from local channels
		localChannelsTemp.removeAll(newChannelsTemp);

		return localChannelsTemp;
	}	
}
