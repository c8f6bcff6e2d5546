package com.ab.task;

/** Stand-in for AndBase's task listener: get() runs in the background, then update() on the main thread. */
public abstract class AbTaskListener {

	public void get() {
	}

	public void update() {
	}
}
