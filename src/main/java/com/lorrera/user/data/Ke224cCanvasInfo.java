/*
 * Plain rectangle holder with no checks; callers fill all four edges.
 */
package com.lorrera.user.data;

/**
 * Where a video window lies inside its layout (pixels), for hit tests.
 */
public class Ke224cCanvasInfo {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
