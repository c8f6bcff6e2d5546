package com.trycatch.mysnackbar;

/**
 * Stand-in for MySnackbar's prompt themes: the background colour of a TSnackbar.
 */
public enum Prompt {
	WARNING(0xffffa500);

	final int backgroundColor;

	Prompt(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
