/*
 * Mutable holder of two public int coordinates, x and y.
 */
package com.pelbelor.qiaokao.aphone.live.event;

public class Point2 {
	public int x;
	public int y;
	
	public Point2(int _x,int _y){
		this.x=_x;this.y=_y;
	}
}
