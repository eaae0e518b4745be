/*
 * Serializable value holder for one settings row as read and written by CacheItemStore: plain
 * fields with getters and setters, plus a list of AppSettings children that findChild searches by
 * token. Fields are package-private, so classes in this package can also read and set them
 * directly.
 */
package com.android.library.cache.model;

import android.text.TextUtils;

import com.android.library.cache.AppSettings;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also serializes the children list, so its AppSettings elements
 * must be serializable for that to succeed.
 */
public class CacheItem implements Serializable {
	/**
	 * Numeric fields start at 0 and strings at null; a row created by CacheItemStore sets only
	 * cacheKey, timestamp, summary, thumbnail, limit, loadTime, zoom and width.
	 */
	int version;
	int level;
	int status;
	int quality;
	int layout;
	int orientation;
	int maxAge;
	String title;
	String author;
	String subtitle;
	String summary;
	String description;
	String thumbnail;
	String tag;
	String imageUrl;
	String url;
	/**
	 * Generated once when the row is first created, and copied into thumbnail at that time.
	 */
	String cacheKey;
	String filePath;
	/**
	 * For a new row this is System.currentTimeMillis at creation, in milliseconds.
	 */
	long timestamp;
	long expireTime;
	/**
	 * A new row sets this to 14400.
	 */
	long loadTime;
	long duration;
	long deadline;
	long createTime;
	long updateTime;
	long size;
	/**
	 * A new row sets zoom to 1 and width to 100.
	 */
	int zoom;
	int minWidth;
	int minHeight;
	int maxCount;
	long startTime;
	int weight;
	int offset;
	/**
	 * A new row takes this from Utils.getDefaultLimit.
	 */
	int limit;
	int index;
	long fetchTime;
	int rank;
	int viewCount;
	int priority;
	int sequence;
	int width;
	int height;
	/**
	 * Rebuilt from the children column through AppSettings.parseList on each load; it may be null
	 * or empty.
	 */
	List<AppSettings> children;

	/**
	 * Scans children in order and returns the first whose token equals the argument exactly, so
	 * with tokens a, b, a and the token a the first entry wins. An empty or null token, a null or
	 * empty list, or no match all give null, and a child whose token is null never matches.
	 */
	public final AppSettings findChild(String token) {
		if (TextUtils.isEmpty(token) || children == null || children.isEmpty()) {
			return null;
		}

		for (AppSettings child : children) {
			if (token.equals(child.getToken())) {
				return child;
			}
		}

		return null;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public List<AppSettings> getChildren() {
		return children;
	}

	/**
	 * The list reference is stored as given, so later changes to that list are seen by findChild.
	 */
	public void setChildren(List<AppSettings> children) {
		this.children = children;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
