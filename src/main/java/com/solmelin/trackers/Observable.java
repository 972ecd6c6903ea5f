/*
 * Holds the attached trackers and the builders for action payloads; TrackingManager, the subclass,
 * walks the trackers list to hand each action on. The builders are plain mutable holders whose
 * build returns the same instance, so trackers in this package read their package-private fields
 * directly. A setter called after an action was sent changes what a tracker still holding that
 * payload sees.
 */
package com.solmelin.trackers;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject side of tracking: the attached trackers, the actions handed to them and the builders of
 * the actions' payloads. A built payload is the builder itself, read by the trackers.
 */
public abstract class Observable {

	public enum Action {
		TRACKER_APPLICATION_START, TRACKER_RESUME, TRACKER_PAUSE, TRACKER_LOGIN_COMPLETE, TRACKER_EVENT,
		TRACKER_LEVEL, TRACKER_BUY, TRACKER_FRIENDS_COUNT, TRACKER_CUSTOM
	}

	/**
	 * Insertion order is the order in which trackers receive each action; attaching one tracker
	 * twice makes it get every action twice, since the list keeps duplicates.
	 */
	protected final List<Tracker> trackers = new ArrayList<Tracker>();

	public void attach(Tracker tracker) {
		trackers.add(tracker);
	}

	/**
	 * After this, actions reach no tracker until more are attached.
	 */
	public void detachAll() {
		trackers.clear();
	}

	public static class TrackerEventBuilder {
		String code;
		String body;
		String username;
		int level;

		public TrackerEventBuilder setCode(String code) {
			this.code = code;
			return this;
		}

		public TrackerEventBuilder setBody(String body) {
			this.body = body;
			return this;
		}

		public TrackerEventBuilder setUsername(String username) {
			this.username = username;
			return this;
		}

		public TrackerEventBuilder setLevel(int level) {
			this.level = level;
			return this;
		}

		/**
		 * Nothing is copied or checked: an unset String field stays null and an unset level stays
		 * 0.
		 */
		public TrackerEventBuilder build() {
			return this;
		}
	}

	public static class TrackerLevelBuilder {
		int level;

		public TrackerLevelBuilder setLevel(int level) {
			this.level = level;
			return this;
		}

		public TrackerLevelBuilder build() {
			return this;
		}
	}

	public static class TrackerBuyBuilder {
		String price;
		String productid;
		String currency;
		String orderid;
		String productName;
		int level;

		public TrackerBuyBuilder setPrice(String price) {
			this.price = price;
			return this;
		}

		public TrackerBuyBuilder setProductid(String productid) {
			this.productid = productid;
			return this;
		}

		public TrackerBuyBuilder setCurrency(String currency) {
			this.currency = currency;
			return this;
		}

		public TrackerBuyBuilder setOrderid(String orderid) {
			this.orderid = orderid;
			return this;
		}

		public TrackerBuyBuilder setProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public TrackerBuyBuilder setLevel(int level) {
			this.level = level;
			return this;
		}

		public TrackerBuyBuilder build() {
			return this;
		}
	}
}
