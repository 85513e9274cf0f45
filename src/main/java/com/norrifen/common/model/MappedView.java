/*
 * Pairs a view id with a tab id, fixed at construction because both setters are private.
 */
package com.norrifen.common.model;

public class MappedView {

	public MappedView(String viewId, String tabId) {
		this.setViewId(viewId);
		this.setTabId(tabId);
	}

	public String getTabId() {
		return tabId;
	}

	public String getViewId() {
		return viewId;
	}

	private void setTabId(String tabId) {
		this.tabId = tabId;
	}

	private void setViewId(String viewId) {
		this.viewId = viewId;
	}

	private String viewId;
	private String tabId;	
}
