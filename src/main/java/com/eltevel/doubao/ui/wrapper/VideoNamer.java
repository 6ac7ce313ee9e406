/*
 * Static helpers that choose the title and subtitle text for a video and format durations as
 * hh:mm:ss. One pair of methods decides by source type and channel id, another by video type, and
 * a history variant differs only for entertainment videos. Several branches fall back from the
 * alias to the plain title when the alias is empty. Subtitles that show a duration go through
 * toTime.
 */
package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.activity.SourceTypeUtill;
import com.eltevel.doubao.model.entity.VideoItemEntity;

public class VideoNamer
{

	private static final String TAG = VideoNamer.class.getSimpleName();

	public static final int LIMIT = 20;

	private static final boolean DEBUG = false && true;

	public static String toTitle(VideoItemEntity video, String channelId, int sourceType)
	{

		String title = "";
		// Playlists prefer the alias and fall back to the title when it is null or only
		// whitespace; for other sources, a null channelId throws NullPointerException on equals.
		if (sourceType == SourceTypeUtill.TYPE_PLAYLIST)
		{
			title = video.getAlias();
			if (title == null || title.trim().length() == 0)
			{
				title = video.getTitle();
			}
		}
		else if (channelId.equals("31"))
		{
			title = video.getSubTitle();
		}
		else
		{

			title = video.getTitle();
		}

		return title;
	}

	public static String toSubTitle(VideoItemEntity video, String channelId, int sourceType)
	{

		String title = "";
		// Channel "31" shows the publish date unless the source is a playlist; every other case
		// shows the total time formatted by toTime.
		if (sourceType != SourceTypeUtill.TYPE_PLAYLIST && channelId.equals("31"))
		{
			title = video.getPubDate();
		}
		else
		{
			title = VideoNamer.toTime(video.getTotalTime());

		}

		return title;
	}

	public static String toTitle(VideoItemEntity video, int videoType)
	{

		// Any type other than TV, ENT or UGC returns the literal "not impl." text.
		String title = "not impl.";

		if (videoType == DouBaoApplication.VIDEO_TYPE_TV)
		{
			title = video.getTitle();
		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_ENT)
		{
			title = video.getSubTitle();
		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_UGC)
		{
			title = video.getAlias();
			// Unlike the source-type variant, this does not trim, so an alias of only spaces is
			// kept.
			if (title == null || title.length() == 0)
				title = video.getTitle();
		}

		return title;
	}

	public static String toHistoryTitle(VideoItemEntity video, int videoType)
	{

		String title = "";
		if (videoType == DouBaoApplication.VIDEO_TYPE_TV)
		{
			title = video.getTitle();
		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_ENT)
		{
			// History titles for entertainment videos use the alias, where toTitle uses the
			// subtitle.
			title = video.getAlias();
		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_UGC)
		{
			title = video.getAlias();
			if (title == null || title.length() == 0)
				title = video.getTitle();
		}

		return title;
	}

	public static String toSubTitle(VideoItemEntity video, int videoType)
	{

		String title = "not impl.";

		if (videoType == DouBaoApplication.VIDEO_TYPE_TV)
		{
			title = toTime(video.getTotalTime());

		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_ENT)
		{
			title = video.getPubDate();
		}
		else if (videoType == DouBaoApplication.VIDEO_TYPE_UGC)
		{
			title = video.getPubDate();
			// A UGC publish date longer than 40 characters keeps its first 40.
			if (title != null && title.length() > 40)
				title = title.substring(0, 40);
		}

		return title;
	}

	public static String toTime(long ms)
	{

		// The cast applies to ms before each division. Example: 3,725,000 ms gives hour 1, minute
		// 2 and second 5, formatted as "01:02:05".
		int hour = (int) ms / (60 * 60 * 1000);
		int minute = (int) ms % (60 * 60 * 1000) / (60 * 1000);
		int second = (int) ms % (60 * 60 * 1000) % (60 * 1000) / 1000;

		String hourString = String.valueOf(hour);
		// Pads only single-digit values, so 100 hours or more appear with three digits.
		if (hourString.length() == 1)
		{
			hourString = "0" + hourString;
		}

		String minuteString = String.valueOf(minute);
		if (minuteString.length() == 1)
		{
			minuteString = "0" + minuteString;
		}

		String secondString = String.valueOf(second);
		if (secondString.length() == 1)
		{
			secondString = "0" + secondString;
		}

		// hh:mm:ss
		String time = hourString + ":" + minuteString + ":" + secondString;

		return time;

	}

}
