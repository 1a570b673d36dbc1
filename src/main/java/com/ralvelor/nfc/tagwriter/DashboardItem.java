package com.ralvelor.nfc.tagwriter;

import com.ralvelor.nfc.tagwriter.activities.ToolAction;

/**
 * A row of the tools screen: its action, icon, title and subtitle.
 */
public class DashboardItem {
	public final ToolAction action;
	public final int iconRes;
	public final int titleRes;
	public final int subtitleRes;

	public DashboardItem(ToolAction action, int iconRes, int titleRes, int subtitleRes) {
		this.action = action;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.subtitleRes = subtitleRes;
	}
}
