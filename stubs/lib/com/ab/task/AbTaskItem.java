package com.ab.task;

/** Stand-in for AndBase's AbTaskItem: one unit of work for AbTask. */
public class AbTaskItem {

	AbTaskListener listener;

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}
