package com.norrifen.common.database.sqlite;

/**
 * 查询辅助参数: group by, having, order by and limit of a query, and an extra where part with its
 * values (one per ?), joined to the object's condition with " and ".
 */
public class QueryAidParameter {
	private String groupBy;

	private String having;

	private String orderBy;

	private String limit;

	private String extraWherePart;

	private String[] extraArgValues;

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getExtraWherePart() {
		return extraWherePart;
	}

	public void setExtraWherePart(String extraWherePart) {
		this.extraWherePart = extraWherePart;
	}

	public String[] getExtraArgValues() {
		return extraArgValues;
	}

	public void setExtraArgValues(String[] extraArgValues) {
		this.extraArgValues = extraArgValues;
	}
}
