/*
 * Stand-in for the BAND SDK entity Quotas (com.campmobile.android.bandsdk.entity).
 * The user's quotas by type.
 */
package com.campmobile.android.bandsdk.entity;

import java.util.Map;

public class Quotas {
	private final Map<QuotaType, Quota> quotas;

	public Quotas(Map<QuotaType, Quota> quotas) {
		this.quotas = quotas;
	}

	public Quota getQuota(QuotaType type) {
		return quotas.get(type);
	}
}
