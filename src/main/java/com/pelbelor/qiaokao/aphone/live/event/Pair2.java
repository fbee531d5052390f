/*
 * Mutable holder of two public ints, first and second, defaulting to zero.
 */
package com.pelbelor.qiaokao.aphone.live.event;

public class Pair2 {
	public int first;
	public int second;
	
	public Pair2(){
		
	}
	
	public Pair2(int first,int second){
		this.first=first;this.second=second;
	}
}
